/*
 * Fills the help text screen with the licence text and reports it under the corporate
 * communication tracking screen.
 */
package de.valvirel.mehr_tanken.activities.information;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.utils.tracking.TrackingScreen;

/**
 * Licences of the libraries the app uses.
 */
public class LicenseActivity extends HelpTextActivity {

    @Override
    public TrackingScreen getHolder() {
        return TrackingScreen.CORPORATE_COMMUNICATION;
    }

    @Override
    int getHelpTextResId() {
        return R.string.license_text;
    }
}
