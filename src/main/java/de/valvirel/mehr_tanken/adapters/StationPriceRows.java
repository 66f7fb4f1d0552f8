/*
 * Fills the activity's prices container with one row for each fuel price of a single station,
 * followed by one row for each charge point, all built from the same row layout. refresh clears
 * the container before adding rows, so calling it again replaces the rows instead of stacking
 * them. Fuel rows show the split price, the fuel name, a formatted timestamp and a source label
 * and icon, and their clicks go to the listener according to the source. Charge-point rows show
 * power and plug texts and a fault notice, and a click opens the electric station screen with the
 * whole station as JSON.
 */
package de.valvirel.mehr_tanken.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.activities.station.ElectricStationActivity;
import de.valvirel.mehr_tanken.listeners.StationActionListener;
import de.valvirel.mehr_tanken.utils.Logger;
import de.valvirel.mehr_tanken_common.models.Station;
import de.valvirel.mehr_tanken_common.models.StationFuel;
import de.valvirel.mehr_tanken_common.models.e_station.ChargePoint;
import de.valvirel.mehr_tanken_common.storage.DateFormatter;
import de.valvirel.mehr_tanken_common.storage.TextViewHelper;
import de.valvirel.mehr_tanken_common.storage.ViewHelper;

public class StationPriceRows {

    private final String tag = StationPriceRows.class.getSimpleName();
    private final Activity activity;
    private final StationActionListener callbacks;
    private final Station station;
    private final LinearLayout pricesLayout;

    public StationPriceRows(Activity activity, StationActionListener callbacks, Station station) {
        this.activity = activity;
        this.callbacks = callbacks;
        this.station = station;
        // Looked up once here, so the activity's content view must already contain the wrapper
        // when this object is built.
        this.pricesLayout = activity.findViewById(R.id.pricesWrapper);
    }

    public void refresh() {
        // Clearing first keeps repeated refreshes from duplicating rows; fuel rows always come
        // before charge-point rows.
        clearPrices();
        addFuelPrices();
        addChargePoints();
    }

    public void clearPrices() {
        pricesLayout.removeAllViews();
    }

    private void addFuelPrices() {
        for (StationFuel fuel : station.getPrices())
            pricesLayout.addView(createFuelRow(fuel));
    }

    private void addChargePoints() {
        for (ChargePoint chargePoint : station.getChargePoints())
            pricesLayout.addView(createChargePointRow(chargePoint));
    }

    private View createFuelRow(StationFuel fuel) {
        // Inflated without a parent, so the XML root's layout attributes are not applied; addView
        // gives the row the container's default layout params.
        View row = LayoutInflater.from(activity).inflate(R.layout.power_source_row, null);
        // The price is shown in two parts: the part before the decimal point in the large text,
        // and the remaining digits in the separately shown price9 view.
        TextViewHelper.setTextById(row, R.id.custom_text_view_big, fuel.getPreFloatPrice());
        ViewHelper.show(TextViewHelper.setTextById(row, R.id.price9, fuel.getPostFloatPrice()));
        TextViewHelper.setTextById(row, R.id.powerSourceName, fuel.name);
        TextViewHelper.setTextById(row, R.id.information, formatTimestamp(fuel));
        applyPriceSource(fuel, row);

        row.setOnClickListener(view -> handleFuelClick(fuel, view));
        return row;
    }

    private void handleFuelClick(StationFuel fuel, View view) {
        // Only "mts" and "station" sources have their own callbacks; every other source, including
        // "user" and "team", opens the price for this fuel's id.
        switch (fuel.source) {
            case "mts":
                callbacks.onMtsSourceClick();
                break;
            case "station":
                callbacks.onStationSourceClick();
                break;
            default:
                callbacks.onFuelPriceClick(station, fuel.fuelId);
                break;
        }
    }

    private String formatTimestamp(StationFuel fuel) {
        String timestamp = fuel.getTimestamp();
        String relativeDate = fuel.relativeDate;
        // An empty timestamp leaves the information text empty instead of formatting it.
        return !timestamp.isEmpty() ? DateFormatter.formatTimestamp(activity, timestamp, relativeDate) : "";
    }

    private void applyPriceSource(StationFuel fuel, View row) {
        String usageString = "";
        // -1 marks "no icon": a source that matches no case keeps an empty label, and its icon
        // view is hidden below.
        int icon = -1;

        switch (fuel.source) {
            case "mts":
                usageString = "mts";
                icon = R.drawable.mts_kompakt_rechteck_48x30;
                break;
            case "station":
                usageString = "station";
                icon = R.drawable.mt_flizzi;
                break;
            case "user":
                usageString = "user";
                icon = R.drawable.user;
                break;
            case "team":
                usageString = "team";
                icon = R.drawable.team;
                break;
        }

        // Any exception while filling the source views is logged at info level, and the row is
        // still returned with whatever was set before the failure.
        try {
            TextViewHelper.setTextById(row, R.id.priceSourceText, usageString);
            ImageView sourceIcon = row.findViewById(R.id.priceSourceIcon);

            if (icon != -1) sourceIcon.setImageDrawable(activity.getResources().getDrawable(icon));
            else ViewHelper.hide(sourceIcon);

            // The source wrapper is shown even for an unmatched source, with an empty label and a
            // hidden icon.
            ViewHelper.show(row.findViewById(R.id.priceSourceWrapper));
        }
        catch (Exception e) {
            Logger.info(tag, e.getMessage());
        }
    }

    private View createChargePointRow(ChargePoint chargePoint) {
        View row = LayoutInflater.from(activity).inflate(R.layout.power_source_row, null);
        TextViewHelper.setTextAndColor(row, R.id.custom_text_view_big, chargePoint.getPowerText(), activity.getResources().getColor(R.color.green));
        TextViewHelper.setTextById(row, R.id.powerSourceName, chargePoint.getPlugsText());

        // The fault flag belongs to the whole station, so every charge-point row of a station
        // shows the same notice or none.
        boolean hasFaultReport = station.getGoingElectricData().hasFaultReport();
        ViewHelper.setVisible(TextViewHelper.setTextAndColor(row, R.id.information, activity.getString(R.string.fault_report_present), Color.RED), hasFaultReport);

        // The kW label is shown only on charge-point rows; fuel rows leave it at its layout
        // default.
        ViewHelper.show(row.findViewById(R.id.kwText));
        row.setOnClickListener(v -> openElectricStation(v));
        return row;
    }

    private void openElectricStation(View view) {
        Intent intent = new Intent(activity, ElectricStationActivity.class);
        // The whole station travels as a JSON string under the "station" key, so the receiving
        // activity has to parse it back into the same model.
        intent.putExtra("station", new Gson().toJson(station));
        // Started for a result, so the outcome comes back to this activity's onActivityResult with
        // request code 7.
        activity.startActivityForResult(intent, 7);
    }
}
