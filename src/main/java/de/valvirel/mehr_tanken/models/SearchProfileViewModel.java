/*
 * Presents a local search profile as a row in the sync list and decides whether the user may
 * toggle it and which icon it shows.
 */
package de.valvirel.mehr_tanken.models;

import com.joanzapata.iconify.fonts.FontAwesomeIcons;

import de.valvirel.mehr_tanken_common.options.SearchMode;
import de.valvirel.mehr_tanken_common.options.LocationSource;
import de.valvirel.mehr_tanken_common.models.SearchProfile;

public class SearchProfileViewModel extends SyncProfileViewModel {

    /**
     * Toggleable profiles and the default favorites profile start selected. Any other profile
     * starts unselected and, not being enabled, can never be toggled.
     */
    public SearchProfileViewModel(SearchProfile profile) {
        super(profile.getPowerSource());

        this.profile = profile;
        name = profile.name;
        isSelected = isEnabled() || isDefaultFavorite();
    }

    /**
     * This initializer runs right after the super call, and the constructor body then replaces it
     * with the given profile.
     */
    protected SearchProfile profile = new SearchProfile();

    @Override
    public String getIcon() {
        // A selected row shows an upload icon; an unselected row shows a trash icon if it can be
        // toggled and a lock otherwise.
        return "{" + (isSelected ? FontAwesomeIcons.fa_cloud_upload.key() : getIsNotSelectedIcon()) + "}";
    }

    private String getIsNotSelectedIcon() {
        return (isEnabled() ? FontAwesomeIcons.fa_trash : FontAwesomeIcons.fa_lock).key();
    }

    @Override
    public boolean isEnabled() {
        // Only custom profiles that search by location or by favorites can be toggled.
        return profile.profileType == SearchMode.Custom && (profile.searchMode == LocationSource.Location || profile.searchMode == LocationSource.Favorites);
    }

    private boolean isDefaultFavorite() {
        return profile.profileType == SearchMode.Favorites;
    }

    public SearchProfile getProfile() {
        return profile;
    }
}
