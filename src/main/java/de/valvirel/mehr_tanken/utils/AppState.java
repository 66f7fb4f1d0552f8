package de.valvirel.mehr_tanken.utils;

import android.content.Context;
import android.text.TextUtils;

import de.valvirel.mehr_tanken_common.storage.ModelPrefs;

/**
 * Answers whether the app runs as premium, which comes only from the stored billing state (the
 * token of an active subscription), and whether it runs in the background.
 */
public class AppState {
    /**
     * The application context of the last caller, for isPremium() without a context.
     */
    private static Context appContext;

    public static boolean hasActiveSubscription(Context context) {
        remember(context);
        return !TextUtils.isEmpty(ModelPrefs.getString(context, ModelPrefs.PrefKey.SUBSCRIPTION_PREMIUM));
    }

    public static boolean isPremium(Context context) {
        return hasActiveSubscription(context);
    }

    /**
     * False until some caller has passed a context.
     */
    public static boolean isPremium() {
        Context context = appContext;
        return context != null && isPremium(context);
    }

    public static boolean isPaidVersion(Context context) {
        return isPremium(context);
    }

    public static boolean isFreeVersion(Context context) {
        return !isPremium(context);
    }

    /**
     * True while ads may be shown.
     */
    public static boolean isValid(Context context) {
        return !isPremium(context);
    }

    public static boolean isInvalid(Context context) {
        return !isValid(context);
    }

    public static boolean isInBackground() {
        return !AppLifecycleTracker.isInForeground();
    }

    public static boolean isDebugMode() {
        return false;
    }

    public static boolean isDebug() {
        return false;
    }

    public static boolean isDebugBuild() {
        return false;
    }

    private static void remember(Context context) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }
}
