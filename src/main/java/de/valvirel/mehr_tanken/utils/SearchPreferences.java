/*
 * Saves and loads string lists and single string values in Android SharedPreferences. A list is
 * stored as a JSON object whose "entry" array holds the strings. loadList and saveList pick the
 * preferences file from the section (the overflow, startcheck or sort resource name) and the entry
 * key from a string resource matched to each PreferenceKey. Single values go into the overflow
 * file under the enum constant's own name. Callers reach the methods through a lazily created
 * instance that holds no state between calls.
 */
package de.valvirel.mehr_tanken.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken_common.options.PreferenceKey;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Klasse zum speichern oder laden von Präferenzen
 * Keys und ArrayLists
 */
public class SearchPreferences {
    /**
     * Created by the first getInstance call. It carries no fields, so every call behaves the same
     * no matter which instance runs it.
     */
    private static SearchPreferences instance;

    /**
     * Each value selects one SharedPreferences file, named by the overflow, startcheck or sort
     * string resource.
     */
    public enum PreferenceSection {
        OVERFLOW,
        STARTCHECK,
        SORT
    }

    private SearchPreferences() {
    }

    public static SearchPreferences getInstance() {
        if (instance == null) {
            instance = new SearchPreferences();
        }
        return instance;
    }

    /**
     * Methode zum laden von Listen in den SharedPreferences
     *
     * @param context        Kontext der aufrufenden Klasse
     * @param section        Unterordner (startcheck, sort oder overflow)    - Schlüssel
     * @param preferenceKey  IDs für Kraftstoffe, Städte & Favoriten         - Schlüssel
     * @return               ArrayList
     */
    public ArrayList<String> loadList(Context context, PreferenceSection section, PreferenceKey preferenceKey) {
        // Returns null in three cases: the key does not belong to the given section, nothing has
        // been stored under it, or the stored text cannot be parsed. An empty list saved earlier
        // comes back as an empty ArrayList, not as null.
        SharedPreferences sharedPreferences;

        // A null section makes this switch throw NullPointerException before any case is reached.
        switch (section) {
            case OVERFLOW:
                // Mode 0 is Context.MODE_PRIVATE, the same mode saveList uses, so both methods
                // open the same file.
                sharedPreferences = context.getSharedPreferences(context.getResources().getString(R.string.overflow), 0);
                // für IDs und Namen der Such-Modi
                if (preferenceKey.name() == PreferenceKey.SEARCHMODE.name()) {
                    // The default "" stands for "never saved", and the isEmpty check below then
                    // skips parsing.
                    String strJson = sharedPreferences.getString(context.getResources().getString(R.string.search_mode), "");
                    // A non-empty string can still be malformed, in which case fromJson returns
                    // null and so does this method.
                    if (!strJson.isEmpty()) return fromJson(strJson);
                }
                else if(preferenceKey.name() == PreferenceKey.SEARCHMODE_ZIP.name()) {
                    // Reads the entry written by the SEARCHMODE_ZIP branch of saveList. Each
                    // branch below pairs with the saveList branch for the same key in the same
                    // file.
                    String strJson = sharedPreferences.getString(context.getResources().getString(R.string.search_mode_zip), "");
                    if (!strJson.isEmpty()) return fromJson(strJson);
                }
                else if(preferenceKey.name() == PreferenceKey.SEARCHMODE_CITY.name()) {
                    String strJson = sharedPreferences.getString(context.getResources().getString(R.string.search_mode_city), "");
                    if (!strJson.isEmpty()) return fromJson(strJson);
                }
                else if(preferenceKey.name() == PreferenceKey.SEARCHMODE_CITY_AUTO_COMPLETE_COORDINATES.name()) {
                    // Only the preference key differs from the neighbouring branches. The stored
                    // value is still a JSON list of strings, not separate coordinate numbers.
                    String strJson = sharedPreferences.getString(context.getResources().getString(R.string.search_mode_city_auto_complete_coordinates), "");
                    if (!strJson.isEmpty()) return fromJson(strJson);
                }
                // für Radien zum suchen
                else if (preferenceKey.name() == PreferenceKey.SEARCHRADIUS.name()) {
                    // When no radius list has been saved, control falls through to the break and
                    // the method returns null, so callers must supply their own defaults.
                    String strJson = sharedPreferences.getString(context.getResources().getString(R.string.search_radius), "");
                    if (!strJson.isEmpty()) return fromJson(strJson);
                }
                // für IDs und Namen der Marken für die Suche
                else if (preferenceKey.name() == PreferenceKey.SEARCHBRANDS.name()) {
                    String strJson = sharedPreferences.getString(context.getResources().getString(R.string.search_brands), "");
                    if (!strJson.isEmpty()) return fromJson(strJson);
                }
                else if (preferenceKey.name() == PreferenceKey.SEARCHBRANDS_ID.name()) {
                    // The brand names and their ids are two independent entries. This class does
                    // nothing to keep them the same length or in matching order.
                    String strJson = sharedPreferences.getString(context.getResources().getString(R.string.search_brands_id), "");
                    if (!strJson.isEmpty()) return fromJson(strJson);
                }
                // für IDs und Namen der Kraftstoffe für die Suche
                else if (preferenceKey.name() == PreferenceKey.SEARCHFUELS.name()) {
                    String strJson = sharedPreferences.getString(context.getResources().getString(R.string.search_fuels), "");
                    if (!strJson.isEmpty()) return fromJson(strJson);
                }
                else if (preferenceKey.name() == PreferenceKey.SEARCHFUELS_ID.name()) {
                    // The same two-entry split of names and ids holds for the fuel lists of the
                    // search, the radius search and the favorites.
                    String strJson = sharedPreferences.getString(context.getResources().getString(R.string.search_fuels_id), "");
                    if (!strJson.isEmpty()) return fromJson(strJson);
                }
                // für die IDs und Namen der Kraftstoffe der Radiensuche
                else if (preferenceKey.name() == PreferenceKey.RADIUSFUELS.name()) {
                    String strJson = sharedPreferences.getString(context.getResources().getString(R.string.radius_fuels), "");
                    if (!strJson.isEmpty()) return fromJson(strJson);
                }
                else if (preferenceKey.name() == PreferenceKey.RADIUSFUELS_ID.name()) {
                    String strJson = sharedPreferences.getString(context.getResources().getString(R.string.radius_fuels_id), "");
                    if (!strJson.isEmpty()) return fromJson(strJson);
                }
                // für die IDs und Namen der Kraftstoffe der Favoritensuche
                else if (preferenceKey.name() == PreferenceKey.FAVORITENFUELS.name()) {
                    String strJson = sharedPreferences.getString(context.getResources().getString(R.string.fav_fuels), "");
                    if (!strJson.isEmpty()) return fromJson(strJson);
                }
                else if (preferenceKey.name() == PreferenceKey.FAVORITENFUELS_ID.name()) {
                    String strJson = sharedPreferences.getString(context.getResources().getString(R.string.fav_fuels_id), "");
                    if (!strJson.isEmpty()) return fromJson(strJson);
                }
                else if (preferenceKey.name() == PreferenceKey.FAVORITEN_NOTIFICATION_SETTINGS.name()) {
                    // The notification settings are also kept as a list of strings, so any
                    // structure inside an item must be encoded by the caller.
                    String strJson = sharedPreferences.getString(context.getResources().getString(R.string.fav_notification_settings), "");
                    if (!strJson.isEmpty()) return fromJson(strJson);
                }
                else if (preferenceKey.name() == PreferenceKey.DEFAULT_FUEL.name()) {
                    // DEFAULT_FUEL reads the default_fuels_id resource key, so it shares no stored
                    // entry with the other fuel keys.
                    String strJson = sharedPreferences.getString(context.getResources().getString(R.string.default_fuels_id), "");
                    if (!strJson.isEmpty()) return fromJson(strJson);
                }
                // Keys from other sections are not searched here. For example, loadList(OVERFLOW,
                // SORTBY_FAV) ends at this break and returns null, even when a sort list has been
                // saved.
                break;
            case STARTCHECK:
                // Opens the startcheck file, which saveList also writes for the three *_STARTED
                // keys.
                sharedPreferences = context.getSharedPreferences(context.getResources().getString(R.string.startcheck), 0);
                if (preferenceKey.name() == PreferenceKey.SEARCH_STARTED.name()) {
                    // These started flags are stored as lists like every other entry here, so a
                    // single flag is read back as a one-element list.
                    String strJson = sharedPreferences.getString(context.getResources().getString(R.string.search_started), "");
                    if (!strJson.isEmpty()) return fromJson(strJson);
                }
                else if (preferenceKey.name() == PreferenceKey.RADIUS_STARTED.name()) {
                    String strJson = sharedPreferences.getString(context.getResources().getString(R.string.radius_started), "");
                    if (!strJson.isEmpty()) return fromJson(strJson);
                }
                else if (preferenceKey.name() == PreferenceKey.FAV_STARTED.name()) {
                    String strJson = sharedPreferences.getString(context.getResources().getString(R.string.fav_started), "");
                    if (!strJson.isEmpty()) return fromJson(strJson);
                }
                break;
            case SORT:
                // Opens the sort file. The sort order is kept as a string list under the key for
                // each search type.
                sharedPreferences = context.getSharedPreferences(context.getResources().getString(R.string.sort), 0);
                if (preferenceKey.name() == PreferenceKey.SORTBY_SEARCH.name()) {
                    String strJson = sharedPreferences.getString(context.getResources().getString(R.string.sortby_search), "");
                    if (!strJson.isEmpty()) return fromJson(strJson);
                }
                else if (preferenceKey.name() == PreferenceKey.SORTBY_RADIUS.name()) {
                    String strJson = sharedPreferences.getString(context.getResources().getString(R.string.sortby_radius), "");
                    if (!strJson.isEmpty()) return fromJson(strJson);
                }
                else if (preferenceKey.name() == PreferenceKey.SORTBY_FAV.name()) {
                    String strJson = sharedPreferences.getString(context.getResources().getString(R.string.sortby_fav), "");
                    if (!strJson.isEmpty()) return fromJson(strJson);
                }
                else if (preferenceKey.name() == PreferenceKey.WEAR_SORT_MODE.name()) {
                    // WEAR_SORT_MODE is paired with the sortby_wear resource key and lives in the
                    // same sort file as the phone sort settings.
                    String strJson = sharedPreferences.getString(context.getResources().getString(R.string.sortby_wear), "");
                    if (!strJson.isEmpty()) return fromJson(strJson);
                }
                break;
            default:
                break;
        }
        // Shared exit for every path that returned no parsed list, including the cases that end at
        // a break.
        return null;
    }

    /**
     * Methode zum speichern von Listen in den SharedPreferences
     *
     * @param context        Kontext der aufrufenden Klasse
     * @param section        Unterordner (startcheck, sort oder overflow)    - Schlüssel
     * @param preferenceKey  IDs für Kraftstoffe, Städte & Favoriten         - Schlüssel
     */
    public void saveList(Context context, PreferenceSection section, PreferenceKey preferenceKey, List<String> listData) {
        // Unlike loadList, a key that does not match in its section is still checked in the
        // sections after it. Each write goes through apply, which updates the in-memory values at
        // once and writes to disk in the background.
        SharedPreferences.Editor editor;
        switch (section) {
            case OVERFLOW:
                // für IDs und Namen der Such-Modi
                if (preferenceKey.name() == PreferenceKey.SEARCHMODE.name()) {
                    // Each branch fetches its own editor and applies a single putString, so every
                    // saved list becomes a separate write.
                    editor = context.getSharedPreferences(context.getResources().getString(R.string.overflow), 0).edit();
                    // toJson turns ["a","b"] into {"entry":["a","b"]}. If it returns null,
                    // putString with null removes the entry instead of storing it.
                    editor.putString(context.getResources().getString(R.string.search_mode), toJson(listData)); // speichern
                    editor.apply();
                }
                else if(preferenceKey.name() == PreferenceKey.SEARCHMODE_ZIP.name()) {
                    editor = context.getSharedPreferences(context.getResources().getString(R.string.overflow), 0).edit();
                    editor.putString(context.getResources().getString(R.string.search_mode_zip), toJson(listData)); // speichern
                    editor.apply();
                }
                else if(preferenceKey.name() == PreferenceKey.SEARCHMODE_CITY.name()) {
                    editor = context.getSharedPreferences(context.getResources().getString(R.string.overflow), 0).edit();
                    editor.putString(context.getResources().getString(R.string.search_mode_city), toJson(listData)); // speichern
                    editor.apply();
                }
                else if(preferenceKey.name() == PreferenceKey.SEARCHMODE_CITY_AUTO_COMPLETE_COORDINATES.name()) {
                    editor = context.getSharedPreferences(context.getResources().getString(R.string.overflow), 0).edit();
                    editor.putString(context.getResources().getString(R.string.search_mode_city_auto_complete_coordinates), toJson(listData)); // speichern
                    editor.apply();
                }
                // für Radien zum suchen
                else if (preferenceKey.name() == PreferenceKey.SEARCHRADIUS.name()) {
                    editor = context.getSharedPreferences(context.getResources().getString(R.string.overflow), 0).edit();
                    // The radii are stored as strings, so a caller that needs numbers has to parse
                    // them after loadList.
                    editor.putString(context.getResources().getString(R.string.search_radius), toJson(listData)); // speichern
                    editor.apply();
                }
                // für IDs und Namen der Marken für die Suche
                else if (preferenceKey.name() == PreferenceKey.SEARCHBRANDS.name()) {
                    editor = context.getSharedPreferences(context.getResources().getString(R.string.overflow), 0).edit();
                    // Names and ids are saved through separate calls, so a caller that updates
                    // only one of them leaves the other at its old contents.
                    editor.putString(context.getResources().getString(R.string.search_brands), toJson(listData)); // speichern
                    editor.apply();
                }
                else if (preferenceKey.name() == PreferenceKey.SEARCHBRANDS_ID.name()) {
                    editor = context.getSharedPreferences(context.getResources().getString(R.string.overflow), 0).edit();
                    editor.putString(context.getResources().getString(R.string.search_brands_id), toJson(listData)); // speichern
                    editor.apply();
                }
                // für IDs und Namen der Kraftstoffe für die Suche
                else if (preferenceKey.name() == PreferenceKey.SEARCHFUELS.name()) {
                    editor = context.getSharedPreferences(context.getResources().getString(R.string.overflow), 0).edit();
                    editor.putString(context.getResources().getString(R.string.search_fuels), toJson(listData)); // speichern
                    editor.apply();
                }
                else if (preferenceKey.name() == PreferenceKey.SEARCHFUELS_ID.name()) {
                    editor = context.getSharedPreferences(context.getResources().getString(R.string.overflow), 0).edit();
                    editor.putString(context.getResources().getString(R.string.search_fuels_id), toJson(listData)); // speichern
                    editor.apply();
                }
                // für die IDs und Namen der Kraftstoffe der Radiensuche
                else if (preferenceKey.name() == PreferenceKey.RADIUSFUELS.name()) {
                    editor = context.getSharedPreferences(context.getResources().getString(R.string.overflow), 0).edit();
                    editor.putString(context.getResources().getString(R.string.radius_fuels), toJson(listData)); // speichern
                    editor.apply();
                }
                else if (preferenceKey.name() == PreferenceKey.RADIUSFUELS_ID.name()) {
                    editor = context.getSharedPreferences(context.getResources().getString(R.string.overflow), 0).edit();
                    editor.putString(context.getResources().getString(R.string.radius_fuels_id), toJson(listData)); // speichern
                    editor.apply();
                }
                // für die IDs und Namen der Kraftstoffe der Favoritensuche
                else if (preferenceKey.name() == PreferenceKey.FAVORITENFUELS.name()) {
                    editor = context.getSharedPreferences(context.getResources().getString(R.string.overflow), 0).edit();
                    editor.putString(context.getResources().getString(R.string.fav_fuels), toJson(listData)); // speichern
                    editor.apply();
                }
                else if (preferenceKey.name() == PreferenceKey.FAVORITENFUELS_ID.name()) {
                    editor = context.getSharedPreferences(context.getResources().getString(R.string.overflow), 0).edit();
                    editor.putString(context.getResources().getString(R.string.fav_fuels_id), toJson(listData)); // speichern
                    editor.apply();
                }
                else if (preferenceKey.name() == PreferenceKey.FAVORITEN_NOTIFICATION_SETTINGS.name()) {
                    editor = context.getSharedPreferences(context.getResources().getString(R.string.overflow), 0).edit();
                    // Overwrites the whole notification settings list. There is no per-item
                    // update; callers load, change and save the complete list.
                    editor.putString(context.getResources().getString(R.string.fav_notification_settings), toJson(listData)); // speichern
                    editor.apply();
                }
                else if (preferenceKey.name() == PreferenceKey.DEFAULT_FUEL.name()) {
                    editor = context.getSharedPreferences(context.getResources().getString(R.string.overflow), 0).edit();
                    // Written to the default_fuels_id key, the same one the DEFAULT_FUEL branch of
                    // loadList reads.
                    editor.putString(context.getResources().getString(R.string.default_fuels_id), toJson(listData)); // speichern
                    editor.apply();
                }
                // kein break: nicht passende Schlüssel werden in den folgenden Bereichen geprüft
            case STARTCHECK:
                // With OVERFLOW as the section, a startcheck key still arrives here by falling
                // through. For example, saveList(OVERFLOW, FAV_STARTED, list) writes to the
                // startcheck file.
                if (preferenceKey.name() == PreferenceKey.SEARCH_STARTED.name()) {
                    editor = context.getSharedPreferences(context.getResources().getString(R.string.startcheck), 0).edit();
                    editor.putString(context.getResources().getString(R.string.search_started), toJson(listData)); // speichern
                    editor.apply();
                }
                else if (preferenceKey.name() == PreferenceKey.RADIUS_STARTED.name()) {
                    editor = context.getSharedPreferences(context.getResources().getString(R.string.startcheck), 0).edit();
                    editor.putString(context.getResources().getString(R.string.radius_started), toJson(listData)); // speichern
                    editor.apply();
                }
                else if (preferenceKey.name() == PreferenceKey.FAV_STARTED.name()) {
                    editor = context.getSharedPreferences(context.getResources().getString(R.string.startcheck), 0).edit();
                    editor.putString(context.getResources().getString(R.string.fav_started), toJson(listData)); // speichern
                    editor.apply();
                }
                // kein break: nicht passende Schlüssel werden im Sortier-Bereich geprüft
            case SORT:
                // Every section ends up here. saveList(OVERFLOW, SORTBY_FAV, list) matches no
                // overflow or startcheck branch and is written to the sort file under sortby_fav.
                // saveList(SORT, SEARCHMODE, list) writes nothing at all, because the fall-through
                // runs only downward.
                if (preferenceKey.name() == PreferenceKey.SORTBY_SEARCH.name()) {
                    editor = context.getSharedPreferences(context.getResources().getString(R.string.sort), 0).edit();
                    editor.putString(context.getResources().getString(R.string.sortby_search), toJson(listData)); // speichern
                    editor.apply();
                }
                else if (preferenceKey.name() == PreferenceKey.SORTBY_RADIUS.name()) {
                    editor = context.getSharedPreferences(context.getResources().getString(R.string.sort), 0).edit();
                    editor.putString(context.getResources().getString(R.string.sortby_radius), toJson(listData)); // speichern
                    editor.apply();
                }
                else if (preferenceKey.name() == PreferenceKey.SORTBY_FAV.name()) {
                    editor = context.getSharedPreferences(context.getResources().getString(R.string.sort), 0).edit();
                    editor.putString(context.getResources().getString(R.string.sortby_fav), toJson(listData)); // speichern
                    editor.apply();
                }
                else if (preferenceKey.name() == PreferenceKey.WEAR_SORT_MODE.name()) {
                    editor = context.getSharedPreferences(context.getResources().getString(R.string.sort), 0).edit();
                    editor.putString(context.getResources().getString(R.string.sortby_wear), toJson(listData)); // speichern
                    editor.apply();
                }
                // A key that no branch matched is dropped without any error or log.
                break;
            default:
                break;
        }
    }

    /**
     * Wraps the list in a single-field object: ["a","b"] becomes {"entry":["a","b"]}, and an empty
     * list becomes {"entry":[]}.
     */
    private String toJson(List<String> listData) {
        JSONArray array;
        JSONObject json_obj = new JSONObject();
        String strJson = null;
        try {
            // Array als JSON konvertieren
            array = new JSONArray(listData);
            json_obj.put("entry", array);
            strJson = json_obj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null only if building or serializing the object threw. The exception is printed and not
        // passed on.
        return strJson;
    }

    /**
     * Reverses toJson. Any JSONException, for example from malformed text or from an object
     * without "entry" such as "{}", gives null rather than a partly filled list.
     */
    private ArrayList<String> fromJson(String strJson) {
        JSONObject jObject;
        ArrayList<String> data = null;
        try {
            jObject = new JSONObject(strJson);
            // The list is created before "entry" is read, so the catch below has to reset it to
            // null.
            data = new ArrayList<>();
            JSONArray jArray = jObject.getJSONArray("entry");
            for (int x = 0; x < jArray.length(); x++) {
                // Inserting at index x equals appending, because x always equals the current size,
                // so the stored order is kept.
                data.add(x, jArray.getString(x));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            data = null;
        }
        return data;
    }

    /**
     * Methode zum auslesen eines gespeicherten Wertes
     *
     * @param context  Kontext der aufrufenden Klasse
     * @param key      Such-Schlüssel
     * @return         Ergebnis
     */
    public String getPreference(Context context, PreferenceKey key) {
        // Uses the constant's name itself as the key, not a string resource as the list methods
        // do, in the overflow file. A missing value comes back as "".
        return context.getSharedPreferences(context.getResources().getString(R.string.overflow), 0).getString(key.name(), "");
    }

    /**
     * Methode zum speichern eines Wertes
     * @param context  Kontext der aufrufenden Klasse
     * @param key      Such-Schlüssel
     * @param data     Suchwert
     */
    public void setPreference(Context context, PreferenceKey key, String data){
        SharedPreferences.Editor editor;
        // Empty or null data is ignored, so this method cannot clear a value. setPreference(key,
        // "") leaves any earlier value in place.
        if (!TextUtils.isEmpty(key.name()) && !TextUtils.isEmpty(data) && context != null) {
            editor = context.getSharedPreferences(context.getResources().getString(R.string.overflow), 0).edit();    // referenz auf Sharedpreferences
            editor.putString(key.name(), data); // speichern
            editor.apply();
        }
    }

    /**
     * Checks the same file and key name that getPreference and setPreference use. A value stored
     * through setPreference is never empty, so a true result means a non-empty value was set
     * there.
     */
    public boolean hasPreference(Context context, PreferenceKey key) {
        return context.getSharedPreferences(context.getResources().getString(R.string.overflow), 0).contains(key.name());
    }
}
