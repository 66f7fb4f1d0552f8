/*
 * Switches an activity between the default theme and the green theme, depending on whether fuel or
 * charging stations are shown, and reads colors from theme attributes. The chosen style id lives
 * in a static field shared by all activities. applyTheme sets that id, applies it, notifies the
 * activity if it is an OnCompleteListener, and then recolors the action bar and status bar. An
 * activity's current theme is read by reflection, and the color getters resolve attributes of the
 * context's current theme, so their results depend on the theme already applied.
 */
package de.valvirel.mehr_tanken_common.storage;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import java.lang.reflect.Method;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken_common.interfaces.OnCompleteListener;
import de.valvirel.mehr_tanken_common.options.StationType;

/**
 * Helper for themes and colors.
 */
public class ThemeHelper {

    /**
     * Style id last chosen by setThemeForType; -1 means none has been chosen yet, which makes the
     * next applyTheme proceed.
     */
    private static int appliedTheme = -1;

    /**
     * Applies the correct theme for the current station type. (fuel station or charging station).
     */
    public static void applyTheme(Activity act, StationType stationType) {
        // The activity must be an instance of AppCompatActivity, or the cast below throws ClassCastException.
        if (act != null && needsThemeChange(act, stationType)) {
            // Order matters here: the static id must be set before applyThemeId reads it, and the
            // toolbar colors are resolved after setTheme so they come from the new theme.
            setThemeForType(stationType);
            applyThemeId(act);

            if (act instanceof OnCompleteListener) {
                OnCompleteListener completeActivity = (OnCompleteListener) act;
                completeActivity.onComplete();
            }

            updateToolbar((AppCompatActivity) act);
        }
    }

    /**
     * Will apply the theme set with setThemeForType().
     */
    public static void applyThemeId(Activity act) {
        act.setTheme(appliedTheme);
    }

    /**
     * Determines whether the theme needs to be changed.
     */
    private static boolean needsThemeChange(Activity act, StationType stationType) {
        // True on first use, when the activity's theme type differs from the requested type, or
        // when the activity's theme is not the last applied id. For example, a Fuel request for an
        // activity already in AppTheme, with appliedTheme equal to AppTheme, returns false. A
        // failed reflective read returns 0, which differs from any style id, so the theme is then
        // applied.
        return appliedTheme == -1 ||
                getThemeType(act) != stationType ||
                appliedTheme != readThemeResId(act);
    }

    /**
     * Sets the passed theme for passed station type / theme
     */
    private static void setThemeForType(StationType stationType) {
        // Any type other than Electric gets the default theme.
        appliedTheme = stationType == StationType.Electric ? R.style.AppTheme_Green : R.style.AppTheme;
    }

    public static StationType getThemeType(Activity act) {
        StationType result;
        // Any id other than the green style, including 0 from a failed reflective read, counts as
        // Fuel.
        int theme = readThemeResId(act);

        if (theme == R.style.AppTheme_Green) {
            result = StationType.Electric;
        } else {
            result = StationType.Fuel;
        }

        return result;
    }

    public static int getAppColor(Context ctx) {
        int colorApp = resolveThemeAttr(ctx, R.attr.colorApp);
        return colorApp;
    }

    public static int getThemeColor(Context ctx, StationType stationType) {
        // Only Fuel maps to blue; every other type gets green.
        int color = stationType == StationType.Fuel ? R.color.blue : R.color.green;
        return ctx.getResources().getColor(color);
    }

    public static int getLineColor(Context ctx) {
        return getAppColor(ctx);
    }

    public static int getAppDarkColor(Context ctx) {
        return resolveThemeAttr(ctx, R.attr.colorAppDark);
    }

    public static int getAppAccentColor(Context ctx) {
        return resolveThemeAttr(ctx, R.attr.colorAppAccent);
    }

    public static int getThemeLightColor(Context ctx, StationType stationType) {
        int color = stationType == StationType.Fuel ? R.color.blueLight : R.color.greenLight;
        return ctx.getResources().getColor(color);
    }

    /**
     * Always four entries: app, dark, accent and dark again.
     */
    public static int[] getPaletteColors(Context ctx) {
        int colors[] = new int[]{
                getAppColor(ctx),
                getAppDarkColor(ctx),
                getAppAccentColor(ctx),
                getAppDarkColor(ctx)
        };
        return colors;
    }

    /**
     * resolveRefs is true, so a reference attribute resolves to its final value; if the attribute
     * is absent, the fresh TypedValue keeps data at 0.
     */
    private static int resolveThemeAttr(Context ctx, int attrId) {
        final TypedValue typedValue = new TypedValue();
        ctx.getTheme().resolveAttribute(attrId, typedValue, true);
        return typedValue.data;
    }

    /**
     * Calls getThemeResId of ContextThemeWrapper on the activity by reflection; any failure, such
     * as the method not being found, is logged and yields 0.
     */
    public static int readThemeResId(Activity act) {
        try {
            Method m = ContextThemeWrapper.class.getMethod("getThemeResId");
            m.setAccessible(true);
            return (Integer) m.invoke(act);
        } catch (Exception e) {
            Log.e(ContentValues.TAG, "Failed to get theme resource ID", e);
        }
        return 0;
    }

    private static void updateToolbar(AppCompatActivity act) {
        // Both steps read their colors from the activity's current theme, so this must run after
        // applyThemeId.
        setToolbarBackground(act);
        setStatusBarColor(act);
    }

    private static void setToolbarBackground(AppCompatActivity act) {
        // Activities without a support action bar keep their toolbar unchanged.
        if (act.getSupportActionBar() != null) {
            initSupportActionBar(act);
        }
    }

    private static void initSupportActionBar(AppCompatActivity act) {
        final Drawable colorDrawable = new ColorDrawable(getAppColor(act));
        act.getSupportActionBar().setBackgroundDrawable(colorDrawable);
    }

    private static void setStatusBarColor(Activity act) {
        // Window.setStatusBarColor exists only from API 21, so older versions keep their status
        // bar color.
        if (Build.VERSION.SDK_INT >= 21) {
            act.getWindow().setStatusBarColor(getAppDarkColor(act));
        }
    }
}
