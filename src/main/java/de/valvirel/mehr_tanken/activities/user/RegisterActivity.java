/*
 * Registration screen that reports the login tracking screen and supplies the fixed path
 * "mobile/register" to its web-view base class.
 */
package de.valvirel.mehr_tanken.activities.user;

import de.valvirel.mehr_tanken.activities.information.WebViewWrapperActivity;
import de.valvirel.mehr_tanken.utils.tracking.TrackingScreen;

public class RegisterActivity extends WebViewWrapperActivity {

    @Override
    public TrackingScreen getHolder() {
        return TrackingScreen.LOGIN;
    }

    @Override
    protected String onSyncComplete() {
        return "mobile/register";
    }
}
