package de.valvirel.mehr_tanken.activities.station;

/**
 * Reports a change to a fuel station as free text, posted as the station's changelog like an
 * electric station's report (extra station_id).
 */
public class EditFuelStationActivity extends EditElectricStationActivity {
}
