/*
 * Displays a station's opening hours and extra information, taken from a Gson-serialized "station"
 * intent extra. onCreate parses the extra into the station field first and only then fills the
 * views, because showOpeningHours reads that field. Without a parsable station, the hours section
 * shows a missing-hours message and the info section is hidden.
 */
package de.valvirel.mehr_tanken.activities.station;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.activities.base.ContentActivity;
import de.valvirel.mehr_tanken.utils.tracking.TrackingScreen;
import de.valvirel.mehr_tanken_common.models.Station;
import de.valvirel.mehr_tanken_common.storage.CollectionUtils;

/**
 * Activity for display of station opening hours.
 */

public class OpeningHoursActivity extends ContentActivity {

    private Station station;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opening_hours);

        onSyncComplete();
        showOpeningHours();
    }

    private void onSyncComplete() {
        final String stationJson = getIntent().getExtras().getString("station");
        // An empty or missing extra leaves station null, which showOpeningHours handles.
        if (!TextUtils.isEmpty(stationJson)) {
            station = new Gson().fromJson(stationJson, Station.class);
        }
    }

    /**
     * show the opening hours. if no hours available, display status message.
     */
    private void showOpeningHours() {
        View openingHoursView = findViewById(R.id.openingHoursView);
        TextView openingHoursTextView = (TextView) findViewById(R.id.openingHoursTextView);

        // Each opening-hours entry goes on its own line, e.g. two entries become two lines; a null
        // station or an empty list shows the missing-hours string instead.
        final String openingHoursText = (station != null && CollectionUtils.isNotEmpty(station.getOpenHours())) ?
                CollectionUtils.join(station.getOpenHours(), "\n") :
                getString(R.string.opening_hours_missing);

        // The layout may lack either view; the wrapper is hidden only when the text view is
        // absent, since the text itself always has content.
        if (openingHoursTextView != null) {
            openingHoursTextView.setText(openingHoursText);
        } else if (openingHoursView != null) {
            openingHoursView.setVisibility(View.GONE);
        }

        View infoView = findViewById(R.id.infoView);
        TextView infoTextView = (TextView) findViewById(R.id.infoTextView);
        // Unlike the hours, the info section gets no placeholder: without information text it is
        // hidden.
        if(station != null && !TextUtils.isEmpty(station.getInformation()) && infoTextView!=null) {
            infoTextView.setText(station.getInformation());
        } else if(infoView!=null){
            infoView.setVisibility(View.GONE);
        }
    }

    @Override
    public TrackingScreen getHolder() {
        return TrackingScreen.DETAIL;
    }
}
