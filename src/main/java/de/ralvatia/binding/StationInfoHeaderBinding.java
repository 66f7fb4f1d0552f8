/*
 * Fills a station header from a Station. setStation stores the station, sets dirty bit 0x1 and
 * requests a rebind. executeBindings reads the address, postal code and city, name, distance text,
 * opening text and charging fault data, then writes them into the views. The station is not
 * registered as an observable, so only setStation or invalidateAll (bit 0x2) cause a rebind. The
 * visibility of the distance and opening texts is derived through ViewHelper from those strings.
 * The fault icon's visibility depends on whether going-electric data exists and reports a fault.
 */
package de.ralvatia.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken_common.models.Station;
import de.valvirel.mehr_tanken_common.models.e_station.GoingElectricData;
import de.valvirel.mehr_tanken_common.storage.ViewHelper;

public class StationInfoHeaderBinding extends StationInfoBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Views with no binding expression get slots 8 to 11, after slots 0 to 7, which hold the root
    // and the seven bound views.
    sViewsWithIds.put(R.id.campaign_icons, 8);
    sViewsWithIds.put(R.id.buttonFavorite, 9);
    sViewsWithIds.put(R.id.buttonNavigation, 10);
    sViewsWithIds.put(R.id.detailGasStationSecondaryInfo, 11);
  }
  // views
  private final LinearLayout rootLayout;
  private long mDirtyFlags = -1L;

  public StationInfoHeaderBinding(DataBindingComponent bindingComponent, View root) {
    // Twelve slots: 0 for the root layout, 1 to 7 for the bound detail layout, name, address,
    // postal code and city, fault icon, opening text and distance, and 8 to 11 for the ids above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }
  private StationInfoHeaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // A local field count of 0 means no observable slots are tracked, which matches onFieldChange
    // always returning false.
    super(bindingComponent, root, 0
        , (ImageView) bindings[9]
        , (ImageView) bindings[10]
        , (View) bindings[8]
        , (LinearLayout) bindings[11]
        , (IconTextView) bindings[5]
        , (RelativeLayout) bindings[1]
        , (TextView) bindings[3]
        , (TextView) bindings[4]
        , (TextView) bindings[7]
        , (TextView) bindings[6]
        , (TextView) bindings[2]
        );
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.faultIcon.setTag(null);
    this.detailLayout.setTag(null);
    this.addressText.setTag(null);
    this.zipCityText.setTag(null);
    this.distanceText.setTag(null);
    this.openText.setTag(null);
    this.nameText.setTag(null);
    setRootTag(root);
    // The first bind runs before any setStation, so every text starts cleared and visibilities are
    // computed from null strings.
    invalidateAll();
  }
  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void setStation(Station station) {
    this.station = station;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(6);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String addressStationAddress = null;
    java.lang.String openStatusString = null;
    java.lang.String nameStationName = null;
    int faultIconVisibilityAndroidVisibilityVISIBLEAndroidVisibilityGONE = 0;
    int distanceTextVisibility = 0;
    java.lang.String zipCityStationZipCity = null;
    GoingElectricData goingElectricData = null;
    Station station = this.station;
    int detailIsOpenTextVisibilityOpenTextIsEmptyVISIBLEGONE = 0;
    java.lang.String distanceTextStationDistanceText = null;

    // Both the setStation bit and the invalidateAll bit lead to the same full update, because
    // every view depends on the one station.
    long dirtyFlags0 = dirtyFlags & 0x3L;
    if (dirtyFlags0 != 0) {


      // With a null station every string and the going-electric data stay null, so the texts are
      // cleared and the fault check uses false.
      if (station != null) {
        // read station.openText
        openStatusString = station.getOpenText();
        // read station.goingElectricData
        goingElectricData = station.getGoingElectricData();
        // read station.address
        addressStationAddress = station.getAddress();
        // read station.zipCity
        zipCityStationZipCity = station.getZipCity();
        // read station.name
        nameStationName = station.getName();
        // read station.distanceText
        distanceTextStationDistanceText = station.getDistanceText();
      }


      // read ViewHelper.getVisibilityForNonEmpty(station.openText)
      detailIsOpenTextVisibilityOpenTextIsEmptyVISIBLEGONE = ViewHelper.getVisibilityForNonEmpty(openStatusString);
      // read ViewHelper.getVisibilityForNonEmpty(station.distanceText)
      distanceTextVisibility = ViewHelper.getVisibilityForNonEmpty(distanceTextStationDistanceText);



      // read ViewHelper.getVisibility((station.goingElectricData != null) && station.goingElectricData.hasFaultReport)
      faultIconVisibilityAndroidVisibilityVISIBLEAndroidVisibilityGONE = ViewHelper.getVisibility((goingElectricData != null) ? goingElectricData.hasFaultReport() : false);
    }
    if ((dirtyFlags0) != 0) {

      // A station without going-electric data passes false to ViewHelper.getVisibility, the same
      // as a station whose data has no fault report.
      this.faultIcon.setVisibility(faultIconVisibilityAndroidVisibilityVISIBLEAndroidVisibilityGONE);
      TextViewBindingAdapter.setText(this.addressText, addressStationAddress);
      TextViewBindingAdapter.setText(this.zipCityText, zipCityStationZipCity);
      TextViewBindingAdapter.setText(this.distanceText, distanceTextStationDistanceText);
      this.distanceText.setVisibility(distanceTextVisibility);
      TextViewBindingAdapter.setText(this.openText, openStatusString);
      this.openText.setVisibility(detailIsOpenTextVisibilityOpenTextIsEmptyVISIBLEGONE);
      TextViewBindingAdapter.setText(this.nameText, nameStationName);
    }
  }
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The station is never registered through updateRegistration, so nothing here reacts to field
    // callbacks.
    return false;
  }
}
