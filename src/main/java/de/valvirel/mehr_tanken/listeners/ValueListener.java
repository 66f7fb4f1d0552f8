/*
 * Callbacks for a changed value, given as an id/name pair, an int or a float.
 */
package de.valvirel.mehr_tanken.listeners;

import de.valvirel.mehr_tanken_common.models.IdNamePair;

public interface ValueListener {
    void onPairChanged(IdNamePair selectedPair);
    void onIntChanged(int selectedValue);
    void onFloatChanged(float selectedValue);
}
