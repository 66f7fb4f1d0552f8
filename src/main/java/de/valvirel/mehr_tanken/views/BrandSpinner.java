package de.valvirel.mehr_tanken.views;

import android.app.Activity;
import android.view.View;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.listeners.SearchFilterListener;
import de.valvirel.mehr_tanken.request_utils.ConfigCache;
import de.valvirel.mehr_tanken_common.models.IdNamePair;
import de.valvirel.mehr_tanken_common.models.SearchProfile;

import java.util.List;

/**
 * Brand multi-select. The initial selection is read from the profile's fuel params, and changes
 * are passed to the listener via setBrands, which writes the fuel params brands.
 */
class BrandSpinner extends MultiSelectField {
	protected final SearchFilterListener listener;

	BrandSpinner(Activity activity, SearchFilterListener listener, View parent,
                 SearchProfile profile) {
		super(activity, parent, profile, true);
		this.listener = listener;
	}

	@Override
	protected void saveSelection(List<Integer> selectedIds) {
		listener.setBrands(selectedIds);
	}
	
	@Override
	protected List<IdNamePair> loadItems() {
		// Options come from ConfigCache, so the choices depend on what has been cached.
		return ConfigCache.getBrands(activity);
	}
	
	@Override
	protected List<Integer> readSelection(SearchProfile profile) {
		return profile.getFuelParams().getBrands();
	}

	@Override
	protected int getHolderId() {
		return R.id.brand_spinner_holder;
	}

	@Override
	protected int getSelectedViewId() {
		return R.id.selected_brand;
	}

	@Override
	protected int getTitleResId() {
		return R.string.search_brand_title;
	}
}
