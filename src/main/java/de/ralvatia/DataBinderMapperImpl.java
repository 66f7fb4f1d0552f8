/*
 * Maps layout resource ids to the binding classes that wrap views inflated from those layouts,
 * covering the sixteen layouts listed here. layoutIds turns an R.layout id into a local index from
 * 1 to 16. getDataBinder switches on that index and checks the view's root tag before building the
 * binding, so a view carrying another tag for that layout is rejected. getLayoutId goes the other
 * way, from a tag string to an R.layout id, using a separate table. collectDependencies returns
 * the mappers of two other modules, which the data binding library uses alongside this one.
 */
package de.ralvatia;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import de.ralvatia.binding.CampaignClaimBindingImpl;
import de.ralvatia.binding.CarBindingImpl;
import de.ralvatia.binding.CarDataBinding;
import de.ralvatia.binding.CarDetailBindingImpl;
import de.ralvatia.binding.CarListBindingImpl;
import de.ralvatia.binding.GoingElectricBindingImpl;
import de.ralvatia.binding.GoingElectricDataBinding;
import de.ralvatia.binding.RefillDetailBinding;
import de.ralvatia.binding.RefillListItemBinding;
import de.ralvatia.binding.ServiceGridItemBindingImpl;
import de.ralvatia.binding.StationDetailBinding;
import de.ralvatia.binding.StationDetailBindingImpl;
import de.ralvatia.binding.StationInfoBinding2;
import de.ralvatia.binding.StationInfoHeaderBinding;
import de.ralvatia.binding.StationInputBinding;
import de.ralvatia.binding.SyncListItemBindingImpl;
import de.ralvatia.mehr_tanken_paid.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * SparseIntArray.get returns 0 for an unknown key, and both getDataBinder methods treat 0 as a
   * layout they do not know, so the local indices start at 1.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(16);

  static {
    // This numbering must match the case labels in getDataBinder; changing one without the other
    // would build the wrong binding class for a view.
    layoutIds.put(R.layout.activity_edit_electric_station, 1);
    layoutIds.put(R.layout.activity_electric_station_location, 2);
    layoutIds.put(R.layout.campaign_claim, 3);
    layoutIds.put(R.layout.car, 4);
    layoutIds.put(R.layout.car_activity, 5);
    layoutIds.put(R.layout.car_header, 6);
    layoutIds.put(R.layout.car_refill, 7);
    layoutIds.put(R.layout.car_refill_activity, 8);
    layoutIds.put(R.layout.car_setup_activity, 9);
    layoutIds.put(R.layout.electric_station_activity, 10);
    layoutIds.put(R.layout.electric_station_information_view, 11);
    layoutIds.put(R.layout.fuel_station_activity, 12);
    layoutIds.put(R.layout.include___going_electric_data_view, 13);
    layoutIds.put(R.layout.include__station_info_header, 14);
    layoutIds.put(R.layout.service_grid_item, 15);
    layoutIds.put(R.layout.sync_list_item, 16);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // Example: R.layout.car maps to 4, so a view tagged layout/car_0 yields a CarBindingImpl,
    // while an id missing from the table gives 0 and falls through to return null.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root tag records which layout the view came from. Without it no binding class can be
      // chosen, so a missing tag on a known layout is an error and not a null result.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // Each case accepts only the _0 tag of its layout; any other tag value throws with the
          // received tag in the message.
          if ("layout/activity_edit_electric_station_0".equals(tag)) {
            return new StationInputBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_edit_electric_station is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/activity_electric_station_location_0".equals(tag)) {
            return new StationInfoBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_electric_station_location is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/campaign_claim_0".equals(tag)) {
            return new CampaignClaimBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for campaign_claim is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/car_0".equals(tag)) {
            return new CarBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for car is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/car_activity_0".equals(tag)) {
            return new CarListBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for car_activity is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/car_header_0".equals(tag)) {
            return new CarDetailBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for car_header is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/car_refill_0".equals(tag)) {
            return new RefillListItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for car_refill is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/car_refill_activity_0".equals(tag)) {
            return new RefillDetailBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for car_refill_activity is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/car_setup_activity_0".equals(tag)) {
            return new CarDataBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for car_setup_activity is invalid. Received: " + tag);
        }
        case  10: {
          // Binding class names do not always follow layout names; for example,
          // electric_station_activity gets StationDetailBinding and fuel_station_activity gets
          // StationDetailBindingImpl, so this switch is the only place that defines the pairing.
          if ("layout/electric_station_activity_0".equals(tag)) {
            return new StationDetailBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for electric_station_activity is invalid. Received: " + tag);
        }
        case  11: {
          if ("layout/electric_station_information_view_0".equals(tag)) {
            return new GoingElectricDataBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for electric_station_information_view is invalid. Received: " + tag);
        }
        case  12: {
          if ("layout/fuel_station_activity_0".equals(tag)) {
            return new StationDetailBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fuel_station_activity is invalid. Received: " + tag);
        }
        case  13: {
          if ("layout/include___going_electric_data_view_0".equals(tag)) {
            return new GoingElectricBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for include___going_electric_data_view is invalid. Received: " + tag);
        }
        case  14: {
          if ("layout/include__station_info_header_0".equals(tag)) {
            // The station header layout gets StationInfoHeaderBinding, which fills the header from
            // a Station through setStation.
            return new StationInfoHeaderBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for include__station_info_header is invalid. Received: " + tag);
        }
        case  15: {
          if ("layout/service_grid_item_0".equals(tag)) {
            return new ServiceGridItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for service_grid_item is invalid. Received: " + tag);
        }
        case  16: {
          if ("layout/sync_list_item_0".equals(tag)) {
            return new SyncListItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for sync_list_item is invalid. Received: " + tag);
        }
      }
    }
    // Null tells the caller that this mapper has no binding for the layout id.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty view array returns null before any lookup is made.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    // For a known layout the only effect is the check that the first view has a tag; whether or
    // not the layout is known, the method then returns null.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0, the same value an unknown tag gives.
    if (tag == null) {
      return 0;
    }
    // Example: the tag layout/car_0 returns R.layout.car, while a tag ending in another suffix is
    // not in the map and returns 0.
    Integer tmpVal = TagLayoutIdMap.tagLayoutIds.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 2 matches the two mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    // Mapper of the common module whose Station model the station bindings use.
    result.add(new de.valvirel.mehr_tanken_common.DataBinderMapperImpl());
    return result;
  }
  /**
   * Keeping the table in a nested class means the HashMap is built on the first getLayoutId call
   * and not when the outer mapper class loads.
   */
  private static class TagLayoutIdMap {
    static final HashMap<String, Integer> tagLayoutIds;

    static {
      tagLayoutIds = new HashMap<String, Integer>(16);
      // Keys must match, character for character, the tag strings checked in getDataBinder, or
      // getLayoutId and getDataBinder disagree about a layout.
      tagLayoutIds.put("layout/activity_edit_electric_station_0", R.layout.activity_edit_electric_station);
      tagLayoutIds.put("layout/activity_electric_station_location_0", R.layout.activity_electric_station_location);
      tagLayoutIds.put("layout/campaign_claim_0", R.layout.campaign_claim);
      tagLayoutIds.put("layout/car_0", R.layout.car);
      tagLayoutIds.put("layout/car_activity_0", R.layout.car_activity);
      tagLayoutIds.put("layout/car_header_0", R.layout.car_header);
      tagLayoutIds.put("layout/car_refill_0", R.layout.car_refill);
      tagLayoutIds.put("layout/car_refill_activity_0", R.layout.car_refill_activity);
      tagLayoutIds.put("layout/car_setup_activity_0", R.layout.car_setup_activity);
      tagLayoutIds.put("layout/electric_station_activity_0", R.layout.electric_station_activity);
      tagLayoutIds.put("layout/electric_station_information_view_0", R.layout.electric_station_information_view);
      tagLayoutIds.put("layout/fuel_station_activity_0", R.layout.fuel_station_activity);
      tagLayoutIds.put("layout/include___going_electric_data_view_0", R.layout.include___going_electric_data_view);
      tagLayoutIds.put("layout/include__station_info_header_0", R.layout.include__station_info_header);
      tagLayoutIds.put("layout/service_grid_item_0", R.layout.service_grid_item);
      tagLayoutIds.put("layout/sync_list_item_0", R.layout.sync_list_item);
    }
  }
}
