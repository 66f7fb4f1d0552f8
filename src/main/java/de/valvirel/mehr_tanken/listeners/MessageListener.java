/*
 * Callbacks for a finished load, or for an error with a message.
 */
package de.valvirel.mehr_tanken.listeners;

public interface MessageListener {
    void onLoaded();
    void onError(String message);
}
