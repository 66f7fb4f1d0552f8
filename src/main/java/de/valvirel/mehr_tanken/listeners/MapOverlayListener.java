/*
 * Callbacks for overlays being added, removed, or all cleared together.
 */
package de.valvirel.mehr_tanken.listeners;

public interface MapOverlayListener {
    void onOverlayAdded(org.osmdroid.b.a.a_2 newOverlay);
    void onOverlayRemoved(org.osmdroid.b.a.a_2 oldItem);

    void onClearAll();
}
