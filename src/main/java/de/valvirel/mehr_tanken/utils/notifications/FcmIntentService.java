/*
 * Turns push data queued by the messaging service into a shown notification on a background job
 * thread, but only when the notifications_active preference is true; it counts as false when never
 * set. The presence of a newsId key picks the news notification, and anything else becomes a price
 * alert.
 */
package de.valvirel.mehr_tanken.utils.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.JobIntentService;

import de.valvirel.mehr_tanken.utils.Logger;
import de.valvirel.mehr_tanken_common.storage.BundleUtils;

public class FcmIntentService extends JobIntentService {

    private final String TAG = FcmIntentService.class.getSimpleName();

    public static void enqueue(Context context, Intent workIntent) {
        // Work is queued under the fixed job id 1, and onHandleWork receives each queued intent in
        // turn.
        enqueueWork(context, FcmIntentService.class, 1, workIntent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        Logger.warn(TAG, "Received notification");
        boolean enabled = getSharedPreferences("myFavPrefs", MODE_PRIVATE).getBoolean("notifications_active", false);

        if(enabled) {
            if(intent != null) {
                Bundle data = intent.getExtras();
                Logger.warn(TAG, "Notification data: " + new com.google.gson.Gson().toJson(data.keySet()));
                BaseNotification pushNotification = createNotification(data);
                Notification notification = pushNotification.buildNotification();
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // A fixed id means each new push replaces the notification still on screen instead
                // of adding another.
                int id = 1;
                manager.notify(id, notification);
            }
        } else {
            Logger.warn(TAG, "Received notification, but prevented its publication");
        }
    }

    private BaseNotification createNotification(Bundle data) {
        // Only the key's presence is checked; the chosen class gets the whole data bundle.
        if(BundleUtils.hasKey(data, "newsId")) {
            Logger.warn(TAG, "Received notification: news");
            return new NewsNotification(this, data);
        } else {
            Logger.warn(TAG, "Received notification: price alert");
            return new PriceAlertNotification(this, data);
        }
    }
}
