/*
 * Shows a charging station's details through one data binding, with the electric theme applied,
 * and opens the charge card list from the payment button.
 */
package de.valvirel.mehr_tanken.activities.station;

import android.databinding.DataBindingUtil;
import android.view.View;

import de.ralvatia.binding.StationDetailBinding;
import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken_common.models.Station;
import de.valvirel.mehr_tanken_common.options.StationType;
import de.valvirel.mehr_tanken_common.storage.ThemeHelper;

/**
 * Detail screen of a charging station: header, GoingElectric data and charge points, all bound
 * through the station.
 */
public class ElectricStationActivity extends StationActivity<ElectricStationActivity> {

    private StationDetailBinding binding;

    @Override
    protected void onStationLoaded() {
        ThemeHelper.applyTheme(this, StationType.Electric);
        // The theme is applied before the binding inflates the layout; binding stays null until
        // this runs, so the show methods depend on it having run first.
        binding = DataBindingUtil.setContentView(this, R.layout.electric_station_activity);
    }

    @Override
    protected void showStationHeader(Station station) {
        binding.setStation(station);
    }

    @Override
    protected void showStationPrices(Station station) {
        // Header and prices both set the same station on the one binding, so either call refreshes
        // the whole bound layout.
        binding.setStation(station);
    }

    /** The payment button lists the station's charge cards. */
    @Override
    public void onPaymentClicked(View v) {
        // createIntent is inherited; the charge card screen is started without waiting for a
        // result.
        startActivity(createIntent(ChargeCardsActivity.class));
    }

    @Override
    protected Class<ElectricStationActivity> showMapsInstallToast() {
        // Returns this screen's own class, matching the type argument given to StationActivity.
        return ElectricStationActivity.class;
    }
}
