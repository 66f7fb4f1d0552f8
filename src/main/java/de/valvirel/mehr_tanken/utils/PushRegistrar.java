/*
 * Singleton that keeps the backend informed of the device's push settings and registers for a push
 * token. sendSettings queues sendSettingsNow on the serial executor. That method drops calls
 * arriving within two seconds of the last send, prepares registration through initGcm, builds a
 * PushSettings from stored notification settings and fuel profiles, and posts it; responses are
 * ignored. When no usable token is stored, initGcm starts a RegistrationTask that fetches and
 * stores one, then sends the settings again through onRegistered. After the fixed cutoff time no
 * token work is done, but settings are still posted.
 */
package de.valvirel.mehr_tanken.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.annimon.stream.Stream;
import com.annimon.stream.function.Predicate;
import com.google.android.gms.common.GoogleApiAvailability;

import de.valvirel.mehr_tanken.database.ProfileManager;
import de.valvirel.mehr_tanken.models.PushProfile;
import de.valvirel.mehr_tanken.models.PushSettings;
import de.valvirel.mehr_tanken.request_utils.ApiClient;
import de.valvirel.mehr_tanken.request_utils.ResponseListener;
import de.valvirel.mehr_tanken.executors.BackgroundExecutor;
import de.valvirel.mehr_tanken_common.models.NotificationSettings;
import de.valvirel.mehr_tanken_common.models.SearchProfile;
import de.valvirel.mehr_tanken_common.models.api.ApiResponse;
import de.valvirel.mehr_tanken_common.options.StationType;
import de.valvirel.mehr_tanken_common.storage.CollectionUtils;
import de.valvirel.mehr_tanken_common.storage.ModelPrefs;

import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Seconds;

public class PushRegistrar implements ResponseListener<ApiResponse> {
	private static final String logTag = "ad";
	private static PushRegistrar instance;
	/**
	 * Example: a send at time t sets nextAllowedTime to t + 2s; a call at t + 1s is dropped with
	 * only a warning and never retried, while one at t + 2s goes through.
	 */
	private final Seconds retryInterval = Seconds.TWO;
	private final String registeredKey = "registeredToGcm";
	private DateTime nextAllowedTime = DateTime.now();
	/**
	 * Fixed instant after which initGcm, fetchToken and onRegistered skip their token and
	 * registration work.
	 */
	private final DateTime cutoffTime = new DateTime(2019, 4, 11, 0, 0);
	private com.google.android.gms.b.a_2 gcmInstance;
	private String gcmToken;
	private Context context;
	private SharedPreferences prefs;

	private PushRegistrar() {}

	public static PushRegistrar getInstance() {
		if (instance == null) {
			instance = new PushRegistrar();
		}

		return instance;
	}

	/**
	 * Copies the profile's push data into the request model; the app profile id is taken from the
	 * profile's nav drawer sort info.
	 */
	private static PushProfile toPushProfile(SearchProfile profile) {
		PushProfile pushProfile = new PushProfile();
		pushProfile.appProfileId = profile.getNavDrawerSortInfo().mId;
		pushProfile.appProfileName = profile.name;
		pushProfile.setPriceThresholds(profile.getPushSettings().getActiveFuels());
		pushProfile.stationIds = profile.getPushSettings().stationIds;
		pushProfile.fuelIds = profile.getPushSettings().getFuelIds();
		pushProfile.shouldNotifyOnPriceDrop = profile.getPushSettings().notifyOnPriceDrop;

		return pushProfile;
	}

	private static int getVersionCode(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

			return info.versionCode;
		}
		catch (PackageManager.NameNotFoundException e) {
			// Not finding the app's own package turns into an unchecked exception for callers such
			// as getStoredToken and storeToken.
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	public void onSettingChanged(final Context context, StationType type) {
		// Ignore other settings
		if (type != StationType.Fuel) {
			return;
		}

		sendSettings(context);
	}

	public void sendSettings(final Context context) {
		// The serial executor runs sends one after another, so the rate-limit check and reset in
		// sendSettingsNow never interleave between two sends.
		BackgroundExecutor.getSerialExecutor().execute(() -> sendSettingsNow(context));
	}

	private void sendSettingsNow(Context context) {
		// Check whether the request is blocked before the settings are build
		if (isRateLimited()) {
			return;
		}

		// Make sure GCM it is initiated
		initGcm(context);

		// Block further requests for a short time
		resetRateLimit();

		// Send the settings
		PushSettings settings = buildSettings();

		// The limit was reset before this post, so it counts from each attempt, not from a
		// response.
		new ApiClient(this, context).postSettings(settings);
	}

	/**
	 * Method that sets up everything to connect to google cloud messaging
	 */
	private void initGcm(Context context) {
		// Must be set first: isGcmAvailable, getStoredToken, getPrefs and later buildSettings all
		// read this field, and getPrefs would throw on a null context.
		this.context = context.getApplicationContext();
		prefs = context.getSharedPreferences("myFavPrefs", Context.MODE_PRIVATE);

		// A device SHOULD support google services (obviously)
		if (!isGcmAvailable()) {
			return;
		}

		// Past the cutoff no instance or token is set up, but sendSettingsNow still goes on to
		// post settings.
		if (!cutoffTime.isAfterNow()) {
			return;
		}

		// Get instance of GCM and a new registration token if it's not already there
		if (gcmInstance == null) {
			gcmInstance = com.google.android.gms.b.a_2.a(this.context);
		}

		gcmToken = getStoredToken();

		// Empty covers both no stored token and a token stored for another app version; either
		// starts a new fetch in the background.
		if (TextUtils.isEmpty(gcmToken)) {
			new RegistrationTask().execute();
		}
	}

	private PushSettings buildSettings() {
		NotificationSettings notificationSettings = ModelPrefs.getInstance().getNotificationSettings(context);
		PushSettings settings = new PushSettings();
		settings.isPushEnabled = notificationSettings.isPushEnabled;
		// A push token from the notification settings wins; the stored registration token is only
		// the fallback.
		settings.pushToken = TextUtils.isEmpty(notificationSettings.pushToken) ? getStoredToken() : notificationSettings.pushToken;
		settings.fcmToken = ModelPrefs.getString(context, ModelPrefs.PrefKey.FCM_TOKEN);
		settings.isPushNewsEnabled = notificationSettings.isNewsPushEnabled;
		settings.isPushSoundEnabled = notificationSettings.isPushSoundEnabled;
		settings.isSleepEnabled = notificationSettings.isSleepEnabled;
		settings.sleepStart = notificationSettings.sleepStart;
		settings.sleepEnd = notificationSettings.sleepEnd;

		// With push off, profiles stays unset and buildProfiles is not run, so no profile update
		// times are written either.
		if (settings.isPushEnabled) {
			settings.profiles = buildProfiles();
		}

		return settings;
	}

	private List<PushProfile> buildProfiles() {
		// Get all profiles
		ProfileManager manager = ProfileManager.getInstance(context);
		List<SearchProfile> profiles = manager.getAllProfiles();

		final List<PushProfile> pushProfiles = new ArrayList<>();

		// Filter invalid profiles and add valid ones to the push profile list
		Stream
			.of(profiles)
			.filter((Predicate<SearchProfile>) PushRegistrar::isValidProfile)
			.forEach(profile -> addProfile(pushProfiles, profile));

		return pushProfiles;
	}

	private static boolean isValidProfile(SearchProfile profile) {
		return profile != null && SearchProfileUtils.isFuelSearch(profile);
	}

	private void addProfile(List<PushProfile> pushProfiles, SearchProfile profile) {
		// The try is per profile, so an error in one is logged and the remaining profiles are
		// still processed.
		try {
			// Only add the profile to the list of all push profiles if its activated there
			if (profile.getPushSettings().isProfilePushActive) {
				pushProfiles.add(toPushProfile(profile));
			}

			// Update profile's db entry
			updateProfile(profile);
			// Catch and log unexpected profile parsing errors
		}
		catch (Exception e) {
			Logger.error(logTag, e);
		}
	}

	/**
	 * Every valid profile is saved, whether or not its push is active: no stations gives a time
	 * one day in the past, otherwise fourteen days ahead.
	 */
	private void updateProfile(SearchProfile profile) {
		// Set the update time depending on whether the profile has stations
		profile.setUpdateTime(timestamp(CollectionUtils.isEmpty(profile.getStations())));

		// Save profile to DB
		ProfileManager.getInstance(context).saveProfileWithPush(profile);
	}

	/**
	 * Returns now shifted one day back when hasChanged is true, or fourteen days forward
	 * otherwise, as Joda's ISO 8601 text.
	 */
	private String timestamp(boolean hasChanged) {
		Date currentTime = Calendar.getInstance().getTime();
		DateTime dateTime = new DateTime(currentTime);
		dateTime = hasChanged ? dateTime.minusDays(1) : dateTime.plusDays(14);

		// Return the timestamp as a string
		return dateTime.toString();
	}

	private boolean isGcmAvailable() {
		// 0 is ConnectionResult.SUCCESS; any other status means Play services can't be used.
		return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 0;
	}

	private String getStoredToken() {
		final SharedPreferences prefs = getPrefs();
		String registrationId = prefs.getString("registration_id", "");

		if (registrationId.isEmpty()) {
			return "";
		}

		// Check if app has been updated
		int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
		int currentVersion = getVersionCode(this.context);

		if (registeredVersion != currentVersion) {
			return "";
		}

		// Otherwise return stored registration token id
		return registrationId;
	}

	private SharedPreferences getPrefs() {
		return this.context.getSharedPreferences("myFavPrefs", Context.MODE_PRIVATE);
	}

	// Stores the registration token together with the current app version
	private void storeToken(Context ctx, String regid) {
		final SharedPreferences prefs = getPrefs();
		int appVersion = getVersionCode(ctx);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("registration_id", regid);
		editor.putInt("appVersion", appVersion);
		editor.apply();
	}

	private void onRegistered() {
		// Runs on the main thread from onPostExecute; prefs must already be set by initGcm, which
		// started the task.
		if (cutoffTime.isAfterNow()) {
			SharedPreferences.Editor edit = prefs.edit();
			edit.putBoolean("notifications_active", true);
			edit.putBoolean(registeredKey, true);
			edit.apply();

			// The new token must reach the backend, so the rate limit is lifted on the serial executor first
			BackgroundExecutor.getSerialExecutor().execute(() -> {
				nextAllowedTime = DateTime.now();
				sendSettingsNow(this.context);
			});
		}
	}

	@Override
	public void onSuccess(ApiResponse response) {
		// Don't do anything atm
	}

	@Override
	public void onError(Exception e, int requestId) {
		// Don't do anything atm
	}

	private boolean isRateLimited() {
		boolean checkTime = DateTime.now().isBefore(nextAllowedTime);

		if (checkTime) {
			Logger.warn(logTag, "Preventing sendPushSettings request due to time limit");
		}

		return checkTime;
	}

	private void resetRateLimit() {
		nextAllowedTime = DateTime.now().plus(retryInterval);
	}

	private class RegistrationTask extends AsyncTask<URL, Integer, String> {
		@Override
		protected String doInBackground(URL... params) {
			return fetchToken(params);
		}

		@Override
		protected void onPostExecute(String token) {
			onTokenFetched(token);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			onProgress(values);
		}

		protected String fetchToken(URL... params) {
			try {
				if (cutoffTime.isAfterNow()) {
					if (gcmInstance == null) {
						gcmInstance = com.google.android.gms.b.a_2.a(context);
					}

					gcmToken = gcmInstance.a("YOUR_GCM_SENDER_ID");
					storeToken(context, gcmToken);
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			// On a failure, or past the cutoff, the previous gcmToken is returned; when initGcm
			// started the task, that is the empty stored value.
			return gcmToken;
		}

		protected void onTokenFetched(String result) {
			// A fetched token always leads to onRegistered; an empty one does only while
			// registeredKey was never written. Example: on a fresh install the first fetch fails
			// and the key is missing, so onRegistered still marks the device and sends settings; a
			// later failure with the key present does nothing.
			if (!TextUtils.isEmpty(result) || !prefs.contains(registeredKey)) {
				onRegistered();
			}
		}

		protected void onProgress(Integer... values) {}
	}
}
