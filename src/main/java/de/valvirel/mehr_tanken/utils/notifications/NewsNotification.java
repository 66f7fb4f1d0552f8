/*
 * Describes a news push: it posts on the news channel with a fixed resource title, passes only the
 * newsId from the push data to the launch intent, and leaves the vibrate-and-sound defaults
 * untouched.
 */
package de.valvirel.mehr_tanken.utils.notifications;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;

import de.ralvatia.mehr_tanken_paid.R;

public class NewsNotification extends BaseNotification {

    NewsNotification(Context context, Bundle extras) {
        super(context, extras, "news");
    }

    @Override
    public Bundle buildExtras() {
        String newsId = getExtras().getString("newsId");

        Bundle data = new Bundle();
        data.putString("newsId", newsId);
        return data;
    }

    @Override
    public String getTitle() {
        return getContext().getResources().getString(R.string.push_title_news);
    }

    @Override
    public Notification customize(Notification notification) {
        return notification;
    }
}
