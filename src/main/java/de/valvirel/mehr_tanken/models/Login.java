/*
 * Pairs an identifier with a password to form a login request body.
 */
package de.valvirel.mehr_tanken.models;

/**
 * Body of a login request.
 */
public class Login {
    public String identifier;
    public String password;

    public Login(String identifier, String password) {
        this.identifier = identifier;
        this.password = password;
    }
}
