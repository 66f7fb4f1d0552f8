package de.valvirel.mehr_tanken.models;

/**
 * Body of a contact message.
 */
public class Contact {
    public String name;
    public String mail;
    public String text;
}
