/*
 * Turns the station JSON that the widget provider packs into the adapter intent into list rows and
 * renders them. onCreate parses the stations once and emits one row per fuel price, or one per
 * charge point matching the profile's plug types. Each row holds a copy of its station reduced to
 * that single entry. Electric rows are capped at maxItems in total, while fuel-only lists are
 * sorted by fuel name then price and capped at maxItems per fuel. getCount and getViewAt read the
 * prepared list, and onDataSetChanged does not reparse it.
 */
package de.valvirel.mehr_tanken.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.utils.Logger;
import de.valvirel.mehr_tanken.utils.StationCloner;
import de.valvirel.mehr_tanken_common.options.StationType;
import de.valvirel.mehr_tanken_common.models.Station;
import de.valvirel.mehr_tanken_common.models.StationFuel;
import de.valvirel.mehr_tanken_common.models.e_station.ChargePoint;
import de.valvirel.mehr_tanken_common.storage.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class StationListFactory implements RemoteViewsService.RemoteViewsFactory {

    private static final String TAG = "a";

    private ArrayList<StationListItem> items = new ArrayList<>();
    private Context context = null;
    private Intent intent;

    /**
     * Used as the cap on electric rows in total and on fuel rows per fuel name.
     */
    private int maxItems = 5;

    StationListFactory(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    @Override
    public long getItemId(int position) {

        // Positions serve as ids because the list is built only in onCreate.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the host show its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {

        return 1;
    }

    @Override
    public void onCreate() {
        final String json = this.intent.getStringExtra("customExtras");
        final String plugtypesJson = this.intent.getStringExtra("customInfo");

        // Without station JSON, as after a failed search, items stays empty and the list shows no
        // rows.
        if (!TextUtils.isEmpty(json)) {

            items.clear();

            List<Station> extras = new Gson().fromJson(json, new TypeToken<List<Station>>() {
            }.getType());
            List<Integer> validPlugTypes = new Gson().fromJson(plugtypesJson, new TypeToken<List<Integer>>() {
            }.getType());

            int electricStations = 0;

            // A station with fuels yields only fuel rows; its charge points are used only when it
            // has no fuels.
            for (Station station : extras) {
                if (station.hasFuels()) {
                    for (StationFuel f : station.getPrices()) {
                        Station stationClone = StationCloner.copyStation(station);
                        stationClone.getPrices().clear();
                        stationClone.getPrices().add(f);
                        items.add(new StationListItem(stationClone, StationType.Fuel));
                    }
                } else if (station.hasChargePoints()) {
                    for (ChargePoint charge : station.getChargePoints()) {

                        if (matchesPlugType(validPlugTypes, charge)) {
                            Station stationClone = StationCloner.copyStation(station);

                            stationClone.getChargePoints().clear();
                            stationClone.getChargePoints().add(charge);

                            // The counter spans all stations. With 3 matching points at the first
                            // station and 4 at the second, the first 5 rows are kept and the last
                            // 2 are dropped.
                            if (electricStations < maxItems) {
                                electricStations++;
                                items.add(new StationListItem(stationClone, StationType.Electric));
                            }
                        }
                    }
                }
            }

            // Fuel rows are sorted and trimmed when the first station has fuels and no electric
            // rows were added.
            if (electricStations == 0 && !extras.isEmpty() && extras.get(0).hasFuels()) {
                sortAndTrim();
            }
        }
    }

    /**
     * An empty list of valid plug types accepts every charge point.
     */
    private boolean matchesPlugType(List<Integer> validPlugTypes, ChargePoint charge) {
        // plug type id 0 is accepted in addition to the charge point's own type
        return CollectionUtils.isEmpty(validPlugTypes) || CollectionUtils.containsAny(validPlugTypes, new Integer[]{charge.getPlugType().getId(), 0});
    }

    @Override
    public void onDataSetChanged() {
        // Only logs the extra; items keep what onCreate built.
        String extras = this.intent.getStringExtra("customExtras");
        Logger.debug(TAG, extras);
    }

    @Override
    public void onDestroy() {
        if (items != null) {
            items.clear();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {

        StationListItem item = items.get(position);
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.search_profile_widget_item);

        switch (item.type) {
            case Fuel:
                fillFuelView(item, rv);
                break;
            case Electric:
                fillElectricView(item, rv);
                break;
            default:
                break;
        }
        // Name, distance and address are filled after the type-specific fields, for every row
        // type.
        fillCommonView(item, rv);

        // The empty fill-in intent merges with the template PendingIntent set on the list in
        // SearchProfileWidget, so a row tap opens StartActivity with "openFavorites".
        final Intent fillInIntent = new Intent();
        rv.setOnClickFillInIntent(R.id.appwidget_listview_item, fillInIntent);
        return rv;
    }

    private void fillFuelView(StationListItem item, RemoteViews rv) {
        rv.setTextViewText(R.id.digits_text_view_big, item.priceWhole);
        rv.setTextViewText(R.id.digits_text_view_small, item.priceDecimal);

        rv.setViewVisibility(R.id.digits_text_view_small, View.VISIBLE);

        rv.setTextViewText(R.id.fuel_name, item.fuelName);
        rv.setTextViewText(R.id.txt_date, item.getDateText(context));
    }

    /**
     * Power is shown in green, switching to red with a timestamp when a fault report has data.
     * Otherwise the date line is hidden.
     */
    private void fillElectricView(StationListItem item, RemoteViews rv) {
        rv.setTextViewText(R.id.digits_text_view_big, item.powerText);

        rv.setTextColor(R.id.digits_text_view_big, context.getResources().getColor(R.color.green));
        rv.setTextColor(R.id.kw_text_view, context.getResources().getColor(R.color.green));
        rv.setViewVisibility(R.id.kw_text_view, View.VISIBLE);

        rv.setTextViewText(R.id.fuel_name, item.plugsText);

        if (item.faultReport.hasData()) {
            rv.setTextViewText(R.id.txt_date, context.getResources().getString(R.string.fault_report_timestamp_prefix_no_icon) + item.faultReport.getCreatedAtFormatted());

            rv.setTextColor(R.id.digits_text_view_big, context.getResources().getColor(R.color.red));
            rv.setTextColor(R.id.kw_text_view, context.getResources().getColor(R.color.red));
        } else {
            rv.setViewVisibility(R.id.txt_date, View.INVISIBLE);
        }
    }

    private void fillCommonView(StationListItem item, RemoteViews rv) {
        rv.setTextViewText(R.id.station_name, item.name);

        // Rows without distance text hide the distance view instead of showing it empty.
        if (!TextUtils.isEmpty(item.distance)) {
            rv.setTextViewText(R.id.station_distance, item.distance);
            rv.setViewVisibility(R.id.station_distance, View.VISIBLE);
        } else {
            rv.setViewVisibility(R.id.station_distance, View.GONE);
        }
        rv.setTextViewText(R.id.address, item.address);
    }

    /**
     * Replaces items with the sorted, per-fuel-capped list and leaves an empty list as it is.
     */
    private void sortAndTrim() {
        if (!CollectionUtils.isEmpty(items)) {
            sortItems();
            ArrayList<StationListItem> sortedItems = filterDuplicateFuel();
            items = sortedItems;
        }
    }

    private void sortItems() {
        // Sorting by fuel name first puts all rows of one fuel next to each other, which
        // filterDuplicateFuel relies on. Within a fuel, rows are ordered by priceWhole.
        Collections.sort(items, SortOrder.getComparator(SortOrder.ID_SORT_FUEL, SortOrder.PRICE_SORT));
    }

    /**
     * Resets the counter at each new fuel name, keeping at most maxItems rows per fuel. Sorted
     * rows with 7 of fuel A and 3 of fuel B keep the first 5 A rows in price order and all 3 B
     * rows, 8 in total.
     */
    private ArrayList<StationListItem> filterDuplicateFuel() {
        ArrayList<StationListItem> itemsToReturn = new ArrayList<>();

        int count = 0;

        for (int i = 0; i < items.size(); i++) {

            if (isFirstOfFuel(i)) {
                count = 0;
            }

            if (count < maxItems) {
                itemsToReturn.add(items.get(i));
                count++;
            }
        }
        return itemsToReturn;
    }

    private boolean isFirstOfFuel(int i) {
        // Add the first item without checking previous item
        return i == 0
                ||
                // Any following first items for their fuel types
                !items.get(i)
                        .fuelName
                        .equals(items.get(i - 1).fuelName);
    }

    enum SortOrder implements Comparator<StationListItem> {
        ID_SORT_FUEL {
            @Override
            public int compare(StationListItem left, StationListItem right) {
                return left.fuelName.compareTo(right.fuelName);
            }
        },
        PRICE_SORT {
            @Override
            public int compare(StationListItem left, StationListItem right) {
                // A row without a price (an empty price leaves priceWhole null) goes after the
                // priced ones.
                if (left.priceWhole == null || right.priceWhole == null) {
                    // Left null and right set gives Boolean.compare(true, false) = 1, so left
                    // sorts after; both null gives 0.
                    return Boolean.compare(left.priceWhole == null, right.priceWhole == null);
                }
                return left.priceWhole.compareTo(right.priceWhole);
            }
        };

        /**
         * The first option that returns nonzero decides; 0 means equal under all of them.
         */
        public static Comparator<StationListItem> getComparator(final SortOrder... multipleOptions) {
            return (left, right) -> {

                for (SortOrder option : multipleOptions) {
                    int result = option.compare(left, right);
                    if (result != 0) {
                        return result;
                    }
                }
                return 0;
            };
        }
    }
}
