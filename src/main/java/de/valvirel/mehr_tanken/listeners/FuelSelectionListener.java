/*
 * Callback handing the chosen fuel over as an id/name pair.
 */
package de.valvirel.mehr_tanken.listeners;

import de.valvirel.mehr_tanken_common.models.IdNamePair;

public interface FuelSelectionListener {
    void onFuelSelected(IdNamePair selectedFuel);
}
