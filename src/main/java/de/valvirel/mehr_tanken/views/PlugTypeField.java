/*
 * A multi-select field over the cached plug types with an "all" choice. It starts from the plug
 * types in the profile's electric parameters and passes the confirmed, checked ids to the
 * listener's onIdsRemoved.
 */
package de.valvirel.mehr_tanken.views;

import android.app.Activity;
import android.view.View;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.listeners.IdListListener;
import de.valvirel.mehr_tanken.request_utils.ConfigCache;
import de.valvirel.mehr_tanken_common.models.IdNamePair;
import de.valvirel.mehr_tanken_common.models.SearchProfile;

import java.util.List;

class PlugTypeField extends MultiSelectField {
  protected final IdListListener listener;

  PlugTypeField( Activity activity, IdListListener listener, View parent, SearchProfile searchProfile ) {
    // Passing true lets an empty stored plug type list start with every plug type checked.
    super( activity, parent, searchProfile, true );
    this.listener = listener;
  }

  @Override
  protected void saveSelection( List<Integer> selection ) {
    listener.onIdsRemoved( selection );
  }

  @Override
  protected List<IdNamePair> loadItems() {
    return ConfigCache.getPlugTypes( activity );
  }

  @Override
  protected int getHolderId() {
    return R.id.plug_types_spinner_holder;
  }

  @Override
  protected int getSelectedViewId() {
    return R.id.selected_plug_types;
  }

  @Override
  protected int getTitleResId() {
    return R.string.plug_type;
  }

  @Override
  protected List<Integer> readSelection( SearchProfile searchProfile ) {
    return searchProfile.getElectricParams().plugtypes;
  }
}
