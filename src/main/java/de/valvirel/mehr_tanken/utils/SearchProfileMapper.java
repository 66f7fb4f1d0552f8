/*
 * Converts between local SearchProfile objects and WebSearchProfile objects, which carry both a
 * web id and a local id. Outgoing, it copies ids, name, range and power source, then favorite
 * stations or search text, and then the fuel or electric filters. Incoming, it builds a
 * FavoriteProfile or LocationProfile and resolves the local id through ProfileManager or
 * SearchProfileDatabase. It then reuses push settings from a stored profile of the same name and
 * merges the filter lists, so it needs a Context for these lookups and ConfigCache.
 */
package de.valvirel.mehr_tanken.utils;

import android.content.Context;

import de.valvirel.mehr_tanken.database.ProfileManager;
import de.valvirel.mehr_tanken.database.SearchProfileDatabase;
import de.valvirel.mehr_tanken.models.WebSearchProfile;
import de.valvirel.mehr_tanken.request_utils.ConfigCache;
import de.valvirel.mehr_tanken_common.options.LocationSource;
import de.valvirel.mehr_tanken_common.options.ProfileType;
import de.valvirel.mehr_tanken_common.options.SearchMode;
import de.valvirel.mehr_tanken_common.models.ElectricSearchParams;
import de.valvirel.mehr_tanken_common.models.FuelSearchParams;
import de.valvirel.mehr_tanken_common.models.SearchProfile;
import de.valvirel.mehr_tanken_common.models.search_profiles.FavoriteProfile;
import de.valvirel.mehr_tanken_common.models.search_profiles.LocationProfile;
import de.valvirel.mehr_tanken_common.storage.CollectionUtils;

public class SearchProfileMapper {

	public static WebSearchProfile toWebSearchProfile(SearchProfile converted) {
		WebSearchProfile profile = new WebSearchProfile();
		profile.id = converted.webId;
		profile.localId = converted.id;
		profile.name = converted.name;
		profile.range = Integer.toString(converted.getSearchParams().range);
        profile.setPowerSource(converted.getPowerSource());

		// Favorites-type local profiles are marked standard, and toSearchProfile uses that flag to
		// map them back onto the favorite for their power source.
		if (converted.profileType == SearchMode.Favorites)
			profile.standard = true;

		// Only the Favorites and Location search modes set a web type; other modes leave type,
		// stations and search text at the WebSearchProfile defaults.
		switch (converted.searchMode) {
			case Favorites:
				profile.type = ProfileType.Favorites;
				profile.stations = converted.getStations();
				break;
			case Location:
				profile.type = ProfileType.Location;
				profile.searchText = converted.getSearchParams().getText();
				profile.stations = null;
				break;
		}

        switch (converted.getPowerSource()) {
            case Fuel:
                FuelSearchParams fuelParams = converted.getFuelParams();
                // Only the first fuel and the first brand are sent, and an empty list is sent as
                // null.
                if (CollectionUtils.isNotEmpty(fuelParams.getFuels()))
                    profile.fuels.add(fuelParams.getFuels().get(0));
                else
                    profile.fuels = null;

                if (CollectionUtils.isNotEmpty(fuelParams.getBrands()))
                    profile.brands.add(fuelParams.getBrands().get(0));
                else
                    profile.brands = null;
                break;
            case Electric:
                ElectricSearchParams electricParams = converted.getElectricParams();
                profile.extraFilters = electricParams.getExtraFilterNames();
                profile.chargecards = electricParams.chargecards;
                profile.networks = electricParams.networks;
                profile.plugtypes = electricParams.plugtypes;
                profile.minPower = electricParams.minPower;
                break;
        }
		return profile;
	}

	public static SearchProfile toSearchProfile(Context context, WebSearchProfile webProfile) {
		// Starts as an empty profile so the fuel merge below has a non-null source even when no
		// stored profile matches.
		SearchProfile storedProfile = new SearchProfile();
		ProfileManager manager = ProfileManager.getInstance(context);
		SearchProfile searchProfile;
		switch (webProfile.type) {
			case Favorites:
				searchProfile = new FavoriteProfile();
				searchProfile.profileType = webProfile.standard ? SearchMode.Favorites : SearchMode.Custom;
				searchProfile.searchMode = LocationSource.Favorites;
				searchProfile.setStations(webProfile.stations);
				break;
			default:
				searchProfile = new LocationProfile();
				searchProfile.searchMode = LocationSource.Location;
				searchProfile.profileType = SearchMode.Custom;
				searchProfile.getSearchParams().setText(webProfile.searchText);
				break;
		}

		// Standard profiles take the id of the local favorite for the same power source. Other
		// profiles look up the local id by web id and search mode, but only when ProfileManager
		// reports a matching web profile.
		if (webProfile.standard) {
			FavoriteProfile standardProfile = manager.getFavoriteForPowerSource(webProfile.powerSource());
			if (standardProfile != null)
				searchProfile.id = standardProfile.id;
		}
		else if (manager.hasMatchingWebProfile(webProfile)) {
			searchProfile.id = SearchProfileDatabase.getInstance(context).findLocalId(webProfile.id, searchProfile.searchMode);
		}

		// Push settings are reused only when a local profile exists and still has the same name as
		// the web profile.
		if (searchProfile.id > 0) {
			storedProfile = manager.getProfile(searchProfile);
			if (storedProfile == null)
				storedProfile = new SearchProfile();

			if (storedProfile.name.equals(webProfile.name))
				searchProfile.setPushSettings(storedProfile.getPushSettings());
		}

        searchProfile.setPowerSource(webProfile.powerSource());
		searchProfile.webId = webProfile.id;
		searchProfile.name = webProfile.name;
		switch(searchProfile.getPowerSource()) {
            case Fuel:
				// Fuel lists merge the stored profile's values with the web values, while the
				// electric lists below merge with the new profile's own defaults.
				searchProfile.getFuelParams().setFuels(CollectionUtils.merge(storedProfile.getFuelParams().getFuels(), webProfile.fuels));
                searchProfile.getFuelParams().setBrands(CollectionUtils.merge(storedProfile.getFuelParams().getBrands(), webProfile.brands));
                break;
            case Electric:
                ElectricSearchParams electricParams = searchProfile.getElectricParams();
                electricParams.networks = CollectionUtils.merge(electricParams.networks, webProfile.networks);
                electricParams.chargecards = CollectionUtils.merge(electricParams.chargecards, webProfile.chargecards);

                electricParams.extraFilters = CollectionUtils.merge(electricParams.extraFilters, ConfigCache.getExtraFiltersByName(context, webProfile.extraFilters));

                electricParams.plugtypes = CollectionUtils.merge(electricParams.plugtypes, webProfile.plugtypes);
                // minPower is overwritten by the web value rather than merged.
                electricParams.minPower = webProfile.minPower;
                break;
        }

		// An unparsable range falls back to 10: "25" gives 25 and "abc" gives 10.
		searchProfile.getSearchParams().range = ListUtils.parseIntOrDefault(webProfile.range, 10);
		return searchProfile;
	}
}
