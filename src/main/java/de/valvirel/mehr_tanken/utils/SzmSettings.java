/*
 * Stores an on/off switch as a boolean in the "myFavPrefs" shared preferences, read as on when it
 * has never been set.
 */
package de.valvirel.mehr_tanken.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SzmSettings {

    private static final String szmSwitchKey = "szm_switch";

    /**
     * The default of true means a fresh install reports the switch as enabled.
     */
    public static boolean isSzmEnabled(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("myFavPrefs", Context.MODE_PRIVATE);
        return preferences.getBoolean(szmSwitchKey, true);
    }

    public static void enableSzm(Context context) {
        de.a.a.d_2.j();

        SharedPreferences preferences = context.getSharedPreferences("myFavPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(szmSwitchKey, true);
        // apply writes to disk asynchronously, but a following isSzmEnabled call already sees the
        // new value through the shared in-memory preferences.
        editor.apply();
    }

    public static void disableSzm(Context context) {
        de.a.a.d_2.k();

        SharedPreferences preferences = context.getSharedPreferences("myFavPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(szmSwitchKey, false);
        editor.apply();
    }
}
