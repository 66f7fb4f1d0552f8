/*
 * Extra-filter multi-select for the electric search profile. Selections pass through the base
 * class as plain ids, while the profile and the listener hold full ExtraFilter objects.
 * readSelection flattens filters to ids, and saveSelection maps the ids back to filters from
 * ConfigCache.
 */
package de.valvirel.mehr_tanken.views;

import android.app.Activity;
import android.view.View;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.listeners.SearchFilterListener;
import de.valvirel.mehr_tanken.request_utils.ConfigCache;
import de.valvirel.mehr_tanken_common.models.ExtraFilter;
import de.valvirel.mehr_tanken_common.models.IdNamePair;
import de.valvirel.mehr_tanken_common.models.SearchProfile;
import de.valvirel.mehr_tanken_common.storage.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

class ExtraFilterSpinner extends MultiSelectField {
	protected final SearchFilterListener listener;

	ExtraFilterSpinner(Activity activity, SearchFilterListener listener, View parent,
                       SearchProfile profile) {
		super(activity, parent, profile, false);
		this.listener = listener;
	}

	@Override
	protected List<Integer> readSelection(SearchProfile profile) {
		final List<Integer> result = new ArrayList<>();
		// Ids keep the profile's list order; an empty list gives an empty selection.
		for (ExtraFilter filter : profile.getElectricParams().extraFilters) {
			result.add(filter.getId());
		}
		return result;
	}

    @Override
    protected void saveSelection(List<Integer> selectedIds) {
		final List<ExtraFilter> saveValues = new ArrayList<>();
		// Ids are resolved against the current cached filters, so an id with no cached filter is
		// dropped. Each filter is added at most once even if its id repeats, and the saved order
		// follows the cache, not the selection.
		for (ExtraFilter filter : ConfigCache.getExtraFilters(activity)) {
			if (CollectionUtils.containsItem(selectedIds, filter.getId())) {
				saveValues.add(filter);
			}
		}
		listener.setExtraFilters(saveValues);
	}

	@Override
	protected List<? extends IdNamePair> loadItems() {
		return ConfigCache.getExtraFilters(activity);
	}

	@Override
	protected int getHolderId() {
		return R.id.extra_filters_spinner_wrapper;
	}

	@Override
	protected int getSelectedViewId() {
		return R.id.selected_extra_filters;
	}

	@Override
	protected int getTitleResId() {
		return R.string.extra_filters;
	}

	/**
	 * Returns true; the base class decides what being required enforces.
	 */
	@Override
	boolean isRequired() {
		return true;
	}
}
