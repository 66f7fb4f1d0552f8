/*
 * Offers a fixed list of search radii in kilometres through ChoiceSpinnerView hooks and passes the
 * chosen radius to the SearchFilterListener host. The first selection is the index of the
 * profile's current range in rangeValues, set before bind runs. A pick maps back to its kilometre
 * value through the same array.
 */
package de.valvirel.mehr_tanken.views;

import android.app.Activity;
import android.view.View;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.listeners.SearchFilterListener;
import de.valvirel.mehr_tanken.utils.ListUtils;
import de.valvirel.mehr_tanken_common.models.SearchProfile;

import java.util.Arrays;

class SearchRadiusSpinner extends ChoiceSpinnerView {

    private final SearchFilterListener host;
    private final SearchProfile searchProfile;
    /**
     * Must stay sorted ascending because showDialog finds values with Arrays.binarySearch; option
     * i shows rangeValues[i] followed by " km".
     */
    private int[] rangeValues = new int[]{5, 10, 15, 20, 25, 30};

    SearchRadiusSpinner(Activity activity, SearchFilterListener host, View rootView, SearchProfile profile)
    {
        super(activity, rootView);
        this.host = host;
        searchProfile = profile;
        setSelectedIndex(showDialog());
        bind();
    }

    @Override
    protected String[] getOptions()
    {
        return ListUtils.appendSuffix(rangeValues, " km");
    }

    @Override
    protected String getDefaultText(){
        // Shows the profile's range directly, so a range of 15 reads "15 km" whether or not it is
        // one of the listed values.
        return searchProfile.getSearchParams().range + " km";
    }

    @Override
    protected void onValueSelected(Integer newValue)
    {
        // newValue is an option index, so choosing index 2 sends 15 to the host.
        host.setRange(rangeValues[newValue]);
    }

    // Index of the profile's range in rangeValues, or 1 if the profile has none
    private int showDialog()
    {
        int defaultIndex = 1;

        if (searchProfile != null && searchProfile.getSearchParams() != null && searchProfile.getSearchParams().range > 0){
            // For a range of 20 the search returns index 3.
            defaultIndex = Arrays.binarySearch(rangeValues, searchProfile.getSearchParams().range);
        }

        return defaultIndex;
    }

    @Override
    protected int getTitleResId(){
        return R.string.search_searchradius_title;
    }
    @Override
    protected int getViewId(){
        return R.id.range_spinner_holder;
    }
    @Override
    protected int getSelectionViewId(){
        return R.id.selected_range;
    }
}
