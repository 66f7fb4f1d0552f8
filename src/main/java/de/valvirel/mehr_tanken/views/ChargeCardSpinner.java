/*
 * Charge-card multi-select built on MultiSelectField. These overrides supply the holder and
 * summary view ids, the title, the choices from ConfigCache, the initial ids from the profile's
 * electric params, and the hand-off of a changed selection to the listener's setChargecards.
 */
package de.valvirel.mehr_tanken.views;

import android.app.Activity;
import android.view.View;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.listeners.SearchFilterListener;
import de.valvirel.mehr_tanken.request_utils.ConfigCache;
import de.valvirel.mehr_tanken_common.models.IdNamePair;
import de.valvirel.mehr_tanken_common.models.SearchProfile;

import java.util.List;

class ChargeCardSpinner extends MultiSelectField {

    protected final SearchFilterListener listener;

    ChargeCardSpinner(Activity activity, SearchFilterListener listener, View parent, SearchProfile profile) {
        super(activity, parent, profile, true);
        this.listener = listener;
    }

    @Override
    protected int getHolderId() {
        return R.id.charge_cards_holder;
    }

    @Override
    protected int getSelectedViewId() {
        return R.id.selected_charge_cards;
    }

    @Override
    protected int getTitleResId() {
        return R.string.charge_card;
    }

    @Override
    protected List<IdNamePair> loadItems() {
        return ConfigCache.getChargeCards(activity);
    }

    @Override
    protected List<Integer> readSelection(SearchProfile profile) {
        // Reads the chargecards field directly, so the initial selection is whatever list that
        // field holds.
        return profile.getElectricParams().chargecards;
    }

    @Override
    protected void saveSelection(List<Integer> selectedIds) {
        listener.setChargecards(selectedIds);
    }

    /**
     * Returns true for this field; the base class decides what having a filter panel means.
     */
    @Override
    protected boolean hasFilterPanel() {
        return true;
    }
}
