/*
 * Callbacks that deliver lists of integer ids as added or removed.
 */
package de.valvirel.mehr_tanken.listeners;

import java.util.List;

public interface IdListListener {
    void onIdsSelected(List<Integer> newIds);
    void onIdsRemoved(List<Integer> removedIds);
}
