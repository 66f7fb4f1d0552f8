/*
 * Abstract binding for a station information header. It holds the header's action buttons, icon
 * areas and text views for the station's address, distance, opening status and name, together with
 * the Station being shown. Subclasses receive every view through the protected constructor and
 * implement setStation to push the station's values into those views.
 */
package de.ralvatia.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;

import de.valvirel.mehr_tanken_common.models.Station;

public abstract class StationInfoBinding extends ViewDataBinding {
  public final ImageView buttonFavorite;
  public final ImageView buttonNavigation;
  public final View campaignIcons;
  public final LinearLayout detailGasStationSecondaryInfo;
  public final IconTextView faultIcon;
  public final RelativeLayout detailLayout;
  public final TextView addressText;
  public final TextView zipCityText;
  public final TextView distanceText;
  public final TextView openText;
  public final TextView nameText;
  /**
   * Read by the subclass's executeBindings and assigned through setStation.
   */
  protected Station station;
  protected StationInfoBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount, ImageView buttonFavorite,
      ImageView buttonNavigation, View campaignIcons, LinearLayout detailGasStationSecondaryInfo, IconTextView faultIcon,
      RelativeLayout detailLayout, TextView addressText, TextView zipCityText, TextView distanceText, TextView openText,
      TextView nameText) {
    super(bindingComponent, root_, localFieldCount);
    this.buttonFavorite = buttonFavorite;
    this.buttonNavigation = buttonNavigation;
    this.campaignIcons = campaignIcons;
    this.detailGasStationSecondaryInfo = detailGasStationSecondaryInfo;
    this.faultIcon = faultIcon;
    this.detailLayout = detailLayout;
    this.addressText = addressText;
    this.zipCityText = zipCityText;
    this.distanceText = distanceText;
    this.openText = openText;
    this.nameText = nameText;
  }
  /**
   * The header implementation does not observe the station, so later changes inside it show only
   * after another setStation call.
   */
  public abstract void setStation(Station station);
}
