/*
 * Location-profile screen built on BaseProfileActivity. It loads an existing LocationProfile by
 * numeric "profile_id", or builds a new one from the extras when the id is missing or is the
 * string "new_profile". getProfile returns the profile built from profileView. A LocationHelper is
 * connected in onStart and disconnected in onStop, so it is active only while the screen is
 * visible.
 */
package de.valvirel.mehr_tanken.activities.profile;

import android.os.Bundle;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.database.ProfileManager;
import de.valvirel.mehr_tanken.utils.location.LocationHelper;
import de.valvirel.mehr_tanken.utils.tracking.TrackingScreen;
import de.valvirel.mehr_tanken_common.models.SearchProfile;
import de.valvirel.mehr_tanken_common.models.search_profiles.LocationProfile;
import de.valvirel.mehr_tanken_common.storage.BundleUtils;

public class AddLocationProfileActivity extends BaseProfileActivity {

    private final static String TAG = AddLocationProfileActivity.class.getSimpleName();
    private LocationHelper locationHelper;
    private LocationProfile locationProfile = null;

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
        // Window features must be requested before super.onCreate and before any content is set,
        // which is why this call comes first.
        supportRequestWindowFeature(5);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_search_settings_location);

        // The helper is created here so that it exists before onStart calls connect.
        locationHelper = new LocationHelper(this);

        hasUnsavedChanges();
        setResult(RESULT_CANCELED);
    }

    protected LocationProfile hasUnsavedChanges() {

        // Aktives Profil gefunden
        if (BundleUtils.hasKey(getIntent(), "profile_id")) {

            Object value = getIntent().getExtras().get("profile_id");

            // "new_profile" is the marker AddProfilesActivity puts into "profile_id"; any other
            // value is parsed as a numeric id, and a non-numeric value throws
            // NumberFormatException.
            if (value instanceof String && value.equals("new_profile")) {
                return new LocationProfile().readFromBundle(getIntent().getExtras(), super.getSearchProfiles());
            } else {
                return ProfileManager.getInstance(this).getLocationProfileById(Integer.valueOf(getIntent()
                    .getExtras()
                    .getString("profile_id")));
            }

        } else {
            return new LocationProfile().readFromBundle(getIntent().getExtras(), super.getSearchProfiles());
        }
    }

    protected LocationProfile showDiscardDialog() {
        try {
            // On a NullPointerException, the previously built profile, or null, is returned.
            locationProfile = ((LocationProfile) profileView.buildProfile());

        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return locationProfile;

    }

    @Override
    protected void initContent() {
        profileView.reloadAllDialogs();
    }


    @Override
    protected void onStart() {
        super.onStart();
        locationHelper.connect();
    }

    @Override
    protected void onStop() {
        // Disconnecting before super.onStop mirrors the connect in onStart, so the helper runs
        // only while the screen is visible.
        locationHelper.disconnect();
        super.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public TrackingScreen getHolder() {
        return TrackingScreen.PROFILE_LOCATION;
    }
}
