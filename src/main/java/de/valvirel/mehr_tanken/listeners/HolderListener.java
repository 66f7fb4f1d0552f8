/*
 * Lets an implementer supply a TrackingScreen through getHolder.
 */
package de.valvirel.mehr_tanken.listeners;

import de.valvirel.mehr_tanken.utils.tracking.TrackingScreen;

public interface HolderListener {
    TrackingScreen getHolder();
}
