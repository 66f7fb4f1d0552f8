/*
 * A fuel multi-select field that does not allow an "all" choice. It starts from the fuel ids
 * stored in the profile's fuel parameters, or the app's default fuel ids when none are stored. Its
 * items come from the fuel list in ConfigCache, and confirmed ids go to the listener's
 * onIdsSelected.
 */
package de.valvirel.mehr_tanken.views;

import android.app.Activity;
import android.view.View;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.listeners.IdListListener;
import de.valvirel.mehr_tanken.request_utils.ConfigCache;
import de.valvirel.mehr_tanken.utils.DefaultIds;
import de.valvirel.mehr_tanken_common.models.IdNamePair;
import de.valvirel.mehr_tanken_common.models.SearchProfile;
import de.valvirel.mehr_tanken_common.storage.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

class FuelFilterView extends MultiSelectField {
  /**
   * Assigned only after the base constructor has run; the base calls saveSelection only from the
   * dialog's confirm button, so the listener is set by then.
   */
  protected final IdListListener listener;

  FuelFilterView( Activity activity, IdListListener listener, View parent, SearchProfile searchProfile ) {
    super( activity, parent, searchProfile, false );
    this.listener = listener;
  }

  @Override
  protected void saveSelection( List<Integer> selection ) {
    listener.onIdsSelected( selection );
  }

  @Override
  protected List<IdNamePair> loadItems() {
    return ConfigCache.getFuels( activity );
  }

  @Override
  protected int getHolderId() {
    return R.id.fuel_spinner_holder;
  }

  @Override
  protected int getSelectedViewId() {
    return R.id.selected_fuel;
  }

  @Override
  protected int getTitleResId() {
    return R.string.search_fuel_title;
  }

  @Override
  protected List<Integer> readSelection( SearchProfile searchProfile ) {
    List<Integer> fuels = searchProfile.getFuelParams().getFuels();
    // When the profile holds no fuel ids, the default ids are used instead, so the field never
    // starts with nothing checked.
    if ( !CollectionUtils.isNotEmpty( fuels ) ) {
      return DefaultIds.getDefaultFuelIds( activity );
    } else {
      return fuels;
    }
  }

  @Override
  protected List<? extends IdNamePair> getFilterOptions() {
    List<IdNamePair> fps = loadItems();
    IdNamePair diesel = null, e5 = null, e10 = null;

    // Matches exact UI names and stops once all three fuels are found.
    for (int i = 0; i < fps.size() && (diesel == null || e5 == null || e10 == null); i++) {
      IdNamePair fp = fps.get( i );
      if (fp.getUiName().equals("Diesel")) {
        diesel = fp;
      } else if (fp.getUiName().equals("Super (E5)")) {
        e5 = fp;
      } else if (fp.getUiName().equals("Super (E10)")) {
        e10 = fp;
      }
    }

    // The result is always in the order Diesel, E5, E10, whatever the order in the cache; fuels
    // not found are left out, so the list holds zero to three entries.
    List<IdNamePair> defaultFuels = new ArrayList<>();
    if (diesel != null) {
      defaultFuels.add(diesel);
    }
    if (e5 != null) {
      defaultFuels.add(e5);
    }
    if (e10 != null) {
      defaultFuels.add(e10);
    }
    return defaultFuels;
  }
}
