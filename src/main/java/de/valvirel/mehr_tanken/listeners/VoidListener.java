/*
 * Single no-argument callback invoked through onAction.
 */
package de.valvirel.mehr_tanken.listeners;

public interface VoidListener {
    void onAction();
}
