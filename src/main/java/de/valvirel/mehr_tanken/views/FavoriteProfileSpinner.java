/*
 * Lets the user pick one of a list of favorite search profiles through the ChoiceSpinnerView hooks
 * overridden here, and reports each valid pick to a SearchProfileListener. Option labels come from
 * profileLabel, which adds an electric suffix for electric profiles. Each option and the current
 * selection text are tinted with the theme color of the profile's power source. The current choice
 * lives in selectedProfile and is replaced on each valid pick, after which the listener is told
 * and the text is recolored.
 */
package de.valvirel.mehr_tanken.views;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.listeners.SearchProfileListener;
import de.valvirel.mehr_tanken_common.models.SearchProfile;
import de.valvirel.mehr_tanken_common.models.search_profiles.FavoriteProfile;
import de.valvirel.mehr_tanken_common.options.StationType;
import de.valvirel.mehr_tanken_common.storage.CollectionUtils;
import de.valvirel.mehr_tanken_common.storage.TextViewHelper;
import de.valvirel.mehr_tanken_common.storage.ThemeHelper;

import java.util.List;

public class FavoriteProfileSpinner extends ChoiceSpinnerView {

    private final SearchProfileListener favoriteProfiles;
    private final List<FavoriteProfile> favorites;
    private SearchProfile selectedProfile;

    public FavoriteProfileSpinner(Activity activity, View parentView, SearchProfileListener host, List<FavoriteProfile> options, SearchProfile selected) {
        super(activity, parentView);

        favoriteProfiles = host;
        favorites = options;
        selectedProfile = selected;

        // bind runs only when there are options, but showDialog below runs either way and reads
        // the power source of selectedProfile, so the selected argument must be non-null.
        if (CollectionUtils.isNotEmpty(options))
            bind();

        showDialog();
    }

    @Override
    protected void onValueSelected(Integer newValue)
    {
        // An index outside favorites changes nothing: no new selection, no callback and no
        // recoloring.
        if (CollectionUtils.hasIndex(favorites, newValue)){
            selectedProfile = favorites.get(newValue);
            favoriteProfiles.onProfileSelected(selectedProfile);
            showDialog();
        }
    }

    // Colors the selection text by the selected profile's power source
    private void showDialog()
    {
        TextViewHelper.setTextColor(textView, ThemeHelper.getThemeColor(activity, selectedProfile.getPowerSource()));
    }

    @Override
    protected int getItemColor(int index)
    {
        // Indices outside the list get white instead of throwing.
        return CollectionUtils.hasIndex(favorites, index) ? ThemeHelper.getThemeColor(activity, favorites.get(index).getPowerSource()) : Color.WHITE;
    }

    @Override
    protected String[] getOptions() {
        String[] options = new String[favorites.size()];

        for (int x = 0; x < favorites.size(); x++){
            SearchProfile profile = favorites.get(x);
            options[x] = profileLabel(profile);
        }

        return options;
    }

    @Override
    protected String getDefaultText(){
        // With no selection the first favorite is shown, so favorites must then be non-empty.
        SearchProfile profile = selectedProfile != null ? selectedProfile : favorites.get(0);
        return profileLabel(profile);
    }

    private String profileLabel(SearchProfile profile) {
        String name = profile.name;
        // For an electric profile named Home the label is Home, a space and the localized suffix;
        // any other power source gets the bare name.
        return profile.getPowerSource() == StationType.Electric ? name + " " + activity.getString(R.string.suffix_electric): name;
    }

    @Override
    protected int getTitleResId(){return R.string.please_choose;}
    @Override
    protected int getViewId(){
        return R.id.profileName;
    }
    @Override
    protected int getSelectionViewId(){
        return R.id.profileName;
    }

}
