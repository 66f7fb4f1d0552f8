/*
 * Holds the app's configuration (fuels, brands, services, plug types, networks, charge cards,
 * filters, power types, campaigns and settings) in one static GetConfigResponse and answers
 * lookups from it. setConfig replaces the cached object. Each getter first checks its own part,
 * and if the cache is null or that part is empty it re-parses the JSON stored under the CONFIG
 * preference. When that JSON is missing or empty, Gson yields null, and the list getters then
 * return new empty lists. The helpers below filter those lists by id, type or name, and the
 * service-type checks lock on the class.
 */
package de.valvirel.mehr_tanken.request_utils;

import android.content.Context;

import com.google.gson.Gson;

import de.valvirel.mehr_tanken.models.Campaign;
import de.valvirel.mehr_tanken.models.PowerType;
import de.valvirel.mehr_tanken.models.Service;
import de.valvirel.mehr_tanken.models.api_models.ConfigSettings;
import de.valvirel.mehr_tanken.models.api_models.GetConfigResponse;
import de.valvirel.mehr_tanken_common.options.Country;
import de.valvirel.mehr_tanken_common.options.ServiceType;
import de.valvirel.mehr_tanken_common.storage.AppSettings;
import de.valvirel.mehr_tanken_common.storage.ModelPrefs;
import de.valvirel.mehr_tanken_common.storage.CollectionUtils;
import de.valvirel.mehr_tanken_common.models.ExtraFilter;
import de.valvirel.mehr_tanken_common.models.IdNamePair;

import java.util.ArrayList;
import java.util.List;

public class ConfigCache {
	private static GetConfigResponse config = new GetConfigResponse();

	public static void setConfig(GetConfigResponse config) {
		ConfigCache.config = config;
	}

	private static void loadConfig(Context context) {
		String configString = ModelPrefs.getString(context, ModelPrefs.PrefKey.CONFIG);
		// Replaces the whole cached object with the persisted copy, not just the part that was
		// found empty.
		config = new Gson().fromJson(configString, GetConfigResponse.class);
	}

	public static List<IdNamePair> getFuels(Context context) {
		List<IdNamePair> fuels = new ArrayList<>();
		// A stored config whose fuel map is empty makes every call re-read and re-parse
		// preferences.
		if (config == null || CollectionUtils.isEmpty(config.getFuels())) loadConfig(context);

		// Fuel lists are keyed by country scheme; if the user's scheme has no entry, the empty
		// list created above is returned.
		Country scheme = new AppSettings(context).getFuelScheme();
		if (config != null && config.getFuels().containsKey(scheme)) fuels = config.getFuels().get(scheme);

		return fuels;
	}

	public static IdNamePair findFuel(Context context, int id) {
		IdNamePair result = null;

		// No early exit: if several fuels share the id, the last one wins. The result is null when
		// none matches.
		for (IdNamePair fuel : getFuels(context)) {
			if (fuel.getId() == id) result = fuel;
		}

		return result;
	}

	public static List<IdNamePair> getBrands(Context context) {
		// Pattern used by each list getter below: reload when the part is missing or empty, and
		// fall back to a new empty list only if the cache is still null afterwards.
		if (config == null || CollectionUtils.isEmpty(config.getBrands())) loadConfig(context);

		return config != null ? config.getBrands() : new ArrayList<>();
	}

	public static List<Service> getServices(Context context) {
		if (config == null || CollectionUtils.isEmpty(config.getServices())) loadConfig(context);

		return config != null ? config.getServices() : new ArrayList<>();
	}

	public static List<IdNamePair> getPlugTypes(Context context) {
		if (config == null || CollectionUtils.isEmpty(config.getPlugTypes())) loadConfig(context);

		return config != null ? config.getPlugTypes() : new ArrayList<>();
	}

	public static List<IdNamePair> getNetworks(Context context) {
		if (config == null || CollectionUtils.isEmpty(config.getNetworks())) loadConfig(context);

		return config != null ? config.getNetworks() : new ArrayList<>();
	}

	public static List<IdNamePair> getChargeCards(Context context) {
		if (config == null || CollectionUtils.isEmpty(config.getChargeCards())) loadConfig(context);

		return config != null ? config.getChargeCards() : new ArrayList<>();
	}

	public static List<ExtraFilter> getExtraFilters(Context context) {
		if (config == null || CollectionUtils.isEmpty(config.getExtraFilters())) loadConfig(context);

		return config != null ? config.getExtraFilters() : new ArrayList<>();
	}

	public static List<PowerType> getPowerTypes(Context context) {
		if (config == null || CollectionUtils.isEmpty(config.getPowerTypes())) loadConfig(context);

		return config != null ? config.getPowerTypes() : new ArrayList<>();
	}

	public static List<Service> getServicesByType(Context context, ServiceType wantedType) {
		List<Service> result = new ArrayList<>();

		List<Service> services = ConfigCache.getServices(context);

		for (Service service : services) {
			// Enum identity comparison; the order of the config list is kept.
			if (service.type == wantedType) result.add(service);
		}

		return result;
	}

	public static ConfigSettings getSettings(Context context) {
		// Only null settings trigger a reload here, and the result can still be null if the loaded
		// config carries no settings.
		if (config == null || config.getSettings() == null) loadConfig(context);

		return config != null ? config.getSettings() : new ConfigSettings();
	}

	/**
	 * Both this synchronized static method and the inner synchronized block lock
	 * ConfigCache.class. Java locks are reentrant, so the nesting does not block itself.
	 */
	public synchronized static boolean hasPaymentService(Context context, List<Integer> serviceIds) {
		return hasServiceOfType(context, ServiceType.Payment, serviceIds);
	}

	public synchronized static boolean hasMiscService(Context context, List<Integer> serviceIds) {
		return hasServiceOfType(context, ServiceType.Misc, serviceIds);
	}

	private static boolean hasServiceOfType(Context context, ServiceType wantedType, List<Integer> serviceIds) {
		synchronized (ConfigCache.class) {
			List<Service> services = getServices(context);
			// A null id list gives false rather than an exception.
			if (services == null || serviceIds == null) return false;

			// Returns true on the first id that belongs to a service of the wanted type. For
			// example, ids [3, 7] with service 7 of type Payment returns true at id 7 when Payment
			// is wanted.
			for (int id : serviceIds) {
				for (Service service : services) {
					if (service.type == wantedType && service.id == id) {
						return true;
					}
				}
			}

			return false;
		}
	}

	public synchronized static List<Service> getPaymentServices(Context context) {
		return ConfigCache.getServicesByType(context, ServiceType.Payment);
	}

	static List<Campaign> getCampaigns(Context context) {
		if (config == null || CollectionUtils.isEmpty(config.getCampaigns())) loadConfig(context);

		return config != null ? config.getCampaigns() : new ArrayList<>();
	}

	public static List<Campaign> getCampaignsByIds(Context context, List<Integer> ids) {
		List<Campaign> campaigns = new ArrayList<>();

		List<Campaign> configCampaigns = ConfigCache.getCampaigns(context);

		// The result follows the order of ids and takes the first campaign per id. A repeated id
		// repeats its campaign, and ids without a campaign are skipped.
		for (int id : ids) {
			for (Campaign campaign : configCampaigns) {
				if (id == campaign.id) {
					campaigns.add(campaign);
					break;
				}
			}
		}

		return campaigns;
	}


	/**
	 * Each one is replaced by a new list on every getFuelNames or getBrandNames call, and the
	 * returned list is that same object.
	 */
	private static List<String> fuelNames;
	private static List<String> brandNames;

	public static List<String> getFuelNames(Context context, List<Integer> fuelTypes) {
		fuelNames = new ArrayList<>();
		List<IdNamePair> fuels = getFuels(context);
		// Names follow the order of fuelTypes. Without a break, each config entry sharing an id
		// adds its name.
		for (int fuelTypeId : fuelTypes) {
			for (IdNamePair fuel : fuels) {
				if (fuel.getId() == fuelTypeId) {
					fuelNames.add(fuel.getUiName());
				}
			}
		}
		return fuelNames;
	}

	/**
	 * Rebuilt on every call, as getFuelNames is.
	 */
	public static List<String> getBrandNames(Context context, List<Integer> brandTypes) {
		brandNames = new ArrayList<>();
		List<IdNamePair> brands = ConfigCache.getBrands(context);
		for (int brandTypeId : brandTypes) {
			for (IdNamePair fuel : brands) {
				if (fuel.getId() == brandTypeId) {
					brandNames.add(fuel.getUiName());
				}
			}
		}
		return brandNames;
	}

	public static List<ExtraFilter> getExtraFiltersByName(Context context, List<String> filterNames) {
		List<ExtraFilter> result = new ArrayList<>();

		List<ExtraFilter> filters = getExtraFilters(context);

		// The output keeps config order, not the order of filterNames, and names without a
		// matching filter add nothing.
		for (ExtraFilter filter : filters) {
			if (CollectionUtils.containsItem(filterNames, filter.getInternalName())) result.add(filter);
		}

		return result;
	}

	public static String getBrandName(Context context, int brandID) {
		// The first brand with the id gives its UI name; an unknown id gives an empty string.
		return (String) com.annimon.stream.Stream.of(getBrands(context)).filter((com.annimon.stream.function.Predicate<IdNamePair>) e -> e.getId() == brandID).map((com.annimon.stream.function.Function<IdNamePair, String>) IdNamePair::getUiName).findFirst().orElse("");
	}
}
