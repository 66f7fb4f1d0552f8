/*
 * Assembles the system notification for one push message. A subclass supplies the title, the
 * extras for the tap intent and a last adjustment. This base adds the message text, icon, channel
 * and the intent that opens StartActivity. buildNotification runs its steps in a fixed order,
 * ending with the vibrate-and-sound defaults and then customize, so a subclass sees the defaults
 * and may replace them.
 */
package de.valvirel.mehr_tanken.utils.notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.activities.StartActivity;
import de.valvirel.mehr_tanken.utils.AppState;

public abstract class BaseNotification {

    private Context context;
    private Bundle extras;
    private final String channelId;

    BaseNotification(Context context, Bundle extras, String channelId) {
        this.context = context;
        this.extras = extras;
        this.channelId = channelId;
    }

    Notification buildNotification() {
        Intent intent = createLaunchIntent();
        PendingIntent pendingIntent = createPendingIntent(intent);

        String title = getTitle();
        // The "message" value of the push data feeds the collapsed text, the expanded big-text
        // style and the ticker alike.
        String message = getExtras().getString("message");
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle().bigText(message);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(getIconResId())
                .setContentTitle(title)
                .setStyle(style)
                .setContentText(message)
                .setAutoCancel(true)
                .setTicker(message)
                .setContentIntent(pendingIntent);

        Notification notification = builder.build();
        notification = applyDefaults(notification);
        notification = customize(notification);
        return notification;
    }

    private PendingIntent createPendingIntent(Intent intent) {
        // Every notification uses request code 0 and an equal intent, so FLAG_UPDATE_CURRENT makes
        // a newer one rewrite the extras of a pending intent an older one still holds;
        // FLAG_ONE_SHOT lets it fire once.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private Intent createLaunchIntent() {
        Bundle data = buildExtras();
        Intent openIntent = new Intent(Intent.ACTION_MAIN);
        openIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        openIntent.setClass(context, StartActivity.class);
        openIntent.putExtras(data);
        // CLEAR_TASK, which needs NEW_TASK, drops the app's existing task so StartActivity starts
        // fresh with the push extras.
        openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return openIntent;
    }

    private Notification applyDefaults(Notification notification) {
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= Notification.DEFAULT_SOUND;
        return notification;
    }

    Notification applyVibrateOnly(Notification notification) {
        // Zeroing first drops DEFAULT_SOUND: VIBRATE|SOUND from applyDefaults becomes VIBRATE
        // alone.
        notification.defaults = 0;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        return notification;
    }

    private int getIconResId() {
        if(AppState.isFreeVersion(context)) {
            return R.drawable.mt_app;
        }

        return R.drawable.mt_app_premium;
    }

    public abstract String getTitle();

    public Context getContext() {
        return context;
    }

    public Bundle getExtras() {
        return extras;
    }

    public abstract Bundle buildExtras();

    public abstract Notification customize(Notification notification);
}
