package de.valvirel.mehr_tanken.utils.notifications;

import static de.valvirel.mehr_tanken.request_utils.BackendTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.activities.StartActivity;
import de.valvirel.mehr_tanken.request_utils.BackendTestSupport;
import de.valvirel.mehr_tanken.utils.PushRegistrar;
import de.valvirel.mehr_tanken_common.storage.ModelPrefs;

@RunWith(RobolectricTestRunner.class)
public class FcmIntentServiceTest {

    @After
    public void realClock() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    @Test
    public void afterPushRegistrationAPriceAlertIsPosted() throws Exception {
        BackendTestSupport.useBackend();
        // PushRegistrar registers only before its cutoff (11 April 2019): the device clock says March 2019,
        // and, as in a new process, no PushRegistrar from an earlier test is left.
        DateTimeUtils.setCurrentMillisOffset(new DateTime(2019, 3, 1, 12, 0).getMillis() - System.currentTimeMillis());
        java.lang.reflect.Field instance = PushRegistrar.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        FcmIntentService service = Robolectric.buildService(FcmIntentService.class).create().get();
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent push = new Intent();
        push.putExtra("message", "Diesel 1,299 at your favourite");
        service.onHandleWork(push);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        SharedPreferences prefs = service.getSharedPreferences("myFavPrefs", Context.MODE_PRIVATE);
        waitFor(() -> prefs.getBoolean("notifications_active", false));
        assertFalse(prefs.getString("registration_id", "").isEmpty());
        assertFalse(ModelPrefs.getString(service, ModelPrefs.PrefKey.FCM_TOKEN).isEmpty());
        BackendTestSupport.awaitRequests();
        start.close();

        service.onHandleWork(push);
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals(service.getString(R.string.push_title_price_alarm), shadowOf(notification).getContentTitle().toString());
        assertEquals("Diesel 1,299 at your favourite", shadowOf(notification).getContentText().toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(StartActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("openFavorites", false));
    }
}
