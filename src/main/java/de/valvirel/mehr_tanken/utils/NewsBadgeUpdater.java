package de.valvirel.mehr_tanken.utils;

import android.app.Activity;
import android.content.Context;

import de.valvirel.mehr_tanken.activities.MainActivity;
import de.valvirel.mehr_tanken.activities.information.NewsActivity;
import de.valvirel.mehr_tanken.models.api_models.GetNewsIdsResponse;
import de.valvirel.mehr_tanken.request_utils.ApiClient;
import de.valvirel.mehr_tanken.request_utils.ResponseListener;

import java.text.MessageFormat;

import org.joda.time.DateTime;
import org.joda.time.Minutes;

/**
 * Singleton that fetches news ids at most once per 30 minutes and shows the unread count on the
 * MainActivity badge.
 */
public class NewsBadgeUpdater implements ResponseListener<GetNewsIdsResponse> {
	private static NewsBadgeUpdater instance;
	public final String logTag = NewsBadgeUpdater.class.getName();
	private final Minutes interval;
	private DateTime nextAllowedTime;
	private Activity activity;
	private Context context;

	private NewsBadgeUpdater() {
		interval = Minutes.minutes(30);
	}

	public static NewsBadgeUpdater getInstance() {
		if (instance == null) {
			instance = new NewsBadgeUpdater();
		}

		return instance;
	}

	public void refresh(Activity activity, Context context) {
		if (canRequest()) {
			// The limit is set before the request, so calls within the next 30 minutes are
			// skipped, even while this request is still running.
			nextAllowedTime = DateTime.now().plus(interval);
			// Kept until the next allowed refresh; onSuccess counts with these and updates the
			// badge of this activity.
			this.activity = activity;
			this.context = context;

			new ApiClient(this, activity).fetchNewsIds();
		}
	}

	/**
	 * The stored activity must be a MainActivity, otherwise the cast below throws.
	 */
	@Override
	public void onSuccess(GetNewsIdsResponse response) {
		// Count the news ids that should show up in the badge
		NewsActivity newsActivity = new NewsActivity(context, activity);
		int newsCount = 0;
		// Missing ids count as zero unread news.
		int[] newsIds = response.getNewsIds() != null ? response.getNewsIds() : new int[0];

		for (int id : newsIds) {
			if (newsActivity.isUnread(Integer.toString(id))) {
				newsCount++;
			}
		}

		// Update badge count
		if (activity != null) {
			((MainActivity) activity).updateNewsBadge(newsCount);
		}
	}

	@Override
	public void onError(Exception exception, int requestId) {
		Logger.error(logTag, exception);
		// On failure the limit is lifted; canRequest uses a strict isAfter, so any refresh after
		// this moment may request again.
		nextAllowedTime = DateTime.now();
	}

	private boolean canRequest() {
		boolean canRequest = nextAllowedTime == null || DateTime.now().isAfter(nextAllowedTime);
		String message = MessageFormat.format(
			"Time limit ({0} {1}) not exceeded, getNews request not started",
			interval.getMinutes(),
			interval.getClass().getSimpleName());

		if (!canRequest) {
			Logger.warn(logTag, message);
		}

		return canRequest;
	}
}
