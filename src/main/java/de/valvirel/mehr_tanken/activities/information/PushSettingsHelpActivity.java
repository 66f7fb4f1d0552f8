/*
 * Gives HelpTextActivity the price-alert help string to display and reports the screen as SETTINGS
 * for tracking.
 */
package de.valvirel.mehr_tanken.activities.information;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.utils.tracking.TrackingScreen;

public class PushSettingsHelpActivity extends HelpTextActivity {

    @Override
    public TrackingScreen getHolder() {
        return TrackingScreen.SETTINGS;
    }

    @Override
    int getHelpTextResId() {
        return R.string.price_alert_help;
    }
}
