/*
 * Favorite-profile screen built on BaseProfileActivity. createProfile loads an existing favorite
 * when a "profile_id" extra is present and otherwise reads a new one from the intent extras.
 * getProfile builds the profile from the current profileView state. onCreate also lists the titles
 * of all stored favorite profiles and starts with a canceled result. The power-source toggle is
 * shown only for a new profile opened without a station extra.
 */
package de.valvirel.mehr_tanken.activities.profile;

import android.os.Bundle;
import android.widget.TextView;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.database.ProfileManager;
import de.valvirel.mehr_tanken.utils.tracking.TrackingScreen;
import de.valvirel.mehr_tanken_common.models.SearchProfile;
import de.valvirel.mehr_tanken_common.models.search_profiles.FavoriteProfile;
import de.valvirel.mehr_tanken_common.storage.BundleUtils;

import java.util.List;

public class AddFavoriteProfileActivity extends BaseProfileActivity {

    private final static String TAG = AddFavoriteProfileActivity.class.getSimpleName();

    private FavoriteProfile favoriteProfile = null;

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

        setContentView(R.layout.activity_add_favorite_profile);

        // This must run after setContentView, because it looks up the otherFavLists view.
        saveAndFinish();

        // The result stays canceled unless a later setResult replaces it.
        setResult(RESULT_CANCELED);
    }

    private void saveAndFinish() {

        // otherFavLists
        List<FavoriteProfile> list = ProfileManager.getInstance(this).getFavoriteProfiles();
        TextView otherFavLists = (TextView) findViewById(R.id.otherFavLists);
        String text = "";
        // Example: titles A, B, C give "A, B, C"; only the last title gets no trailing separator,
        // and an empty list gives "".
        for (int id = 0; id < list.size(); id++) {

            if ((id + 1) != list.size()) {
                text = text + list.get(id).getTitle() + ", ";
            } else {
                text = text + list.get(id).getTitle();
            }
        }

        otherFavLists.setText(text);
    }

    @Override
    protected void initContent() {
        profileView.setupSortList2();
    }

    protected FavoriteProfile hasUnsavedChanges() {

        // Aktives Profil gefunden
        if (BundleUtils.hasKey(getIntent(), "profile_id")) {
            // The id extra is read as a String and parsed, so a non-numeric value throws
            // NumberFormatException.
            return ProfileManager.getInstance(this).getFavoriteProfileById(Integer.valueOf(getIntent().getExtras().getString(
                "profile_id")));
        } else {
            // Without an id, a new profile is read from the extras together with the superclass's
            // existing search profiles.
            return new FavoriteProfile().readFromBundle(getIntent().getExtras(), super.getSearchProfiles());
        }
    }

    protected FavoriteProfile showDiscardDialog() {
        // A NullPointerException is caught, and the method then returns the previously built
        // profile, or null if none was built yet.
        try {
            favoriteProfile = ((FavoriteProfile) profileView.buildProfile());

        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return favoriteProfile;
    }

    @Override
    protected void initView() {
        super.initView();
        profileView.setPowerSourceToggleVisible(applyStationExtra());
    }

    private boolean applyStationExtra() {
        // True only when the profile is new and no station extra was passed.
        return !hasStationExtra() && isNewProfile;
    }

    @Override
    public TrackingScreen getHolder() {
        return TrackingScreen.PROFILE_FAVORITE;
    }
}
