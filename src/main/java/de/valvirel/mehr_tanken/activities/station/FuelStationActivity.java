/*
 * Binds a fuel station's header, builds its price rows, draws its statistics graph and loads its
 * mini-map each time the station is bound. It also receives the row actions (favorite, navigate,
 * price click, source info) and forwards them to the inherited favorite and navigation logic or to
 * the price report screen.
 */
package de.valvirel.mehr_tanken.activities.station;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.widget.Toast;

import com.google.gson.Gson;

import de.ralvatia.binding.StationDetailBinding2;
import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.adapters.StationPriceRows;
import de.valvirel.mehr_tanken.listeners.StationActionListener;
import de.valvirel.mehr_tanken.views.StationMapController;
import de.valvirel.mehr_tanken_common.models.Station;
import de.valvirel.mehr_tanken_common.options.StationType;
import de.valvirel.mehr_tanken_common.storage.ThemeHelper;

/**
 * Detail screen of a fuel station: header, price rows, statistics graph and mini-map. A click on a
 * user or team price opens the price report (request 6, handled in StationActivity).
 */
public class FuelStationActivity extends StationActivity<FuelStationActivity> implements StationActionListener {

    private StationDetailBinding2 binding;
    private StationMapController mapController;

    @Override
    protected void onStationLoaded() {
        ThemeHelper.applyTheme(this, StationType.Fuel);
        // The theme is applied before inflation; binding stays null until this runs, and
        // bindStationViews reads it.
        binding = DataBindingUtil.setContentView(this, R.layout.fuel_station_activity);
    }

    @Override
    protected void showStationHeader(Station station) {
        binding.setStation(station);
    }

    @Override
    protected void showStationPrices(Station station) {
        // This activity is passed both as context and as the listener, so row clicks come back to
        // the StationActionListener methods here.
        new StationPriceRows(this, this, station).refresh();
    }

    @Override
    protected void bindStationViews(Station station) {
        // Super runs first, then the header is bound from this class.
        super.bindStationViews(station);
        showStationHeader(station);
        // Each reload draws the graph anew; the map is loaded once.
        binding.graphView.removeAllViews();
        // Old graph views are removed before the task runs, so a reload does not stack a second
        // graph on the first.
        new StatisticsGraphTask(this, this).execute(station.getStatisticsSerialized());
        // The controller is created on the first bind and kept; loadMap still runs on every bind.
        if (mapController == null) {
            mapController = new StationMapController(this, station);
        }
        mapController.loadMap();
    }

    @Override
    protected Class<FuelStationActivity> showMapsInstallToast() {
        return FuelStationActivity.class;
    }

    @Override
    public void onStationAction(Station station, int pos) {
        // Opens the price report with fuel id -1.
        onFuelPriceClick(station, -1);
    }

    @Override
    public void onFavorite() {
        // Passing null is fine because onFavoriteButtonClick does not read its view argument.
        onFavoriteButtonClick(null);
    }

    @Override
    public void onNavigate() {
        startNavigation();
    }

    /**
     * Called by a click on the statistics graph.
     */
    @Override
    public void onShowOnMap() {
        startActivity(createIntent(StatisticsDetailsActivity.class));
    }

    @Override
    public void onMtsSourceClick() {
        Toast.makeText(this, R.string.price_source_mts, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onStationSourceClick() {
        Toast.makeText(this, R.string.price_source_station, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFuelPriceClick(Station station, int fuelId) {
        Intent intent = new Intent(this, EditFuelPriceActivity.class);
        // The station is sent as a Gson JSON string, so the report screen has to parse it back
        // from the station extra.
        intent.putExtra("station", new Gson().toJson(station));
        intent.putExtra("fuel_id", fuelId);
        startActivityForResult(intent, 6);
    }
}
