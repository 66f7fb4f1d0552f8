/*
 * A multi-select field for services with an "all" choice and a header row in its dialog. Service
 * entries from ConfigCache are turned into id/name pairs, and each one's first image is kept at
 * the same index. The images feed a custom adapter, and confirmed ids go to the listener's
 * setServices.
 */
package de.valvirel.mehr_tanken.views;

import android.app.Activity;
import android.view.View;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.adapters.CheckboxListAdapter;
import de.valvirel.mehr_tanken.listeners.SearchFilterListener;
import de.valvirel.mehr_tanken.models.Image;
import de.valvirel.mehr_tanken.models.Service;
import de.valvirel.mehr_tanken.request_utils.ConfigCache;
import de.valvirel.mehr_tanken_common.models.IdNamePair;
import de.valvirel.mehr_tanken_common.models.SearchProfile;

import java.util.ArrayList;
import java.util.List;

class ServiceField extends MultiSelectField {
  /**
   * Parallel to labels: images[i] belongs to item i. It is filled by loadItems during the base
   * constructor and has no initializer, so the value survives the subclass's own initialization.
   */
  private Image[] images;
  protected final SearchFilterListener listener;

  ServiceField( Activity activity, SearchFilterListener listener, View parent, SearchProfile searchProfile ) {
    super( activity, parent, searchProfile, true );
    this.listener = listener;
  }

  @Override
  protected List<Integer> readSelection( SearchProfile searchProfile ) {
    return searchProfile.getServices();
  }

  @Override
  protected void saveSelection( List<Integer> selection ) {
    listener.setServices( selection );
  }

  @Override
  protected CheckboxListAdapter createAdapter( ) {
    // Unlike the base adapter this one gets the images, true for the "all" choice and no filter
    // options, and its allowEmptySelection flag is not set.
    return new CheckboxListAdapter(activity, labels, selected, idStrings, images, true, null);
  }

  @Override
  protected List<IdNamePair> loadItems() {
    List<Service> payments = ConfigCache.getServices( activity );
    List<IdNamePair> pairs = new ArrayList<>( );

    // Rebuilt on every load so its length always matches the returned pairs.
    images = new Image[ payments.size() ];

    for (int i = 0; i < payments.size(); i++) {
      Service p = payments.get(i);
      IdNamePair pair = new IdNamePair();
      pair.setId(p.id);
      pair.setUiName( p.label );
      pairs.add(pair);
      images[i] = p.getFirstImage();
    }
    return pairs;
  }

  @Override
  protected int getHolderId() {
    return R.id.payment_spinner_holder;
  }

  @Override
  protected int getSelectedViewId() {
    return R.id.txt_selected_payment;
  }

  @Override
  protected int getTitleResId() {
    return R.string.search_payment_title;
  }

  @Override
  protected boolean showsHeader() {
    return true;
  }
}
