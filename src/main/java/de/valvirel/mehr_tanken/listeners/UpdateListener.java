/*
 * Single no-argument callback invoked through onRefresh.
 */
package de.valvirel.mehr_tanken.listeners;

public interface UpdateListener {
    void onRefresh();
}
