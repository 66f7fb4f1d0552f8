/*
 * Decides on each call whether to show a rate-the-app dialog, keeping its counters in the apprater
 * shared preferences. Each call counts as one launch, records the first launch time, and shows the
 * dialog once both the launch count and the days since the first launch reach their minimums. A
 * new version name or code resets the counters and clears dontshowagain, so the prompt can come
 * back after an update, while nevershowagain stops it for good.
 */
package de.valvirel.mehr_tanken.rating;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.utils.Logger;

/**
 * <p>
 * Monitors the 'rate me' status.
 * <p>
 */
@SuppressLint("CommitPrefEdits")
public class RatingPrompt {
    private static final String TAG = "a";

    private static boolean darkTheme = false;
    private static boolean useCustomTheme = false;
    private static boolean hideNegativeButton = false;
    private static boolean hideNeutralButton = false;

    private static boolean checkVersionName = true;
    private static boolean checkVersionCode = true;

    /**
     * Builds the market link that the rate button opens.
     */
    private static StoreUriProvider storeUriProvider = new StoreUriBuilder();

    /**
     * Initiates the 'rate me' dialog if conditions are met (app launch count >= 3 and at least 3 days are passed).
     */
    public static void maybeShow(Context context) {
        checkAndShow(context, 3, 3);
    }

    public static void checkAndShow(Context context, int minDaysUntilPrompt, int minLaunchesUntilPrompt) {
        final SharedPreferences prefs = context.getSharedPreferences("apprater", 0);
        final SharedPreferences.Editor editor = prefs.edit();

        AppInfo appInfo = AppInfo.fromContext(context);

        // never show again (user explicitly declined)
        if (prefs.getBoolean("nevershowagain", false)) {
            return;
        }

        // detect when the version has been updated
        if (checkVersionName && !appInfo.getVersionName().equals(prefs.getString("app_version_name", "none"))) {
            editor.putString("app_version_name", appInfo.getVersionName());
            // resetCounters applies at once through a second editor, and since apply updates the
            // in-memory preferences immediately, the reads below see a launch count of 0 and a
            // first launch of now.
            resetCounters(context);
            applyEdits(editor);
        }

        // detect when the version code has been updated
        if (checkVersionCode && appInfo.getVersionCode() != prefs.getInt("app_version_code", -1)) {
            editor.putInt("app_version_code", appInfo.getVersionCode());
            resetCounters(context);
            applyEdits(editor);
        }

        // user already rated or chose to rate later
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }

        // increase launch count
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        // get date of first launch
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        // wait at least n days before opening
        if (launch_count >= minLaunchesUntilPrompt) {
            // With the defaults 3 and 3, the third call shows the dialog only if at least 3 *
            // 86,400,000 = 259,200,000 ms have passed since the first launch; otherwise later
            // calls keep checking.
            if (System.currentTimeMillis() >= date_firstLaunch
                    + (minDaysUntilPrompt * 24L * 60 * 60 * 1000)) {
                showRateDialog(context, editor);
            }
        }

        // Applied after the dialog is shown, so the new count is saved while the dialog is still
        // open; the button handlers later add their flags to this same editor.
        applyEdits(editor);
    }

    private static void openStore(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, storeUriProvider.buildStoreUri(context)));
        } catch (ActivityNotFoundException e) {
            // If no app can open the market link, the failure is only logged and the dialog still
            // closes with dontshowagain set.
            Logger.error(TAG, e);
        }
    }

    @SuppressLint("NewApi")
    private static void showRateDialog(Context context, final SharedPreferences.Editor editor) {
        AlertDialog.Builder builder;
        if (useCustomTheme) {
            builder = new AlertDialog.Builder(context, darkTheme ? AlertDialog.THEME_HOLO_DARK : AlertDialog.THEME_HOLO_LIGHT);
        } else {
            builder = new AlertDialog.Builder(context);
        }
        builder.setMessage(context.getString(R.string.rate_message));
        builder.setPositiveButton(context.getString(R.string.rate_yes),
                (dialog, which) -> onRateYes(context, editor, dialog, which));
        // The positive button is always shown; the other two are hidden only if their static flags
        // are set.
        if (!hideNegativeButton) {
            builder.setNegativeButton(context.getString(R.string.rate_no),
                    (dialog, which) -> onRateLater(editor, dialog, which));
        }
        if (!hideNeutralButton) {
            builder.setNeutralButton(context.getString(R.string.rate_never),
                    (dialog, which) -> onRateNever(editor, dialog, which));
        }
        builder.show();
    }

    private static void onRateYes(Context context, SharedPreferences.Editor editor, DialogInterface dialog, int which) {
        openStore(context);
        if (editor != null) {
            editor.putBoolean("dontshowagain", true);
            applyEdits(editor);
        }
        dialog.dismiss();
    }

    private static void onRateLater(SharedPreferences.Editor editor, DialogInterface dialog, int which) {
        if (editor != null) {
            editor.putBoolean("dontshowagain", true);
            // Sets dontshowagain just like the rate button, so checkAndShow returns early until a
            // version change clears it, and resetCounters then rewrites the count and date again.
            editor.putLong("date_firstlaunch", System.currentTimeMillis());
            editor.putLong("launch_count", 0L);
            applyEdits(editor);
        }
        dialog.dismiss();
    }

    private static void onRateNever(SharedPreferences.Editor editor, DialogInterface dialog, int which) {
        if (editor != null) {
            // nevershowagain is checked before the version checks, so later updates no longer
            // bring the dialog back.
            editor.putBoolean("nevershowagain", true);
            applyEdits(editor);
        }
        dialog.dismiss();
    }

    @SuppressLint("NewApi")
    private static void applyEdits(SharedPreferences.Editor editor) {
        editor.apply();
    }

    /**
     * Clears dontshowagain, zeroes the launch count and restarts the day window from now, but
     * leaves nevershowagain as it is.
     */
    private static void resetCounters(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences("apprater", 0);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("dontshowagain", false);
        editor.putLong("launch_count", 0L);
        editor.putLong("date_firstlaunch", System.currentTimeMillis());
        applyEdits(editor);
    }
}
