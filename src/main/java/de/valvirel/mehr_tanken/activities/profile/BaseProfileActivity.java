/*
 * Runs a screen for creating or editing one search profile, with the concrete profile type, its
 * storage and extra content supplied by subclasses. On the first start it builds a
 * SearchProfileEditor over the root content view, after filling in default fuels and, for unsaved
 * non-route profiles, a power source from the theme. Submitting checks name uniqueness and the
 * validity flag, saves through ProfileManager, may attach a favorite station from the intent, then
 * sets RESULT_OK and leaves. Leaving with unsaved edits asks first, and confirming copies the
 * original profile back. The profile survives recreation through the instance-state bundle.
 */
package de.valvirel.mehr_tanken.activities.profile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.activities.base.BaseActivity;
import de.valvirel.mehr_tanken.activities.base.ContentActivity;
import de.valvirel.mehr_tanken.database.ProfileManager;
import de.valvirel.mehr_tanken.utils.DefaultIds;
import de.valvirel.mehr_tanken.utils.Logger;
import de.valvirel.mehr_tanken.utils.SearchProfileUtils;
import de.valvirel.mehr_tanken.views.SearchProfileEditor;
import de.valvirel.mehr_tanken_common.options.LocationSource;
import de.valvirel.mehr_tanken_common.storage.CollectionUtils;
import de.valvirel.mehr_tanken_common.storage.ThemeHelper;
import de.valvirel.mehr_tanken_common.models.SearchProfile;
import de.valvirel.mehr_tanken_common.models.Station;

public abstract class BaseProfileActivity<T extends SearchProfile> extends ContentActivity {
    /**
     * Stays null until initView runs, and onStart uses null to mean the editor has not been built
     * yet.
     */
    protected SearchProfileEditor profileView;
    protected boolean isNewProfile;
    /**
     * Starts as canceled and becomes RESULT_OK only after a save, which lets onBackPressed leave
     * without the discard dialog.
     */
    protected int resultCode = RESULT_CANCELED;

    @Override
    protected void onStart() {
        super.onStart();

        // onStart runs on every return to the foreground, so without this guard the editor would
        // be rebuilt and the current edits lost.
        if (profileView == null) {
            initView();
        }
    }

    protected void initView() {
        // Defaults are written into the profile before the editor is built on it, and
        // resetOriginalProfile is called right after.
        T profile = createProfile();
        applyDefaultFuels(profile);
        applyDefaultPowerSource(profile);

        profileView = new SearchProfileEditor(this, findViewById(android.R.id.content), profile);
        profileView.resetOriginalProfile();
        profileView.showSubmitButton();
        initContent();
        updateTitleForId(profile.id);

        // an id of -1 marks a profile that has not been saved yet
        isNewProfile = profile.id == -1;
    }

    private void applyDefaultPowerSource(T profile) {
        // Only an unsaved profile (id -1) outside Route mode gets the theme-based power source;
        // saved profiles keep their stored value.
        if (profile.id == -1 && profile.searchMode != LocationSource.Route) {
            profile.setPowerSource(ThemeHelper.getThemeType(this));
        }
    }

    protected void applyDefaultFuels(SearchProfile profile) {
        // Defaults are filled in only when no fuel is selected, so an existing selection is never
        // replaced.
        if (CollectionUtils.isEmpty(profile.getFuelParams().getFuels())) {
            profile.getFuelParams().setFuels(DefaultIds.getDefaultFuels(this));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The current profile is written into the same bundle as the superclass state.
        outState.putAll(getProfile().createBundle());
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState == null)
            return;

        super.onRestoreInstanceState(savedInstanceState);
        // Android calls this after onStart, so profileView has already been built by initView
        // here; getProfile() serves as the reader, and its result replaces the editor's profile.
        profileView.setProfile(getProfile().readFromBundleUntyped(savedInstanceState, super.getSearchProfiles()));
    }

    private void updateTitleForId(int profileId) {

        // Only saved profiles switch the title and the submit text to edit mode; new profiles keep
        // the layout's defaults.
        if (profileId != -1) {
            if (getSupportActionBar() != null)
                getSupportActionBar().setTitle(R.string.activity_title_notifications_settings);

            Button button = ((Button) findViewById(R.id.button_submit));
            if (button != null)
                button.setText(R.string.edit_profile);
        }
    }

    public void onSubmitClicked(View view) {
        // The submit button's tag must hold a Boolean validity flag, which this cast unboxes.
        boolean isValid = (boolean) view.getTag();

        // Uniqueness is checked first, so a duplicate name shows its hint even when mandatory
        // fields are also missing.
        boolean isUnique = ProfileManager.getInstance(this).isProfileNameUnique(getProfile());
        if (!isUnique) {
            Toast.makeText(this, R.string.hint_profile_name_exists, Toast.LENGTH_SHORT).show();
        } else if (!isValid) {
            Toast.makeText(this, R.string.hint_fill_in_mandatory_fields, Toast.LENGTH_SHORT).show();
        } else {
            // This is read before saving because the save assigns a real id, after which the id
            // would no longer be -1.
            boolean isNewProfile = getProfile().id == -1;

            Intent result = new Intent();
            // The id returned by the save is stored in the profile, which applyStationExtra and
            // the result extra both need.
            getProfile().id = ProfileManager.getInstance(this).saveProfileWithPush(getProfile());

            // The "new_profile" extra carrying the new id is added only when a profile was
            // created, not when one was edited.
            if (isNewProfile)
                result.putExtra("new_profile", getProfile().id);

            if (SearchProfileUtils.isFavorite(getProfile()))
                applyStationExtra();

            setResult(RESULT_OK, result);
            // Set before onBackPressed so that hasUnsavedChanges returns false and the activity
            // finishes without asking.
            resultCode = RESULT_OK;
            this.onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        hideKeyboard();

        if (hasUnsavedChanges()) {
            showDiscardDialog();
        } else {
            super.onBackPressed();
        }
    }

    private boolean hasUnsavedChanges() {
        // Edits count as unsaved only until a successful submit has set resultCode to RESULT_OK.
        return profileView.hasChanges() && resultCode != RESULT_OK;
    }

    private void showDiscardDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.discard_input)
                .setPositiveButton(android.R.string.yes, (dialog, which) -> onDiscardConfirmed(dialog, which))
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    private void onDiscardConfirmed(DialogInterface dialog, int which) {
        resetProfileOnBackToOriginal();
    }

    private void resetProfileOnBackToOriginal() {
        if (getProfile() != null && profileView.getOriginalProfile() != null) {
            T profile = getProfile();
            SearchProfile originalProfile = profileView.getOriginalProfile();

            // The finally block makes the activity leave even when copying the original values
            // throws.
            try {
                profile.setProfile(originalProfile);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item triggers back navigation, but true is returned for every item, so all
        // of them count as handled.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }
        return true;
    }


    private void applyStationExtra() {
        // A station is attached only when the intent carries one and the profile has a saved id to
        // attach it to.
        if (hasStationExtra() && getProfile().id != -1) {
            try {
                String stationJson = getIntent().getStringExtra("station");
                // The extra is parsed as JSON with Gson, and a parse failure is only logged,
                // leaving the saved profile in place.
                Station station = new com.google.gson.Gson().fromJson(stationJson, Station.class);

                if (station != null) {
                    ProfileManager.getInstance(this).addFavorite(getProfile().id, station);
                }
            } catch (Exception ex) {
                Logger.error(BaseProfileActivity.class, ex);
            }
        }
    }

    protected abstract T getProfile();

    protected abstract T createProfile();

    protected abstract void initContent();

    protected boolean hasStationExtra() {
        return getIntent() != null && getIntent().hasExtra("station");
    }

    @Override
    protected BaseActivity.AdPhase getAdPhase() {
        return BaseActivity.AdPhase.OnLeave;
    }
}
