package de.valvirel.mehr_tanken.utils.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.activities.StartActivity;
import de.valvirel.mehr_tanken_common.models.NotificationSettings;
import de.valvirel.mehr_tanken_common.storage.ModelPrefs;

@RunWith(RobolectricTestRunner.class)
public class FcmIntentServiceTest {

    @Test
    public void aPriceAlertIsPostedOnlyWhileTheUserHasPushSwitchedOn() {
        FcmIntentService service = Robolectric.buildService(FcmIntentService.class).create().get();
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent push = new Intent();
        push.putExtra("message", "Diesel 1,299 at your favourite");

        NotificationSettings settings = ModelPrefs.getInstance().getNotificationSettings(service);
        settings.isPushEnabled = false;
        ModelPrefs.getInstance().setNotificationSettings(service, settings);
        service.onHandleWork(push);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        settings.isPushEnabled = true;
        settings.isPushSoundEnabled = false;
        ModelPrefs.getInstance().setNotificationSettings(service, settings);
        service.onHandleWork(push);

        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals(service.getString(R.string.push_title_price_alarm), shadowOf(notification).getContentTitle().toString());
        assertEquals("Diesel 1,299 at your favourite", shadowOf(notification).getContentText().toString());
        assertEquals(Notification.DEFAULT_VIBRATE, notification.defaults);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(StartActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("openFavorites", false));
        assertEquals("Diesel 1,299 at your favourite", open.getBundleExtra("dataBundle").getString("message"));
    }
}
