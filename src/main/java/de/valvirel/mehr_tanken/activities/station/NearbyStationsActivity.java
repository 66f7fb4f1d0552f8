/*
 * Shows candidate duplicate stations, parsed from the "stations" JSON extra, as a tappable list
 * headed by an extra "add new station" entry. onCreate parses the list, themes the screen by the
 * first candidate's station type, inserts the extra entry at index 0 and binds the list. A tap
 * records either the new-station choice or the chosen station and then goes back. onBackPressed
 * sets a result only when one of the two was recorded, and a chosen station travels back as JSON
 * under "station".
 */
package de.valvirel.mehr_tanken.activities.station;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.activities.base.BaseActivity;
import de.valvirel.mehr_tanken.adapters.StationSelectionAdapter;
import de.valvirel.mehr_tanken.utils.tracking.TrackingScreen;
import de.valvirel.mehr_tanken_common.models.Station;
import de.valvirel.mehr_tanken_common.storage.ThemeHelper;
import de.valvirel.mehr_tanken_common.views.ExpandableHeightListView;

import java.util.ArrayList;
import java.util.List;

/**
 * This activity shows a list of stations which are possible duplicates, to check if the user has actually found a duplicate.
 * User can click one of the stations to avoid adding a duplicate, or they can pick the first entry
 * to confirm that no duplicate exists.
 */

public class NearbyStationsActivity extends BaseActivity {

    private Context context;
    private List<Station> stations = new ArrayList<>();
    private Station selectedStation;
    /**
     * Set when row 0 is tapped; together with selectedStation it decides in onBackPressed whether
     * a result is returned at all.
     */
    boolean newStationChosen = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_stations);
        context = this;
        String stationsJson = getIntent().getExtras().getString("stations");
        // Gson yields null for a null or empty JSON string, so a missing list is replaced by an
        // empty one below.
        stations = new Gson().fromJson(stationsJson, new TypeToken<List<Station>>() {}.getType());
        if(stations==null) {
            stations = new ArrayList<>();
        }

        // The theme follows the first candidate's station type; with no candidates the current
        // theme stays.
        if(stations.size()>0) {
            ThemeHelper.applyTheme(this, stations.get(0).getStationType());
        }

        //add option to indicate that a new station (but no duplicate) is to be added.
        Station newStation = new Station();
        // Id "-1" marks the new-station entry, and inserting it at index 0 makes list position 0
        // always mean "no duplicate, add a new station".
        newStation.setId("-1");
        newStation.setName(getResources().getString(R.string.report_station_add_new_station));
        newStation.setCity("");
        stations.add(0, newStation);
        onSyncComplete();
    }

    private void onSyncComplete() {
        ExpandableHeightListView possibleStations = (ExpandableHeightListView) findViewById(R.id.gasStationList);
        possibleStations.expand();

        possibleStations.setAdapter(new StationSelectionAdapter(context, this.stations));
        possibleStations.setOnItemClickListener((p, v, pos, i) -> onStationItemClick(p, v, pos, i));
    }

    private void onStationItemClick(AdapterView p, View v, int pos, long i) {
        // Position 0 is the new-station entry; other positions index the same list handed to the
        // adapter, so stations.get(pos) is the tapped station.
        if(pos==0) {
            newStationChosen = true;
        } else {
            selectedStation = stations.get(pos);
        }
        onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        hideKeyboard();
        // Without a choice, e.g. the home button or back key, no result is set and the caller sees
        // a canceled result.
        if(newStationChosen || selectedStation!=null) {
            returnResult();
        }
        super.onBackPressed();
    }

    private void returnResult() {
        Intent result = new Intent();
        // For the new-station choice the Intent carries no "station" extra; PostStationActivity
        // uses that absence to decide to post a new station.
        if(selectedStation!=null) {
            result.putExtra("station",new Gson().toJson(selectedStation));
        }
        // -1 equals Activity.RESULT_OK, which the caller checks before reading the extras.
        this.setResult(-1,result);
    }

    @Override
    public TrackingScreen getHolder() {
        return TrackingScreen.NEW_STATION;
    }
}
