/*
 * Checks that a push message handled by FcmIntentService after start-up raises no notification and
 * leaves the notifications_active preference false. The test starts StartActivity against the test
 * backend and waits until an FCM token is stored in ModelPrefs. It then lets the backend requests
 * finish, closes the activity and calls onHandleWork directly with an Intent that carries a
 * message extra. Last, it inspects Robolectric's shadow NotificationManager.
 */
package de.valvirel.mehr_tanken.utils.notifications;

import static de.valvirel.mehr_tanken.request_utils.BackendTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import de.valvirel.mehr_tanken.activities.StartActivity;
import de.valvirel.mehr_tanken.request_utils.BackendTestSupport;
import de.valvirel.mehr_tanken_common.storage.ModelPrefs;

@RunWith(RobolectricTestRunner.class)
public class FcmIntentServiceTest {

    @Test
    public void afterTheGcmCutoffAPushStaysBehindTheGate() throws Exception {
        BackendTestSupport.useBackend();
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        FcmIntentService service = Robolectric.buildService(FcmIntentService.class).create().get();
        // The FCM token arrives, but PushRegistrar registers to GCM only before 11 April 2019,
        // so notifications_active is never set and the first commit's gate drops the push.
        waitFor(() -> !ModelPrefs.getString(service, ModelPrefs.PrefKey.FCM_TOKEN).isEmpty());
        // Lets the backend requests started so far finish before the push is handled.
        BackendTestSupport.awaitRequests();
        start.close();
        Intent push = new Intent();
        push.putExtra("message", "Diesel 1,299 at your favourite");
        service.onHandleWork(push);

        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        // The flag is read from the myFavPrefs file with false as the default, so a missing key
        // passes just as a stored false does.
        assertFalse(service.getSharedPreferences("myFavPrefs", Context.MODE_PRIVATE).getBoolean("notifications_active", false));
    }
}
