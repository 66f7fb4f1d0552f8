/*
 * Single no-argument callback invoked through onClosed.
 */
package de.valvirel.mehr_tanken.listeners;

public interface DialogCloseListener {
    void onClosed();
}
