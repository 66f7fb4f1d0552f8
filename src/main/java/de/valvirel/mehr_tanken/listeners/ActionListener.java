/*
 * Callback interface with two no-argument hooks, onStart and onStop.
 */
package de.valvirel.mehr_tanken.listeners;

public interface ActionListener {
    void onStart();
    void onStop();
}
