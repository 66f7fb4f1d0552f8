/*
 * Presents a profile downloaded from the web as a row in the sync list. Standard profiles can't be
 * toggled, so they stay selected.
 */
package de.valvirel.mehr_tanken.models;

import com.joanzapata.iconify.fonts.FontAwesomeIcons;

public class WebSearchProfileViewModel extends SyncProfileViewModel {

    public WebSearchProfileViewModel(WebSearchProfile profile) {
        // Takes the power source from powerSource(), which falls back to Fuel when it is unset.
        super(profile.powerSource());
        this.profile = profile;
        this.name = profile.name;
    }

    protected WebSearchProfile profile = new WebSearchProfile();

    @Override
    public String getIcon() {
        // A selected row shows a download icon; an unselected row shows a trash icon, because
        // willBeDeleted then returns true.
        return "{" + (isSelected ? FontAwesomeIcons.fa_cloud_download.key() : FontAwesomeIcons.fa_trash.key()) + "}";
    }

    @Override
    public boolean isEnabled() {
        return !profile.standard;
    }

    public WebSearchProfile getProfile() {
        return profile;
    }
}
