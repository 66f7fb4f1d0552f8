/*
 * Picker that lists four profile types and opens the matching creation screen for a result. Each
 * list position maps to one Add*ProfileActivity and one request code from 35 to 38. When a child
 * returns RESULT_OK with a "new_profile" extra, that result is passed back to this activity's
 * caller and the picker finishes. Any other outcome leaves the result canceled and keeps the
 * picker open.
 */
package de.valvirel.mehr_tanken.activities.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.activities.base.ContentActivity;
import de.valvirel.mehr_tanken.listeners.HolderListener;
import de.valvirel.mehr_tanken.utils.tracking.TrackingScreen;
import de.valvirel.mehr_tanken_common.views.ExpandableHeightListView;

public class AddProfilesActivity extends ContentActivity implements AdapterView.OnItemClickListener, HolderListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_profile_selection);

        ExpandableHeightListView list = (ExpandableHeightListView) findViewById(R.id.selection_list);
        list.expand();
        list.setAdapter(onSyncComplete());
        list.setOnItemClickListener(this);

        setResult(RESULT_CANCELED);
    }

    protected ListAdapter onSyncComplete() {

        // The order of these entries must match the positions in onItemClick: 0 GPS, 1 location, 2
        // route, 3 favorite.
        String[] listItems = new String[]{
            getString(R.string.activity_title_add_gps_profile),
            getString(R.string.activity_title_add_location_profile),
            getString(R.string.activity_title_add_route_profile),
            getString(R.string.activity_title_add_favorite_profile)};

        return new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, listItems);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK from one of the four creation screens is handled; a canceled child leaves
        // the picker open.
        if (isProfileRequestCode(requestCode) && resultCode == RESULT_OK) {

            // neue Erstellung
            if (data.hasExtra("new_profile")) {
                // Example: the location screen returns OK with "new_profile", so the same code and
                // intent go to this activity's caller and the picker closes.
                setResult(resultCode, data);
                finish();

            } else {
                // An OK result without the extra resets the result to canceled and keeps the list
                // open.
                setResult(RESULT_CANCELED);
            }
        }

        // super is called for every request code, including codes not handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private boolean isProfileRequestCode(int requestCode) {
        // These are exactly the codes used in onItemClick: 35 location, 36 favorite, 37 GPS, 38
        // route.
        switch (requestCode) {
            case 35:
            case 36:
            case 37:
            case 38:
                return true;

            default:
                return false;
        }
    }

    @Override
    public TrackingScreen getHolder() {
        return TrackingScreen.CREATE_PROFILE;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

        switch (position) {
            case 0:
                startActivityForResult(new Intent(this, AddGpsProfileActivity.class), 37);
                break;
            case 1:
                Intent i = new Intent(this, AddLocationProfileActivity.class);
                // Only the location screen gets the "new_profile" marker as its id; the other
                // screens get no "profile_id" and take their new-profile path.
                i.putExtra("profile_id", "new_profile");
                startActivityForResult(i, 35);
                break;
            case 2:
                startActivityForResult(new Intent(this, AddRouteProfileActivity.class), 38);
                break;
            case 3:
                startActivityForResult(new Intent(this, AddFavoriteProfileActivity.class), 36);
                break;
        }

    }
}
