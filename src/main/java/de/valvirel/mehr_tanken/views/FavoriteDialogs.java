/*
 * Static helpers for the favorites dialogs. show opens a dialog listing the station's favorite
 * profiles under a leading all-favorites entry, with cancel, remove and accept buttons. The static
 * dialog field holds that dialog so the button handlers and dismissDialog can close it.
 * showConfirmation builds a separate AlertDialog asking whether to add plug types to a profile,
 * and only its positive button acts.
 */
package de.valvirel.mehr_tanken.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.adapters.FavoriteSelectAdapter;
import de.valvirel.mehr_tanken.database.FavoriteDatabase;
import de.valvirel.mehr_tanken.database.ProfileManager;
import de.valvirel.mehr_tanken.listeners.StationListener;
import de.valvirel.mehr_tanken.utils.FavoritesManager;
import de.valvirel.mehr_tanken_common.models.Station;
import de.valvirel.mehr_tanken_common.models.search_profiles.FavoriteProfile;
import de.valvirel.mehr_tanken_common.storage.ViewHelper;

import java.util.List;

public class FavoriteDialogs {
    /**
     * Set by show and reset to null when that same dialog is dismissed; the button handlers read
     * it while it is open.
     */
    private static Dialog dialog;

    public static void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static void show(Activity activity, StationListener listener, Station station) {
        final FavoriteDatabase db = FavoriteDatabase.getInstance(activity.getApplicationContext());

        dialog = new Dialog(activity);
        dialog.setTitle(activity.getResources().getString(R.string.add_favorites_title));
        dialog.setContentView(R.layout.fav_select_dialog);
        dialog.setOnDismissListener(d -> {
            // The identity check keeps a late dismiss of an older dialog from clearing a newer one
            // stored by a later show.
            if (dialog == d) {
                dialog = null;
            }
        });

        final ListView lv = (ListView) dialog.findViewById(R.id.fav_select_listview);
        // The list returned here gets an insert below, so it must be modifiable.
        List<FavoriteProfile> profiles = ProfileManager.getInstance(activity).getFavoriteProfilesByPowerSource(station.getStationType());
        final FavoriteProfile allFavorites = new FavoriteProfile();
        allFavorites.name = activity.getResources().getString(R.string.add_favorites_list);
        // Inserted at index 0 so the all-favorites entry comes first; this placeholder profile has
        // only its name set.
        profiles.add(0, allFavorites);
        lv.setAdapter(new FavoriteSelectAdapter(activity, profiles, station));


        // cancel
        final Button cancel = (Button) dialog.findViewById(R.id.favSelectCancel);
        cancel.setOnClickListener(v -> onCancel(v));

        // delete
        final Button delete = (Button) dialog.findViewById(R.id.favSelectRemove);
        // Remove is shown only when the station is already a favorite.
        ViewHelper.setVisible(delete, db.isFavoriteStation(station));
        delete.setOnClickListener(v -> onRemoveFavorite(activity, station, v));

        // accept
        final Button accept = (Button) dialog.findViewById(R.id.favSelectAccept);
        accept.setOnClickListener(v -> onAcceptFavorite(activity, station, listener, v));

        dialog.show();
    }

    private static void onCancel(View v) {
        dialog.dismiss();
    }

    private static void onRemoveFavorite(Activity activity, Station station, View v) {
        dialog.dismiss();
        // Removal applies to every profile, not just one.
        FavoritesManager.getInstance(activity).removeStationEverywhere(station);
    }

    private static void onAcceptFavorite(Activity activity, Station station, StationListener listener, View v) {
        dialog.dismiss();
        // Adds the station to every profile and passes the listener on to the manager.
        FavoritesManager.getInstance(activity).addStationToAllProfiles(station, listener);
    }

    /**
     * The AlertDialog built here is not stored in the static field, so dismissDialog does not
     * close it.
     */
    public static void showConfirmation(Activity activity, final Station station, final FavoriteProfile profile, final List<Integer> plugTypeIds) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(profile.name + ": " + activity.getString(R.string.plug_type));
        builder.setMessage(R.string.plug_type_not_available_in_favorite_profile);

        builder.setPositiveButton(R.string.rate_yes, (dialog, which) -> onConfirmFavorite(activity, station, profile, plugTypeIds, dialog, which));
        builder.setNegativeButton(R.string.rate_no, (dialog, which) -> onDeclined(dialog, which));
        builder.show();
    }

    private static void onConfirmFavorite(Activity activity, Station station, FavoriteProfile profile, List plugTypeIds,
                                          DialogInterface dialog, int which) {
        // Runs only on the positive button; the negative button does nothing.
        FavoritesManager.getInstance(activity).addPlugTypesToProfile(station, profile, plugTypeIds);
    }

    private static void onDeclined(DialogInterface dialog, int which) {
        // nothing
    }
}
