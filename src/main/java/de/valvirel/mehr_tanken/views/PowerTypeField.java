/*
 * A single-choice spinner field for the minimum charging power, with options taken from the cached
 * power types. The shown text is the label whose power equals the profile's minimum power, and a
 * chosen option index is turned back into that type's power for the listener. bind() is called
 * only after the fields are set, because these overrides read them.
 */
package de.valvirel.mehr_tanken.views;

import android.app.Activity;
import android.view.View;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.listeners.SearchFilterListener;
import de.valvirel.mehr_tanken.models.PowerType;
import de.valvirel.mehr_tanken.request_utils.ConfigCache;
import de.valvirel.mehr_tanken_common.models.SearchProfile;

import java.util.List;

class PowerTypeField extends ChoiceSpinnerView {
  private final SearchFilterListener listener;
  private final List<PowerType> powerTypes;
  private final SearchProfile profile;

  PowerTypeField(Activity activity, SearchFilterListener listener, View parent, SearchProfile profile ) {
    super( activity, parent );
    this.listener = listener;
    this.profile = profile;
    this.powerTypes = ConfigCache.getPowerTypes(activity);
    this.bind();
  }

  @Override
  protected String getDefaultText() {
    // Starts from the first type, so the power type list must not be empty. If several types match
    // the stored power, the last match wins.
    String selection = powerTypes.get( 0 ).getLabel();
    for ( PowerType pt : powerTypes ) {
      if ( profile.getElectricParams().minPower == pt.getPower() ) {
        selection = pt.getLabel();
      }
    }
    return selection;
  }

  @Override
  protected void onValueSelected( Integer item ) {
    // The index refers to powerTypes, in the same order getOptions lists the labels.
    this.listener.setMinPower( powerTypes.get(item).getPower() );
  }

  @Override
  protected String[] getOptions() {
    String[] options = new String[powerTypes.size()];
    for (int i = 0; i < powerTypes.size(); i++) {
      options[i] = powerTypes.get(i).getLabel();
    }
    return options;
  }

  @Override
  protected int getTitleResId() {
    return R.string.power_type;
  }

  @Override
  protected int getViewId() {
    return R.id.power_type_spinner_holder;
  }

  @Override
  protected int getSelectionViewId() {
    return R.id.selected_power_type;
  }
}
