/*
 * Callback that receives a changed PriceAlertFuel as its only argument.
 */
package de.valvirel.mehr_tanken.listeners;

import de.valvirel.mehr_tanken_common.models.PriceAlertFuel;

public interface PriceAlertListener {
    void onPriceAlertChanged(PriceAlertFuel priceAlertFuel);
}
