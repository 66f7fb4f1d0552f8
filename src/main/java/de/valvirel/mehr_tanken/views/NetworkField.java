/*
 * A multi-select field over the cached charging networks that offers an "all" choice and shows the
 * filter panel in its dialog. It starts from the networks stored in the profile's electric
 * parameters and hands confirmed ids to the listener's setNetworks.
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

class NetworkField extends MultiSelectField {
  protected final SearchFilterListener listener;

  NetworkField( Activity activity, SearchFilterListener listener, View parent, SearchProfile searchProfile ) {
    // Passing true lets an empty stored network list start with every network checked.
    super( activity, parent, searchProfile, true );
    this.listener = listener;
  }
  @Override
  protected void saveSelection( List<Integer> selection ) {
    listener.setNetworks( selection );
  }

  @Override
  protected List<IdNamePair> loadItems() {
    return ConfigCache.getNetworks( activity );
  }

  @Override
  protected int getHolderId() {
    return R.id.networks_holder;
  }

  @Override
  protected int getSelectedViewId() {
    return R.id.selected_networks;
  }

  @Override
  protected int getTitleResId() {
    return R.string.network;
  }

  @Override
  protected boolean hasFilterPanel() {
    return true;
  }

  @Override
  protected List<Integer> readSelection( SearchProfile searchProfile ) {
    return searchProfile.getElectricParams().networks;
  }
}
