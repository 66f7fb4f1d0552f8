/*
 * Lets the user choose how a search is located: by GPS, by postal code or by city name, using the
 * labels of the searchby_array resource. The chosen mode label and the typed zip or city are
 * stored as one-element lists in the OVERFLOW section of SearchPreferences; restoreSelectedMode
 * and currentModeLabel read them back to set the selection index and the shown label. Picking a
 * mode opens a single-choice dialog; zip and city then open a text-input dialog whose confirmation
 * passes the mode and location to the SearchFilterListener host. After a mode pick or a cancelled
 * mode dialog, a MainActivity host is told through onSearchModeChanged.
 */
package de.valvirel.mehr_tanken.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.activities.MainActivity;
import de.valvirel.mehr_tanken.fragments.NormalSettingsFragment;
import de.valvirel.mehr_tanken.listeners.SearchFilterListener;
import de.valvirel.mehr_tanken.models.CitySuggestion;
import de.valvirel.mehr_tanken.utils.KeyboardUtils;
import de.valvirel.mehr_tanken.utils.SearchPreferences;
import de.valvirel.mehr_tanken_common.options.LocationSource;
import de.valvirel.mehr_tanken_common.options.PreferenceKey;

import java.util.ArrayList;
import java.util.List;

class SearchModeSelector {
    private Activity activity;
    private final SearchFilterListener host;
    private View rootView;

    private TextView selectedModeView;
    private String[] modeLabels;
    private ArrayList<String> cityList;
    private CitySuggestion selectedCity;
    private int selectedModeIndex;
    private String cityInput;

    /**
     * Indices into modeLabels, so they must follow the order of the searchby_array items; they are
     * constants because the switch in onModeSelected uses them as case labels.
     */
    private final int gpsMode = 0;
    private final int zipMode = 1;
    private final int cityMode = 2;

    SearchModeSelector(NormalSettingsFragment parent, SearchFilterListener host, View parentView)
    {
        activity = parent.getActivity();
        this.host = host;
        rootView = parentView;
        setup();
    }

    private void setup(){
        selectedModeView = (TextView)rootView.findViewById(R.id.selected_search_mode);
        View searchSortByHolder = rootView.findViewById(R.id.search_mode_holder);
        modeLabels = activity.getResources().getStringArray(R.array.searchby_array);

        // Must come after modeLabels is loaded, since the stored label is matched against them.
        restoreSelectedMode();
        selectedModeView.setText(currentModeLabel());

        // Clicks on the holder are forwarded to the label view, so both open the same dialog.
        searchSortByHolder.setOnClickListener(view -> onSelectorClick(view));
        selectedModeView.setOnClickListener(view-> onModeClick(view));
    }

    private void onSelectorClick(View view){
        selectedModeView.performClick();
    }

    private void onModeClick(View view)
    {
        showModeDialog();
    }

    private void showModeDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.search_searchby_title));
        // Re-reading the stored mode makes the dialog's checked item follow the persisted label
        // rather than an index set by an input dialog that was never confirmed.
        restoreSelectedMode();
        builder.setSingleChoiceItems(modeLabels, selectedModeIndex, (dialog, which) -> onModeSelected(dialog, which));
        builder.setOnCancelListener(dialog -> onModeDialogCancelled(dialog));
        AlertDialog dlg = builder.create();
        dlg.show();
    }

    private void onModeSelected(DialogInterface dialog, int which){
        switch (which) {
            case gpsMode:
                selectedModeIndex = gpsMode;
                selectedModeView.setText(currentModeLabel());
                host.setSearchMode(LocationSource.Gps);
                break;
            case zipMode:
                selectedModeIndex = zipMode;
                // Zip and city only open an input dialog here; the host gets the new mode when
                // that dialog is confirmed.
                showZipDialog(dialog, selectedModeIndex);
                break;
            case cityMode:
                selectedModeIndex = cityMode;
                showCityDialog(dialog, selectedModeIndex);
                break;
        }

        // The picked label is saved for every choice, before any zip or city input is confirmed;
        // cancelling that input saves the same label again.
        saveSearchMode(modeLabels[which]);
        dialog.dismiss();
        refreshMainActivity();
    }

    private void onModeDialogCancelled(DialogInterface dialog){
        refreshMainActivity();
    }

    private void showCityDialog(DialogInterface dialog, int which){
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        VersatileEditText input = new VersatileEditText(activity);
        input.requestFocus();
        ((MainActivity)activity).getCitySuggestionLoader().loadSuggestions(activity.getBaseContext(), results -> fillCitySuggestions(input, results));
        input.setOnItemClickListener((parent, view, index, id) -> onCitySuggestionPicked(parent, view, index, id));
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        input.setSingleLine();
        prefillInput(input, PreferenceKey.SEARCHMODE_CITY);
        alert.setView(input);
        alert.setTitle(activity.getString(R.string.search_searchby_city_title));

        // Handled by the click listener set on the shown dialog's positive button
        alert.setPositiveButton(activity.getApplicationContext().getResources().getString(R.string.positive_button_searchby), (positiveDlg, positiveWhich) -> {
        });
        alert.setNegativeButton(activity.getApplicationContext().getResources().getString(R.string.negative_button_searchby), (negativeDlg, negativeWhich) -> {
            onCityCancelled(which, input, negativeDlg, negativeWhich);
        });

        final AlertDialog dlgNew = alert.create();
        dialog.dismiss();
        dlgNew.show();
        // Applies full-width layout params with side margins to the input once the dialog is
        // showing.
        input.setLayoutParams(dialogLayoutParams());

        // Setting the listener on the shown button replaces the builder's one, which would close
        // the dialog automatically, so a rejected city keeps the dialog open.
        dlgNew.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(positive -> confirmCity(input, dlgNew, positive));
        if (dlgNew.getWindow() != null) {
            dlgNew.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private void fillCitySuggestions(VersatileEditText input, List results){
        // Null results leave the input without suggestions.
        if (results != null && activity != null) {
            ArrayAdapter<CitySuggestion> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_dropdown_item_1line, results);
            input.setAdapter(adapter);
        }
    }

    private void onCitySuggestionPicked(AdapterView parent, View view, int position, long id){
        // Remembered so confirmCity can use the suggestion's coordinates while the text still
        // equals its name.
        selectedCity = (CitySuggestion) parent.getAdapter().getItem(position);
    }

    private void onCityCancelled(int which, VersatileEditText input, DialogInterface negativeDlg, int negativeWhich){
        saveSearchMode(modeLabels[which]);
        KeyboardUtils.hideKeyboard(activity, input);
    }

    private void confirmCity(VersatileEditText input, AlertDialog dlgNew, View positive){
        cityInput = readInput(input);

        // All-digit text is rejected with a toast and the dialog stays open; an empty field reads
        // as "-", which is not numeric and is accepted.
        if (org.apache.commons.lang3.StringUtils.isNumeric(cityInput)) {
            Toast.makeText(activity, R.string.error_search_mode_input, Toast.LENGTH_LONG).show();
        } else {
            ArrayList<String> cityInputList = new ArrayList<>();
            cityInputList.add(cityInput);

            SearchPreferences.getInstance().saveList(activity.getApplicationContext(), SearchPreferences.PreferenceSection.OVERFLOW, PreferenceKey.SEARCHMODE_CITY, cityInputList);
            selectedModeView.setText(currentModeLabel());
            host.setSearchMode(LocationSource.Location);

            ArrayList<String> coords = new ArrayList<>();

            // Coordinates are used only when a suggestion was picked, has coordinates and its name
            // exactly equals the confirmed text; picking a suggestion and then editing the text
            // sends an empty coordinate string instead.
            if (selectedCity != null && selectedCity.getCoordinates().length() != 0 && selectedCity.getName().equals(cityInput)) {
                coords.add(selectedCity.getCoordinates());
                selectedModeView.setText(currentModeLabel());
            } else {
                coords.add("");
            }

            // coords always holds exactly one entry here, the coordinates or an empty string.
            host.setLocation(cityInput, coords.get(0));

            // The coordinate value, possibly empty, is stored next to the city name.
            SearchPreferences.getInstance().saveList(activity.getApplicationContext(), SearchPreferences.PreferenceSection.OVERFLOW, PreferenceKey.SEARCHMODE_CITY_AUTO_COMPLETE_COORDINATES, coords);

            KeyboardUtils.hideKeyboard(activity, input);
            dlgNew.dismiss();
        }
    }

    private void showZipDialog(DialogInterface dialog, int which){
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        VersatileEditText input = new VersatileEditText(activity);
        // Restricts the keyboard to digits, unlike the city input.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.requestFocus();
        prefillInput(input, PreferenceKey.SEARCHMODE_ZIP);
        alert.setView(input);
        alert.setTitle(activity.getString(R.string.search_searchby_zip_title));

        alert.setPositiveButton(activity.getApplicationContext().getResources().getString(R.string.positive_button_searchby),
                (positiveDlg, positiveWhich) -> confirmZip(input, positiveDlg, positiveWhich));
        alert.setNegativeButton(activity.getApplicationContext().getResources().getString(R.string.negative_button_searchby),
                (negativeDlg, negativeWhich) -> onZipCancelled(which, input, negativeDlg, negativeWhich));

        final AlertDialog dlgNew = alert.create();
        dialog.dismiss();
        dlgNew.show();

        if (dlgNew.getWindow() != null) {
            dlgNew.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        input.setLayoutParams(dialogLayoutParams());
    }

    /**
     * No validation here: an empty field is stored and passed on as "-", and the builder's
     * listener closes the dialog.
     */
    private void confirmZip(VersatileEditText input, DialogInterface positiveDlg, int positiveWhich){
        String zip = readInput(input);
        host.setSearchMode(LocationSource.Location);
        host.setLocation(zip, "");
        ArrayList<String> zipList = new ArrayList<>();
        zipList.add(zip);

        SearchPreferences.getInstance().saveList(activity.getApplicationContext(), SearchPreferences.PreferenceSection.OVERFLOW, PreferenceKey.SEARCHMODE_ZIP, zipList);
        selectedModeView.setText(currentModeLabel());
        KeyboardUtils.hideKeyboard(activity, input);
    }

    private void onZipCancelled(int which, VersatileEditText input, DialogInterface negativeDlg, int negativeWhich){
        saveSearchMode(modeLabels[which]);
        KeyboardUtils.hideKeyboard(activity, input);
    }

    private ViewGroup.LayoutParams dialogLayoutParams(){
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // setMargins takes raw pixels, so the 72 side margins do not scale with screen density.
        params.setMargins(72, 0, 72, 0);
        return params;
    }

    private void prefillInput(VersatileEditText input, PreferenceKey key){
        ArrayList<String> listFromSharedPref = SearchPreferences.getInstance().loadList(activity.getApplicationContext(), SearchPreferences.PreferenceSection.OVERFLOW, key);

        // A null list leaves the field untouched, and the "-" that readInput stores for empty
        // input is shown as an empty field.
        if (listFromSharedPref != null) {

            if (listFromSharedPref.isEmpty()) {
                input.setText("");
            } else {
                input.setText("");

                if (!listFromSharedPref.get(0).equals("-")) {
                    input.setText(listFromSharedPref.get(0));
                }
            }
        }
    }

    private String readInput(VersatileEditText input){
        String fromView = String.valueOf(input.getText());
        return fromView.isEmpty() ? "-" : fromView;
    }

    private void saveSearchMode(String searchMode) {
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(searchMode);
        SearchPreferences.getInstance().saveList(activity.getApplicationContext(), SearchPreferences.PreferenceSection.OVERFLOW, PreferenceKey.SEARCHMODE, arrayList);
    }

    private void restoreSelectedMode() {
        // Falls back to the first mode (GPS) when nothing is stored or no label matches.
        selectedModeIndex = 0;

        ArrayList<String> restoredList = SearchPreferences.getInstance().loadList(activity.getApplicationContext(), SearchPreferences.PreferenceSection.OVERFLOW, PreferenceKey.SEARCHMODE);

        if (restoredList != null) {
            // Only the first stored entry is used, and matching is by substring, so the first
            // label containing the stored text wins.
            String restored = restoredList.get(0);

            for (int i = 0; i < modeLabels.length; i++) {
                if (modeLabels[i].contains(restored)) {
                    selectedModeIndex = i;
                    break;
                }
            }
        }
    }

    private String currentModeLabel() {
        cityList = loadCitySuggestions();

        // The GPS index always shows the bare first label; in zip mode with 12345 stored, the
        // label is the zip label followed by " (12345)", and a stored "-" would show as " (-)".
        if (cityList != null && !cityList.isEmpty() && selectedModeIndex != 0) {
            return modeLabels[selectedModeIndex] + " (" + cityList.get(0) + ")";
        }

        return modeLabels[0];
    }

    private ArrayList<String> loadCitySuggestions() {
        PreferenceKey params;

        // Index 1 reads the stored zip; every other index, GPS included, reads the stored city.
        if (selectedModeIndex == 1) {
            params = PreferenceKey.SEARCHMODE_ZIP;
        } else {
            params = PreferenceKey.SEARCHMODE_CITY;
        }

        cityList = SearchPreferences.getInstance().loadList(activity.getApplicationContext(), SearchPreferences.PreferenceSection.OVERFLOW, params);
        return cityList;
    }

    private void refreshMainActivity(){
        // Only a MainActivity is notified; any other activity gets no refresh.
        if (activity != null && activity instanceof MainActivity) {
            ((MainActivity) activity).onSearchModeChanged();
        }
    }
}
