/*
 * Single callback that receives the selected Refill object.
 */
package de.valvirel.mehr_tanken.listeners;

import de.valvirel.mehr_tanken.models.Refill;

public interface RefillListener {
    void onRefillSelected(Refill refill);
}
