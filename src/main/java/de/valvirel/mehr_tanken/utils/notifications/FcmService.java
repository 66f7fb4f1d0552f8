/*
 * Receives Firebase Cloud Messaging events and prepares the device for them. A new or fetched
 * token is stored under FCM_TOKEN and then sent with the user's settings through PushRegistrar.
 * Incoming message data is copied into a Bundle and handed to FcmIntentService, which builds the
 * notification. checkPlayServices is the entry point from an activity: it fetches a token only
 * when Play services are available and none is stored. On Android 8.0 and later it also creates
 * the two channels the notification classes post to.
 */
package de.valvirel.mehr_tanken.utils.notifications;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.utils.Logger;
import de.valvirel.mehr_tanken.utils.PushRegistrar;
import de.valvirel.mehr_tanken_common.storage.ModelPrefs;

import java.util.Map;

public class FcmService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        Context context = getApplicationContext();
        ModelPrefs.putString(context, ModelPrefs.PrefKey.FCM_TOKEN, token);
        PushRegistrar.getInstance().sendSettings(this);

        Logger.debugSimpleName(this, "onNewToken");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Logger.debugSimpleName(this, "onMessageReceived: " + new Gson().toJson(remoteMessage.getData()));

        Map<String, String> data = remoteMessage.getData();
        Intent intent = new Intent(this, FcmIntentService.class);

        Bundle bundle = new Bundle();
        // Each data entry becomes a string extra under its own key, so keys such as message or
        // newsId reach the notification classes unchanged.
        com.annimon.stream.Stream.of(data).forEach(entry -> putEntry(bundle, entry));

        intent.putExtras(bundle);

        Context context = getApplicationContext();
        // The notification work runs in the job rather than inside this callback.
        FcmIntentService.enqueue(context, intent);
    }

    private static void putEntry(Bundle bundle, Map.Entry<String, String> entry) {
        bundle.putString(entry.getKey(), entry.getValue());
    }

    public static void checkPlayServices(Activity activity) {
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable((Context) activity);
        if(status == ConnectionResult.SUCCESS) {
            retrieveToken(activity);
        } else {
            // When services are missing or outdated the user is prompted to fix them, and no token
            // is fetched on this call.
            GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(activity);
        }

        // Channels are created whether or not Play services are available.
        createNotificationChannels(activity);
    }

    public static void retrieveToken(Context context) {
        // A stored, non-empty token skips the request; later token changes arrive through
        // onNewToken.
        if(TextUtils.isEmpty(ModelPrefs.getString(context, ModelPrefs.PrefKey.FCM_TOKEN))) {
            int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
            if(FirebaseInstanceId.getInstance() != null && status == ConnectionResult.SUCCESS) {
                // The fetch is asynchronous; on failure nothing is stored, so the next call tries
                // again because the token is still empty.
                FirebaseInstanceId.getInstance().getInstanceId()
                        .addOnSuccessListener(result -> storeToken(context, result));
            } else {
                Logger.warn(FcmService.class, "::retrieveToken -> FirebaseInstanceId.getInstance() == null");
            }
        } else {
            String logMessage = "::retrieveToken -> Token already stored";
            Logger.warn(FcmService.class, logMessage);
        }
    }

    private static void storeToken(Context context, com.google.firebase.iid.InstanceIdResult result) {
        ModelPrefs.putString(context, ModelPrefs.PrefKey.FCM_TOKEN, result.getToken());
        PushRegistrar.getInstance().sendSettings(context);
        String logMessage = "::retrieveToken -> success";
        Logger.warn(FcmService.class, logMessage);
    }

    private static void createNotificationChannels(Context context) {
        if (Build.VERSION.SDK_INT >= 26) {
            // These ids must match the ones NewsNotification and PriceAlertNotification pass to
            // BaseNotification; the visible names come from string resources.
            createChannel(context, R.string.pricealarm, "price_alert");
            createChannel(context, R.string.news, "news");
        }
    }

    private static void createChannel(Context context, int titleId, String channelId) {
        if (Build.VERSION.SDK_INT >= 26) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelId, context.getString(titleId), importance);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }
}
