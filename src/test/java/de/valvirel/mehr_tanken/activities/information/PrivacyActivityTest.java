/*
 * Checks the privacy screen. Its text is fetched from the backend, cached in the "myFavPrefs"
 * preferences and shown in the WebView with the privacy_szm_html string appended. The analytics
 * switch stores the opt-out both in those preferences and in GoogleAnalytics. Once the switchSZM
 * switch is turned off, INFOnline log entries stay absent after the application's onCreate runs
 * again.
 */
package de.valvirel.mehr_tanken.activities.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static de.valvirel.mehr_tanken.request_utils.BackendTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.Switch;

import com.google.android.gms.analytics.GoogleAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import de.valvirel.mehr_tanken.request_utils.BackendTestSupport;
import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.MtApplication;
import de.valvirel.mehr_tanken.executors.BackgroundExecutor;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    @Test
    public void thePrivacyTextIsShownAndCachedAndTheAnalyticsOptOutIsStored() throws Exception {
        BackendTestSupport.useBackend();
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        SharedPreferences prefs = activity.getSharedPreferences("myFavPrefs", Context.MODE_PRIVATE);
        // The appearance of the cached "privacy_text" key is the signal that the backend answer
        // arrived.
        waitFor(() -> prefs.contains("privacy_text"));

        assertTrue(prefs.getString("privacy_text", "").contains("<h1>Datenschutz</h1>"));
        ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadDataWithBaseURL();
        assertTrue(page.data.contains("<h1>Datenschutz</h1>"));
        // The privacy_szm_html string must end the loaded page, after the backend text.
        assertTrue(page.data.endsWith(activity.getString(R.string.privacy_szm_html)));

        Switch analytics = activity.findViewById(R.id.switchGoogleAnalytics);
        // Checked means analytics is on; a single click flips the preference, the GoogleAnalytics
        // flag and the switch together.
        assertTrue(analytics.isChecked());
        analytics.performClick();
        assertTrue(prefs.getBoolean("google_analytics_app_opt_out", false));
        assertTrue(GoogleAnalytics.getInstance(activity).getAppOptOut());
        assertFalse(analytics.isChecked());
    }

    @Test
    public void measurementSwitchedOffStaysOffAfterTheAppStartsAgain() {
        // Screens are counted at once instead of on a background thread.
        BackgroundExecutor.setExecutor(Runnable::run);
        try {
            PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
            // Log entries under the INFOnline tag show that the screen was counted; the inline
            // executor makes them present right after setup.
            assertFalse(ShadowLog.getLogsForTag("INFOnline").isEmpty());
            activity.findViewById(R.id.switchSZM).performClick();

            ((MtApplication) activity.getApplication()).onCreate();
            // onCreate has just run again as it would after a restart; clearing the log means that
            // any INFOnline entry below comes from the license screen.
            ShadowLog.clear();
            Robolectric.buildActivity(LicenseActivity.class).setup();
            assertTrue(ShadowLog.getLogsForTag("INFOnline").isEmpty());
        } finally {
            // Resets the executor even when an assertion fails.
            BackgroundExecutor.setExecutor(null);
        }
    }
}
