/*
 * Base for screens that show a single station, supplied by subclasses through getStation. It
 * listens to FavoritesManager for favorite changes, keeps the star button in line with
 * FavoriteDatabase, and shows the add or remove dialogs. A change to favorites, seen here or
 * reported by a child screen via the new_profile extra, is passed back to the caller when the user
 * presses back. It also opens a map app with the station's coordinates and address.
 */
package de.valvirel.mehr_tanken.activities.base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.database.FavoriteDatabase;
import de.valvirel.mehr_tanken.database.ProfileManager;
import de.valvirel.mehr_tanken.listeners.MessageListener;
import de.valvirel.mehr_tanken.listeners.StationListener;
import de.valvirel.mehr_tanken.utils.FavoritesManager;
import de.valvirel.mehr_tanken.views.FavoriteDialogs;
import de.valvirel.mehr_tanken_common.models.Station;
import de.valvirel.mehr_tanken_common.models.search_profiles.FavoriteProfile;

import java.util.List;

public abstract class BaseStationActivity extends ContentActivity implements MessageListener, StationListener {

    /**
     * Set by onLoaded or by a child's new_profile result; read in onBackPressed.
     */
    protected boolean favoritesChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and again in onStart, since onStop removes the listener each time the
        // screen is hidden.
        FavoritesManager.getInstance(this).addListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        FavoritesManager.getInstance(this).addListener(this);

        // The star is refreshed on every start, so changes made on other screens show up.
        Station station = getStation();
        updateFavoriteButton(station);
    }

    @Override
    protected void onStop() {
        FavoritesManager.getInstance(this).removeListener(this);
        super.onStop();
    }

    protected abstract Station getStation();

    protected void updateFavoriteButton(Station station) {
        // The layout must contain buttonFavorite for the icon to be set.
        ImageView button = (ImageView) findViewById(R.id.buttonFavorite);

        // Empty star by default, filled star when the station is stored as a favorite.
        int iconId = R.drawable.ic_action_star_0;
        if (FavoriteDatabase.getInstance(this).isFavoriteStation(station)) {
            iconId = R.drawable.ic_action_star_10;
        }
        button.setImageDrawable(this.getResources().getDrawable(iconId));
    }

    /**
     * A removal shows the favorites dialog; an addition shows a confirmation for the chosen
     * profile.
     */
    @Override
    public void onStationRemoved(Station station) {
        FavoriteDialogs.show(this, this, station);
    }

    @Override
    public void onStationAdded(Station station, FavoriteProfile favProfile, List<Integer> openProfiles) {
        FavoriteDialogs.showConfirmation(this, station, favProfile, openProfiles);
    }

    @Override
    public void onLoaded() {
        // Recorded so that going back reports the change to the caller; the star shows it now.
        favoritesChanged = true;
        updateFavoriteButton(getStation());
    }

    @Override
    public void onError(String response) {
        // After an error the star is redrawn from the stored state so it matches what was actually
        // saved.
        updateFavoriteButton(getStation());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // A child screen returning OK with new_profile counts as a change, so it is forwarded
        // further up on back.
        if(resultCode == RESULT_OK && intent != null && intent.hasExtra("new_profile")) {
            favoritesChanged = true;
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed, which finishes the activity; without a
        // change the default result stays.
        if(favoritesChanged) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("new_profile", true);
            setResult(RESULT_OK, returnIntent);
        }

        super.onBackPressed();
    }

    public void onFavoriteButtonClick(View v) {
        // Only favorite profiles matching the station's power sources are offered.
        List<FavoriteProfile> allProfiles = ProfileManager.getInstance(this).getFavoriteProfilesForPowerSources(getStation().getPowerSources());
        FavoritesManager.getInstance(this).addStationToFavorites(this, allProfiles, getStation());
    }

    public void onNavigationClick(View v) {
        startNavigation();
    }

    protected void startNavigation() {
        // Without a station there is nothing to navigate to.
        if (getStation() == null) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Coordinates plus encoded address as a query with driving mode, for example
        // geo:52.5,13.4?q=Main%20Street%201&mode=d.
        intent.setData(Uri.parse("geo:"
                + getStation().getLat()
                + ","
                + getStation().getLon()
                + "?q="
                + Uri.encode(getStation().getFullAddress())
                + "&mode=d"));
        // NEW_TASK starts the map app in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try{
            // resolveActivity handles the case of no map app; the catch handles a start that still
            // finds no activity.
            if(intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                showMapsInstallToast();
            }
        }catch(ActivityNotFoundException ex){
            showMapsInstallToast();
        }
    }

    private void showMapsInstallToast() {
        Toast.makeText(this, R.string.toast_install_maps_app, Toast.LENGTH_SHORT).show();
    }
}
