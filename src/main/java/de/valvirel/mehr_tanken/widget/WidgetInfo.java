/*
 * Carries what one widget refresh needs: the context, the AppWidgetManager, the widget id, and the
 * location found during the refresh. Static helpers store, per widget id, a small JSON reference
 * to the chosen profile in a private SharedPreferences file under "appwidget_<id>". Only id,
 * search mode and profile type are persisted. loadProfile resolves them through ProfileManager and
 * falls back to the fuel favorite when no usable entry exists.
 */
package de.valvirel.mehr_tanken.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import de.valvirel.mehr_tanken.database.ProfileManager;
import de.valvirel.mehr_tanken.utils.Logger;
import de.valvirel.mehr_tanken_common.options.StationType;
import de.valvirel.mehr_tanken_common.options.SearchMode;
import de.valvirel.mehr_tanken_common.options.LocationSource;
import de.valvirel.mehr_tanken_common.models.SearchProfile;

class WidgetInfo {
    final Context context;
    final AppWidgetManager appWidgetManager;

    int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    private Location location;

    WidgetInfo(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        this.context = context;
        this.appWidgetId = appWidgetId;
        this.appWidgetManager = appWidgetManager;
    }

    /**
     * Fetches the system AppWidgetManager for callers that only know the id.
     */
    WidgetInfo(Context context, int appWidgetId) {
        this(context, AppWidgetManager.getInstance(context), appWidgetId);
    }

    /**
     * Replaces any earlier entry for the same widget id; apply writes to disk asynchronously.
     */
    static void saveProfile(Context context, int appWidgetId, SearchProfile profile) {
        SharedPreferences.Editor editor = context.getSharedPreferences("de.valvirel.mehr_tanken.widget.SearchProfileWidget", 0).edit();
        final StoredProfile storedProfile = new StoredProfile(profile);
        editor.putString("appwidget_" + appWidgetId, new Gson().toJson(storedProfile));
        editor.apply();
    }

    static void removeProfile(Context context, int appWidgetId) {
        SharedPreferences.Editor editor = context.getSharedPreferences("de.valvirel.mehr_tanken.widget.SearchProfileWidget", 0).edit();
        editor.remove("appwidget_" + appWidgetId);
        editor.apply();
    }

    /**
     * The copy keeps context and id, but fetches the manager again and does not carry over the
     * location.
     */
    public WidgetInfo copy() {
        return new WidgetInfo(this.context, this.appWidgetId);
    }

    /**
     * Get profile for widget id.
     *
     * @return Favorite search profile or default profile if profile was not found
     */
    SearchProfile loadProfile() {
        String json = "";
        try {
            // Id 0, the value of INVALID_APPWIDGET_ID, skips the read, leaving json empty and
            // leading to the fallback.
            if (this.appWidgetId != 0) {
                SharedPreferences prefs = this.context.getSharedPreferences("de.valvirel.mehr_tanken.widget.SearchProfileWidget", 0);

                json = prefs.getString("appwidget_" + this.appWidgetId, null);
            }

            if (!TextUtils.isEmpty(json)) {
                StoredProfile profile = new Gson().fromJson(json, StoredProfile.class);
                // When an entry parses, ProfileManager's result is returned as it is. The fallback
                // below covers only a missing id, a missing or empty entry, or a parse or cast
                // failure.
                return ProfileManager.getInstance(this.context).findProfile(profile.id, profile.searchMode, profile.profileType);
            }

        } catch (JsonSyntaxException ex) {
            Logger.info(WidgetInfo.class, "********COULD NOT DESERIALIZE WIDGET PROFILE******");
            Logger.info(WidgetInfo.class, "json: " + json);

            Logger.error(WidgetInfo.class, ex);
        } catch (ClassCastException exception) {
            Logger.error(WidgetInfo.class, exception);
        }

        return ProfileManager.getInstance(this.context).getFavoriteForPowerSource(StationType.Fuel);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.copy();
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * These three fields form the lookup key passed to findProfile when the widget loads its
     * profile.
     */
    static class StoredProfile {
        final int id;
        final LocationSource searchMode;
        final SearchMode profileType;

        StoredProfile(SearchProfile profile) {
            this.id = profile.id;
            this.searchMode = profile.searchMode;
            this.profileType = profile.profileType;
        }
    }
}
