/*
 * Base activity that ties an ad banner helper and an analytics sender to the activity lifecycle.
 * Every setContentView variant loads an ad into the new layout, and the banner is paused, resumed
 * and destroyed along with the activity. The analytics session runs from onStart to onStop. A
 * view-appeared report is sent on each resume for AdPhase.OnEnter, or, for subclasses returning
 * OnLeave, only on the pause that finishes the activity. It also offers small null-tolerant view
 * helpers and access to all search profiles.
 */
package de.valvirel.mehr_tanken.activities.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.database.ProfileManager;
import de.valvirel.mehr_tanken.listeners.HolderListener;
import de.valvirel.mehr_tanken.utils.KeyboardUtils;
import de.valvirel.mehr_tanken.utils.Logger;
import de.valvirel.mehr_tanken.utils.ads.AdBannerHelper;
import de.valvirel.mehr_tanken.utils.tracking.AnalyticsSender;
import de.valvirel.mehr_tanken_common.models.SearchProfile;
import de.valvirel.mehr_tanken_common.storage.TextViewHelper;

import java.util.List;

public abstract class BaseActivity extends AppCompatActivity implements HolderListener {

    /**
     * Chooses when sendViewAppeared fires: OnEnter on every onResume, OnLeave once in onPause when
     * finishing.
     */
    public enum AdPhase {
        OnEnter,
        OnLeave
    }

    /**
     * Ad banner helper shared with subclasses; each setContentView variant and lifecycle callback
     * below forwards to it.
     */
    protected final AdBannerHelper screenTracker = new AdBannerHelper();

    /**
     * Analytics sender whose session brackets onStart and onStop; it sends the view and event
     * reports.
     */
    private AnalyticsSender adTracker = new AnalyticsSender();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home (up) button acts like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * A layout without progress_spinner is ignored; any other failure is printed rather than
     * thrown.
     */
    protected void setProgressVisible(boolean visible) {
        try {
            ProgressBar prog = (ProgressBar) findViewById(R.id.progress_spinner);

            if(prog != null) {
                prog.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // super runs first so the layout exists before the ad is loaded into it.
        super.setContentView(layoutResID);
        this.screenTracker.loadAd(this);
    }

    @Override
    public void setContentView(View view) {
        // The view-based variants hand the new root view to the helper to place the ad in.
        super.setContentView(view);
        this.screenTracker.loadAdInto(view, this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        this.screenTracker.loadAdInto(view, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.screenTracker.onPause(this);
        // isFinishing separates leaving this screen for good from going to the background, so
        // OnLeave is reported once.
        if(isFinishing() && getAdPhase() == AdPhase.OnLeave) {
            adTracker.sendViewAppeared(this, this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // OnEnter is reported on every resume, including returns from other screens.
        if(getAdPhase() == AdPhase.OnEnter) {
            adTracker.sendViewAppeared(this, this);
        }
        this.screenTracker.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // Ad teardown errors are logged so that super.onDestroy still runs.
        try {
            this.screenTracker.onDestroy(this);
        } catch (Exception e) {
            Logger.error(BaseActivity.class, e);
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            Bundle extras = getIntent().getExtras();

            // Only the key's presence counts; its value is ignored.
            if (extras != null && extras.containsKey("use_ad_keywords_cache")) {
                this.screenTracker.enableKeywords(this);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        adTracker.startSession();
    }

    @Override
    protected void onStop() {
        adTracker.stopSession();
        super.onStop();
    }

    /**
     * Sends the given event together with getHolder(), which this class does not define.
     */
    protected void showAd(de.a.a.b_2 analyticsEvent) {
        adTracker.sendEvent(this, analyticsEvent, getHolder());
    }

    protected void reportScreenView() {
        this.screenTracker.fetchAd(this);
    }

    /**
     * Clearing with null removes all extras, so later reads of getIntent() see none.
     */
    protected void clearIntentExtras() {
        if (getIntent() != null)
        {
            getIntent().replaceExtras((Bundle) null);
        }
    }

    protected void hideKeyboard() {
        KeyboardUtils.hideKeyboard(this, getCurrentFocus());
    }

    protected void setKeyboardAlwaysHidden() {
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Returns null when no such view exists; a view that is not a TextView throws
     * ClassCastException.
     */
    public TextView findTextViewById(int resourceId) {
        return (TextView) findViewById(resourceId);
    }

    public void setTextIfPresent(TextView target, String text) {
        if (target != null) {
            target.setText(text);
        }
    }

    public void setTextById(int viewId, String text) {
        TextView target = (TextView) findViewById(viewId);
        TextViewHelper.setText(target, text);
    }

    public void setVisibilityIfPresent(View target, int visibility) {
        if (target != null) {
            target.setVisibility(visibility);
        }
    }

    // Helpers
    protected View inflateLayout(int layoutId, ViewGroup parent) {
        // Returns null instead of inflating when no inflater service is available.
        return getInflater() != null ? getInflater().inflate(layoutId, parent) : null;
    }

    private LayoutInflater getInflater() {
        return (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Default phase; subclasses override to report on leaving instead.
     */
    protected AdPhase getAdPhase() {
        return AdPhase.OnEnter;
    }

    protected List<SearchProfile> getSearchProfiles() {
        // The application context is handed to the singleton rather than this activity.
        return ProfileManager.getInstance(this.getApplicationContext()).getAllProfiles();
    }
}
