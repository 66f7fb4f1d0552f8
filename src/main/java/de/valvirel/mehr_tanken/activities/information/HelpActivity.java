/*
 * Points the inherited web view wrapper at the API path with "help" appended, and reports the
 * corporate communication tracking screen.
 */
package de.valvirel.mehr_tanken.activities.information;

import de.valvirel.mehr_tanken.request_utils.ApiClient;
import de.valvirel.mehr_tanken.utils.tracking.TrackingScreen;

public class HelpActivity extends WebViewWrapperActivity {
    @Override
    protected String onSyncComplete() {
        return ApiClient.getApiPath() + "help";
    }

    @Override
    public TrackingScreen getHolder() {
        return TrackingScreen.CORPORATE_COMMUNICATION;
    }
}
