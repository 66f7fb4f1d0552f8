/*
 * Describes a price alert push on the price_alert channel: the launch intent asks to open
 * favorites and carries the whole push data nested under dataBundle.
 */
package de.valvirel.mehr_tanken.utils.notifications;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken_common.storage.ModelPrefs;

public class PriceAlertNotification extends BaseNotification {

    PriceAlertNotification(Context context, Bundle extras) {
        super(context, extras, "price_alert");
    }

    @Override
    public Bundle buildExtras() {
        Bundle data = new Bundle();
        data.putBoolean("openFavorites", true);
        data.putBundle("dataBundle", super.getExtras());
        return data;
    }

    @Override
    public Notification customize(Notification notification) {
        Context context = getContext();
        // When the user's push sound setting is off, the sound default set by the base is dropped
        // and only vibration remains.
        if(!ModelPrefs.getInstance().getNotificationSettings(context).isPushSoundEnabled) {
            notification = applyVibrateOnly(notification);
        }

        return notification;
    }

    @Override
    public String getTitle() {
        return super.getContext().getResources().getString(R.string.push_title_price_alarm);
    }
}
