/*
 * Shows the privacy text in a WebView together with two switches, one for SzmSettings and one for
 * Google Analytics opt-out. onCreate starts an ApiClient fetch. A successful fetch caches the
 * returned HTML in the "myFavPrefs" preferences and renders it. A failed fetch renders the cached
 * copy, or a bundled string resource when nothing has been cached yet. Every rendered page gets
 * the same charset meta tag in front and the privacy_szm_html resource after it. onStart sets both
 * switches from their current settings each time the screen becomes visible.
 */
package de.valvirel.mehr_tanken.activities.information;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.google.android.gms.analytics.GoogleAnalytics;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.activities.base.ContentActivity;
import de.valvirel.mehr_tanken.models.api_models.GetPrivacyResponse;
import de.valvirel.mehr_tanken.request_utils.ApiClient;
import de.valvirel.mehr_tanken.request_utils.ResponseListener;
import de.valvirel.mehr_tanken.utils.SzmSettings;
import de.valvirel.mehr_tanken.utils.tracking.TrackingScreen;

public class PrivacyActivity extends ContentActivity implements ResponseListener<GetPrivacyResponse> {

    private final static String TAG = PrivacyActivity.class.getSimpleName();

    private WebView webView;
    private Activity activity;
    private Context context;
    private SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view_wrapper);
        context = this;
        activity = this;
        // This one preferences file holds both keys this class writes: the cached "privacy_text"
        // and the "google_analytics_app_opt_out" flag.
        preferences = activity.getSharedPreferences("myFavPrefs", Context.MODE_PRIVATE);

        webView = (WebView) findViewById(R.id.webview);

        // This activity explicitly shows the switch block of the shared web_view_wrapper layout.
        LinearLayout szmWrapper = (LinearLayout) findViewById(R.id.szmWrapper);
        szmWrapper.setVisibility(View.VISIBLE);

        // The result arrives in onSuccess or onError, and the page stays blank until one of them
        // runs.
        new ApiClient(this, this).fetchPrivacy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow behaves like back; true is returned for every item, so all menu selections
        // are treated as handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return true;
    }

    @Override
    public void onSuccess(GetPrivacyResponse response) {
        // A null response is ignored and leaves the page blank; a non-null response must carry a
        // non-null getPrivacy().
        if (response != null) {
            // Caching before rendering means a later failed fetch falls back to the most recently
            // fetched text.
            savePrivacyText(response.getPrivacy().html);
            loadHtml(response.getPrivacy().html);
        }
    }

    private void savePrivacyText(String privacyText) {
        final SharedPreferences.Editor prefEdit = preferences.edit();
        prefEdit.putString("privacy_text", privacyText);
        prefEdit.apply();
    }

    @Override
    public void onError(Exception ex, int responseCode) {
        loadHtml(getCachedPrivacyText());
    }

    /**
     * Example: body "<p>x</p>" becomes the meta tag + "<p>x</p>" + the privacy_szm_html string,
     * loaded as UTF-8 text/html with a null base URL.
     */
    private void loadHtml(String body) {
        String html = "<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" />" + body + onSyncComplete();
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    private String onSyncComplete() {
        return activity.getResources().getString(R.string.privacy_szm_html);
    }

    /**
     * The bundled privacy_html resource is returned only while "privacy_text" has never been
     * stored.
     */
    private String getCachedPrivacyText() {
        return preferences.getString("privacy_text", activity.getResources().getString(R.string.privacy_html));
    }

    /**
     * The cast requires the clicked view to be a Switch; its checked state is read after the click
     * has toggled it.
     */
    public void onToggleClickedSZM(View view) {

        if (((Switch) view).isChecked()) {
            SzmSettings.enableSzm(getApplicationContext());
        } else {
            SzmSettings.disableSzm(getApplicationContext());
        }
    }

    public void onToggleClickedGoogleAnalytics(View view) {
        // The stored value is the inverse of the switch: checked means allowed, so opt-out is
        // false.
        boolean isAllowed = ((Switch) view).isChecked();

        boolean isDisabled = !isAllowed;

        // The opt-out is applied to the GoogleAnalytics instance and also persisted under
        // "google_analytics_app_opt_out".
        GoogleAnalytics.getInstance(getApplicationContext()).setAppOptOut(isDisabled);
        SharedPreferences.Editor spEdit = preferences.edit();
        spEdit.putBoolean("google_analytics_app_opt_out", isDisabled);
        spEdit.apply();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Switch togle = (Switch) findViewById(R.id.switchSZM);
        togle.setChecked(SzmSettings.isSzmEnabled(getApplicationContext()));

        // The switch state comes from the GoogleAnalytics instance, not from the persisted
        // preference.
        GoogleAnalytics googleAnalytics = GoogleAnalytics.getInstance(getApplicationContext());
        Switch googleAnalyticsSwitch = (Switch) findViewById(R.id.switchGoogleAnalytics);
        // The switch shows the negation of getAppOptOut().
        googleAnalyticsSwitch.setChecked(!googleAnalytics.getAppOptOut());
    }

    @Override
    public TrackingScreen getHolder() {
        return TrackingScreen.CORPORATE_COMMUNICATION;
    }
}
