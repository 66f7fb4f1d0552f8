/*
 * Decides whether the stored configuration is complete, and downloads a fresh one on request or
 * when the server's config hash changes. isConfigLoaded runs a chain of checks over ConfigCache,
 * each needing a specific catch-all or default entry, and treats any exception as not loaded.
 * refreshConfig and checkConfigHash start a download through ApiClient with this object as the
 * listener. The updating flag stops a second download from starting until onSuccess or onError
 * clears it. A good response is cached, persisted as JSON with its hash, and reported to the last
 * stored ToggleListener.
 */
package de.valvirel.mehr_tanken.request_utils;

import android.content.Context;

import com.google.gson.Gson;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.listeners.ToggleListener;
import de.valvirel.mehr_tanken.models.PowerType;
import de.valvirel.mehr_tanken.models.Service;
import de.valvirel.mehr_tanken.models.api_models.ConfigSettings;
import de.valvirel.mehr_tanken.models.api_models.GetConfigResponse;
import de.valvirel.mehr_tanken.utils.Logger;
import de.valvirel.mehr_tanken_common.storage.ModelPrefs;
import de.valvirel.mehr_tanken_common.storage.CollectionUtils;
import de.valvirel.mehr_tanken_common.models.ExtraFilter;
import de.valvirel.mehr_tanken_common.models.IdNamePair;

import java.util.List;

public class ConfigLoader implements ResponseListener<GetConfigResponse> {
	private static ConfigLoader instance;
	private static final String TAG = "d";
	/**
	 * Set when a download starts and cleared in both callbacks; while it is set, further fetch
	 * requests are dropped.
	 */
	private boolean updating = false;
	/**
	 * Kept across requests, so a download started by checkConfigHash reports to whichever listener
	 * refreshConfig stored last.
	 */
	private ToggleListener listener;
	private Context context;
	/**
	 * Empty until isConfigLoaded sets it, so the "all" checks give the intended result only when
	 * they are reached from there.
	 */
	private String allLabel = "";


	private ConfigLoader() {}

	public static ConfigLoader getInstance() {
		if (instance == null) {
			instance = new ConfigLoader();
		}
		return instance;
	}

	public boolean isConfigLoaded(Context context) {
		boolean result = true;
		try {
			this.context = context;
			allLabel = "Alle";
			// Stops at the first failing check, and each check may reload the cache from
			// preferences.
			result = ModelPrefs.contains(context, ModelPrefs.PrefKey.CONFIG) &&
							hasFuels() &&
							hasAllBrand() &&
							hasAllService() &&
							hasAllNetwork() &&
							hasAllPlugType() &&
							hasAllPowerType() &&
							hasAllChargeCard() &&
							hasFreeOfChargeFilter() &&
							hasValidSettings();

			Logger.warn(TAG, "isConfigLoaded: " + result);
		} catch (Exception e) {
			result = false;
			Logger.info(TAG, e.getMessage());
		}

		return result;
	}

	private boolean hasFuels() {
		return CollectionUtils.isNotEmpty(ConfigCache.getFuels(context));
	}

	private boolean hasAllBrand() {
		return com.annimon.stream.Stream.of(ConfigCache.getBrands(context)).anyMatch(e -> isAllBrand(e));
	}

	private boolean isAllBrand(IdNamePair e) {
		return allLabel.equals(e.getUiName());
	}

	private boolean hasAllService() {
		return com.annimon.stream.Stream.of(ConfigCache.getServices(context)).anyMatch(e -> isAllService(e));
	}

	private boolean isAllService(Service e) {
		return allLabel.equals(e.label);
	}

	private boolean hasAllNetwork() {
		return com.annimon.stream.Stream.of(ConfigCache.getNetworks(context)).anyMatch(e -> isAllNetwork(e));
	}

	private boolean isAllNetwork(IdNamePair e) {
		return allLabel.equals(e.getUiName());
	}

	private boolean hasAllPlugType() {
		return com.annimon.stream.Stream.of(ConfigCache.getPlugTypes(context)).anyMatch(e -> isAllPlugType(e));
	}

	private boolean isAllPlugType(IdNamePair e) {
		return allLabel.equals(e.getUiName());
	}

	private boolean hasAllPowerType() {
		// Power types are checked against their own default label instead of allLabel.
		return com.annimon.stream.Stream.of(ConfigCache.getPowerTypes(context)).anyMatch(e -> matchesLabel("Keine Einschränkung", e));
	}

	private static boolean matchesLabel(String label, PowerType type) {
		return label.equals(type.getLabel());
	}

	private boolean hasAllChargeCard() {
		return com.annimon.stream.Stream.of(ConfigCache.getChargeCards(context)).anyMatch(e -> isAllChargeCard(e));
	}

	private boolean isAllChargeCard(IdNamePair e) {
		return allLabel.equals(e.getUiName());
	}

	private boolean hasFreeOfChargeFilter() {
		List<ExtraFilter> filters = ConfigCache.getExtraFilters(context);
		String freeOfCharge = context.getString(R.string.no_filter);
		return com.annimon.stream.Stream.of(filters).anyMatch(e -> isFreeOfCharge(e));
	}

	private static boolean isFreeOfCharge(ExtraFilter e) {
		// Matched by internal name, not by display label.
		return "freeOfCharge".equals(e.getInternalName());
	}

	private boolean hasValidSettings() {
		ConfigSettings settings = ConfigCache.getSettings(context);

		// A stroerTargetCount of -1 counts as invalid settings.
		return settings != null && settings.stroerTargetCount() != -1;
	}

	public void refreshConfig(ToggleListener configUpdatedListener, Context indicatorContext) {
		// Replaces any earlier listener even while a download is running, so only the newest
		// caller hears about that pending result.
		listener = configUpdatedListener;
		Logger.warn(TAG, "Config update pending. Getting new config.");
		fetchConfig(indicatorContext);
	}

	private void fetchConfig(Context indicatorContext) {
		if (!updating) {
			new ApiClient(this, indicatorContext).fetchConfig();
			// The callbacks use this context to store the result and to notify the listener.
			context = indicatorContext;
			updating = true;
		}
	}

	@Override
	public void onSuccess(GetConfigResponse response) {
		if (response.ok()) {
			Logger.debug(TAG, new Gson().toJson(response));
			// Defaults are added before caching and persisting, so the cache and the stored JSON
			// both carry them.
			response.addDefaultValues(context);
			ConfigCache.setConfig(response);
			ModelPrefs.putString(context, ModelPrefs.PrefKey.CONFIG, new Gson().toJson(response));
			saveConfigHash(context, response.configHash);
		}

		if (listener != null) {
			// Also called for responses that are not ok, with false, so listeners learn of both
			// outcomes.
			listener.onToggled(response.ok(), context);
		}
		// Cleared only after the listener runs, so a fetch started from inside the listener is
		// ignored.
		updating = false;
	}

	private void saveConfigHash(Context context, String configHash) {
		ModelPrefs.putString(context, ModelPrefs.PrefKey.CONFIG_HASH, configHash);
	}

	@Override
	public void onError(Exception error, int errorCode) {
		Logger.debug(TAG, error.getMessage());

		if (listener != null) {
			listener.onToggled(false, context);
		}
		updating = false;
	}

	void checkConfigHash(Context context, String newHash) {
		String lastStoredHash = ModelPrefs.getString(context, ModelPrefs.PrefKey.CONFIG_HASH);
		// Only a hash that differs from the one saved by onSuccess starts a download, and
		// fetchConfig skips it while another is running.
		if (!lastStoredHash.equals(newHash)) {
			fetchConfig(context);
		}
	}
}
