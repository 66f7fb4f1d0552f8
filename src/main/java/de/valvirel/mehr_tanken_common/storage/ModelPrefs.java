package de.valvirel.mehr_tanken_common.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken_common.models.NotificationSettings;
import de.valvirel.mehr_tanken_common.models.WearProfile;

/**
 * Stores and reads model objects to / from shared prefs.
 */
@SuppressWarnings("ALL")
public class ModelPrefs {

    /**
     * Created lazily on first use. The object holds no state, and all data lives in the prefs file
     * named by the gson_model resource.
     */
    private static ModelPrefs instance;
    private static final String TAG = "l";

    private ModelPrefs() {}

    public static ModelPrefs getInstance() {
        if (instance == null) instance = new ModelPrefs();
        return instance;
    }

    private static SharedPreferences getPrefs(Context ctx) {
        return ctx.getSharedPreferences(ctx.getResources().getString(R.string.gson_model), Context.MODE_PRIVATE);
    }

    public static void putString(Context ctx, Enum key, String value) {
        getInstance().putRawString(ctx, value, key.name());
    }

    public static String getString(Context ctx, Enum key) {
        // Returns "" when the key is absent.
        return getPrefs(ctx).getString(key.name(), "");
    }

    public static String getStringForKey(Context ctx, String key) {
        return getPrefs(ctx).getString(key, "");
    }

    public static void putInt(Context ctx, Enum key, int value) {
        getInstance().putRawString(ctx, Integer.toString(value), key.name());
    }

    /**
     * Returns -1 both when the key is absent and when the text is not a number. A stored -1 looks
     * the same.
     */
    public static int getInt(Context ctx, Enum key) {
        String value = getString(ctx, key);
        int result = -1;
        try {
            result = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            Log.e(TAG, "Can't parse " + value + " to String. Returning default -1.");
        }
        return result;
    }

    public static boolean contains(Context ctx, Enum key) {
        return getPrefs(ctx).contains(key.name());
    }

    public static void remove(Context ctx, Enum key) {
        if (contains(ctx, key)) {
            getPrefs(ctx).edit().remove(key.toString()).apply();
        }
    }

    public static void putBoolean(Context ctx, PrefKey key, boolean value) {
        SharedPreferences.Editor editor = getPrefs(ctx).edit();
        editor.putBoolean(key.name(), value);
        editor.apply();
    }

    public static boolean getBoolean(Context ctx, PrefKey key, boolean defaultValue) {
        return getPrefs(ctx).getBoolean(key.name(), defaultValue);
    }

    public static boolean getBooleanOrFalse(Context ctx, PrefKey key) {
        return getBoolean(ctx, key, false);
    }

    /**
     * Stored as the constant's name() text, so renaming a constant orphans values already saved.
     */
    public static void putEnum(Context ctx, Enum key, Enum value) {
        putString(ctx, key, value.name());
    }

    /**
     * Passes the stored name, or "" when absent, with the default to EnumUtils.parseEnum.
     */
    public static <T extends Enum<T>> T getEnum(Context ctx, Enum key, T defaultValue) {
        String value = getString(ctx, key);
        return EnumUtils.parseEnum(value, defaultValue);
    }

    /**
     * Retrieves the referenced object from shared prefs.
     */
    @SuppressWarnings("ConstantConditions")
    public static <T> T getObject(Context ctx, Enum key, Class<T> clazz) {
        T result = null;

        try {
            String value = getString(ctx, key);
            Gson gson = new Gson();
            result = gson.fromJson(value, clazz);
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }

        if (result == null) {
            try {
                // Requires a public no-arg constructor; otherwise the error is logged and null is
                // returned.
                result = clazz.newInstance();
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage());
            }
        }
        return result;
    }

    /**
     * Stores a model object as string in shared prefs.
     */
    public static void putObject(Context ctx, Enum key, Object value) {
        // Serialized with default Gson settings, so getObject with the same key and class reads it
        // back.
        String model = (new Gson()).toJson(value);
        ModelPrefs.putString(ctx, key, model);
    }

    /**
     * Returns an object for the given class from the models shared preferences
     * using the passed key
     */
    private <T> T getObjectByKey(Context ctx, Class<T> modelClass, String key) {
        SharedPreferences prefs = getPrefs(ctx);
        String rawModel = prefs.getString(key, "");
        return new Gson().fromJson(rawModel, modelClass);
    }

    /**
     * Stores the passed string with the passed key raw in shared preferences.
     */
    private void putRawString(Context ctx, String json, String key) {
        SharedPreferences.Editor editor = getPrefs(ctx).edit();
        editor.putString(key, json);
        editor.apply();
    }

    public NotificationSettings getNotificationSettings(Context ctx) {
        // PrefKey does not override toString, so this key equals name(). The data stays reachable
        // through getObject(ctx, PrefKey.NOTIFICATIONS, ...).
        NotificationSettings result = getObjectByKey(ctx, NotificationSettings.class, PrefKey.NOTIFICATIONS.toString());
        if (result == null) result = new NotificationSettings();

        // An empty push token is filled from "registration_id" in the same prefs file.
        if (TextUtils.isEmpty(result.pushToken)) {
            result.pushToken = getStringForKey(ctx, "registration_id");
        }

        return result;
    }

    public void setNotificationSettings(Context ctx, NotificationSettings settings) {
        String json = new Gson().toJson(settings);
        putRawString(ctx, json, PrefKey.NOTIFICATIONS.toString());
    }

    public void setWearProfile(Context ctx, WearProfile wearProfile) {
        String json = new Gson().toJson(wearProfile);
        putRawString(ctx, json, PrefKey.WEAR_PROFILE.toString());
    }

    public enum PrefKey {
        /**
         * Stores notification settings locally
         */
        NOTIFICATIONS,
        /**
         * Stores wear profiles
         * @see de.valvirel.mehr_tanken_common.models.WearProfile
         */
        WEAR_PROFILE,
        /**
         * Stores the current config version hash
         */
        CONFIG_HASH,
        /**
         * Stores whether current user is logged in
         */
        IS_LOGGED_IN,
        /**
         * Stores the login token
         */
        LOGIN_TOKEN,
        /**
         * Indicates whether to show the play permission expl. dialog
         */
        SHOW_PLAY_PERMISSION_DIALOG,
        /**
         * Stores the favorites web id
         */
        FAVS_WEB_ID,
        /**
         * Stores the next check for closed favorites.
         */
        CLOSED_FAVS_NEXT_CHECK,
        /**
         * Stores the app config
         */
        CONFIG,
        /**
         * Stores whether the favorites are synced or not.
         */
        IS_SYNC_ACTIVE,
        /**
         * Stores the current FCM token
         */
        FCM_TOKEN,
        /**
         * Subscription data stored locally
         */
        SUBSCRIPTION_PREMIUM,

    }
}
