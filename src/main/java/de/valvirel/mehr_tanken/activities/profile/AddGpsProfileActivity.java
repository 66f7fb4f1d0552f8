/*
 * GPS-profile screen built on BaseProfileActivity. It loads an existing GpsProfile by the numeric
 * "profile_id" extra or reads a new one from the intent extras. getProfile returns whatever
 * profileView currently builds, and the result starts out canceled.
 */
package de.valvirel.mehr_tanken.activities.profile;

import android.os.Bundle;
import android.view.MenuItem;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.database.ProfileManager;
import de.valvirel.mehr_tanken.utils.tracking.TrackingScreen;
import de.valvirel.mehr_tanken_common.models.SearchProfile;
import de.valvirel.mehr_tanken_common.models.search_profiles.GpsProfile;
import de.valvirel.mehr_tanken_common.storage.BundleUtils;

public class AddGpsProfileActivity extends BaseProfileActivity {

    private GpsProfile gpsProfile = null;

    @Override
    protected SearchProfile getProfile() {
        return showDiscardDialog();
    }

    @Override
    protected SearchProfile createProfile() {
        return hasUnsavedChanges();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_search_settings_gps);
        // The result stays canceled unless a later setResult replaces it.
        setResult(RESULT_CANCELED);
    }

    @Override
    protected void initContent() {
        profileView.showAllDialogs();
    }

    protected GpsProfile hasUnsavedChanges() {

        // Aktives Profil gefunden
        if (BundleUtils.hasKey(getIntent(), "profile_id")) {
            // The id extra is parsed from a String, so a non-numeric value throws
            // NumberFormatException.
            return ProfileManager.getInstance(this).getGpsProfileById(Integer.valueOf(getIntent()
                .getExtras()
                .getString("profile_id")));
        } else {
            return new GpsProfile().readFromBundle(getIntent().getExtras(), super.getSearchProfiles());
        }
    }

    protected GpsProfile showDiscardDialog() {
        try {
            // On a NullPointerException, the last successfully built profile is returned, or null
            // if none was built.
            gpsProfile = ((GpsProfile) profileView.buildProfile());

        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return gpsProfile;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow behaves like back; true is returned for every menu item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return true;
    }

    @Override
    public TrackingScreen getHolder() {
        return TrackingScreen.PROFILE_GPS_SEARCH;
    }
}
