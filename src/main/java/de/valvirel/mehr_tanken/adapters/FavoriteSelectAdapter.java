/*
 * Lists favorite profiles as checkable rows for one station, and row 0 acts as a header that opens
 * the screen for adding a new favorite profile. Pending choices live in two static lists of
 * profile ids stored as strings; they are cleared when an adapter is created and when the header
 * is clicked. A row shows checked if its id is pending as checked, or if it is not pending as
 * unchecked and the favorite database already holds that profile and station pair.
 */
package de.valvirel.mehr_tanken.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.activities.profile.AddFavoriteProfileActivity;
import de.valvirel.mehr_tanken.database.FavoriteDatabase;
import de.valvirel.mehr_tanken.views.FavoriteDialogs;
import de.valvirel.mehr_tanken_common.models.Favorite;
import de.valvirel.mehr_tanken_common.models.Station;
import de.valvirel.mehr_tanken_common.models.search_profiles.FavoriteProfile;
import de.valvirel.mehr_tanken_common.storage.ThemeHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FavoriteSelectAdapter extends ArrayAdapter<FavoriteProfile> {

    private final Station station;
    /**
     * Being static, these lists are shared by every instance and outlive the rows. They hold the
     * text of the hidden id view, not profile titles.
     */
    public static final List<String> checkedNames = new ArrayList<>();
    public static final List<String> uncheckedNames = new ArrayList<>();
    private Context context;
    private List<FavoriteProfile> profiles = new ArrayList<>();
    private FavoriteDatabase favoriteStore;

    public FavoriteSelectAdapter(Context context, List<FavoriteProfile> profiles, Station station) {
        super(context, R.layout.fav_select_list_item, profiles);
        this.context = context;
        this.profiles = profiles;
        this.station = station;
        favoriteStore = FavoriteDatabase.getInstance(this.context);
        // Clearing here starts each new adapter without pending choices left over from an earlier
        // one.
        FavoriteSelectAdapter.checkedNames.clear();
        FavoriteSelectAdapter.uncheckedNames.clear();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call, so the check state and listeners are always set
        // afresh below.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.fav_select_list_item, parent,
                false);
        TextView textView = (TextView) rowView.findViewById(R.id.fav_select_tv);
        TextView textViewHidden = (TextView) rowView.findViewById(R.id.fav_select_id);
        textView.setText(profiles.get(position).getTitle());
        // The id goes into a hidden TextView so the checkbox click handler can read it back from
        // the view.
        textViewHidden.setText(String.valueOf(profiles.get(position).getId()));
        CheckBox cb = (CheckBox) rowView.findViewById(R.id.fav_select_checkbox);

        // If the station is in the favorites, it is already checked
        if (position == 0) {
            textView.setTextColor(ThemeHelper.getAppDarkColor(context)); // header uses a different color
            cb.setVisibility(View.GONE); // remove checkbox from header
        } else if (checkedNames.contains(String.valueOf(profiles.get(position).getId()))) {
            // Pending choices take priority over the database: an id pending as checked shows
            // checked, and an id pending as unchecked skips the database lookup and stays
            // unchecked.
            cb.setChecked(true);
        } else if (!uncheckedNames.contains(String.valueOf(profiles.get(position).getId()))
                && favoriteStore.exists(new Favorite(profiles.get(position), station))) {
            cb.setChecked(true);
        }

        // Checkbox is clicked
        cb.setOnClickListener(v -> onCheckToggled(cb, textViewHidden, v));

        // Text of checkbox is clicked
        if (position != 0) { // the header is not checkable
            textView.setOnClickListener(v -> clickCheckBox(cb, v));
        }

        LinearLayout ll = (LinearLayout) rowView.findViewById(R.id.fav_select_holder);

        // Row 0 opens the add-profile screen. Every other row forwards the click to its checkbox,
        // just as the title text does.
        if (position == 0) {
            ll.setOnClickListener(v -> openAddProfile(v)); //header always adds a new favorite profile
        } else {
            ll.setOnClickListener(v -> clickRow(cb, v));
        }

        return rowView;
    }

    /**
     * Runs after the CheckBox has toggled, so isChecked is the new state. The id is added to one
     * list and every copy of it is removed from the other; checking id "7" after unchecking it
     * leaves "7" only in checkedNames.
     */
    private static void onCheckToggled(CheckBox cb, TextView textView, View v) {
        if (cb.isChecked()) {
            checkedNames.add(String.valueOf(textView.getText()));
            Iterator i = uncheckedNames.listIterator();
            while (i.hasNext()) {
                if (i.next().equals(String.valueOf(textView.getText()))) {
                    i.remove();
                }
            }
        } else {
            uncheckedNames.add(String.valueOf(textView.getText()));
            Iterator i = checkedNames.listIterator();
            while (i.hasNext()) {
                if (i.next().equals(String.valueOf(textView.getText()))) {
                    i.remove();
                }
            }
        }
    }

    /**
     * performClick toggles the box and fires its listener, so onCheckToggled records the change.
     */
    private static void clickCheckBox(CheckBox cb, View v) {
        cb.performClick(); // forward the click to the checkbox
    }

    /**
     * Only an Activity context can start the screen, and the station goes along as Gson JSON. The
     * pending choices are dropped and the dialog is dismissed either way.
     */
    private void openAddProfile(View v) {

        if (context instanceof Activity) {
            Intent intent = new Intent(context, AddFavoriteProfileActivity.class);
            intent.putExtra("station", new Gson().toJson(station));
            ((Activity) context).startActivityForResult(intent, 40);
        }

        checkedNames.clear();
        uncheckedNames.clear();
        FavoriteDialogs.dismissDialog();
    }

    private static void clickRow(CheckBox cb, View v) {
        cb.performClick(); // forward the click to the checkbox
    }
}
