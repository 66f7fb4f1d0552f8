/*
 * Single callback that receives a selected integer position.
 */
package de.valvirel.mehr_tanken.listeners;

public interface PositionListener {
    void onPositionSelected(int position);
}
