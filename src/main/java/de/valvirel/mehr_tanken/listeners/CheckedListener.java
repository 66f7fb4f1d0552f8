/*
 * Callback reporting a position together with its new checked state.
 */
package de.valvirel.mehr_tanken.listeners;

public interface CheckedListener {
    void onItemChecked(int position, boolean isChecked);
}
