/*
 * Carries a search profile summary and picks a drawable for it from its mode and location source.
 * Only name, address and id are marked @Expose, so a Gson instance set to require that annotation
 * serializes just those.
 */
package de.valvirel.mehr_tanken_common.models;

import com.google.gson.annotations.Expose;

import de.valvirel.mehr_tanken_common.options.StationType;
import de.valvirel.mehr_tanken_common.options.SearchMode;
import de.valvirel.mehr_tanken_common.options.LocationSource;
import de.valvirel.mehr_tanken_common.options.SortCriterion;
import de.ralvatia.mehr_tanken_paid.R;

public class WearProfile {
    @Expose
    public String name;
    @Expose
    public String address;
    @Expose
    public int id;

    public SearchMode profileType;
    public LocationSource searchMode;
    public StationType powerSource = StationType.Fuel;
    public SortCriterion sortMode;
    public boolean hasStations = true;

    public int getIconResId() {
        // Favorites and Quick have fixed icons, and Custom picks one by location source. A
        // location source outside the four cases falls through to the search icon used for Normal
        // and every other mode.
        switch (profileType) {
            case Favorites:
                return R.drawable.ic_action_star_10_blue;

            case Quick:
                return R.drawable.ic_action_flash_blue;

            case Custom:
                switch (searchMode) {
                    case Location:
                        return R.drawable.ic_action_location_blue;

                    case Favorites:
                        return R.drawable.ic_action_star_10_blue;

                    case Gps:
                        return R.drawable.ic_action_location_2_blue;

                    case Route:
                        return R.drawable.ic_action_car_blue;
                }

            case Normal:
            default:
                return R.drawable.ic_action_search_blue;

        }

    }
}
