package de.valvirel.mehr_tanken.utils;

import android.content.Context;
import android.text.TextUtils;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.request_utils.ConfigCache;
import de.valvirel.mehr_tanken_common.models.IdNamePair;
import de.valvirel.mehr_tanken_common.options.PreferenceKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The user's default fuel, picked at the first start. It is stored as [id, name] under
 * DEFAULT_FUEL. Before one is picked, Super (E5) (id 2) stands in, so there is never no default.
 */
public class DefaultIds {
    private static final int FALLBACK_FUEL_ID = 2;

    public static boolean hasDefaults(Context context) {
        List<String> stored = load(context);
        return stored != null && !stored.isEmpty() && !TextUtils.isEmpty(stored.get(0));
    }

    /**
     * Stores the fuel id together with its name from the config, when the config knows it.
     */
    public static void storeDefault(Context context, String id) {
        List<String> data = new ArrayList<>();
        data.add(id);
        try {
            IdNamePair fuel = ConfigCache.findFuel(context, Integer.parseInt(id));
            if (fuel != null && !TextUtils.isEmpty(fuel.getUiName())) {
                data.add(fuel.getUiName());
            }
        } catch (NumberFormatException e) {
            Logger.error("DefaultIds", e);
        }
        SearchPreferences.getInstance().saveList(context, SearchPreferences.PreferenceSection.OVERFLOW, PreferenceKey.DEFAULT_FUEL, data);
    }

    public static int getDefaultFuelId(Context context) {
        List<String> stored = load(context);
        if (stored != null && !stored.isEmpty()) {
            try {
                return Integer.parseInt(stored.get(0));
            } catch (NumberFormatException e) {
                Logger.error("DefaultIds", e);
            }
        }
        return FALLBACK_FUEL_ID;
    }

    public static int getDefaultFuelTypeId(Context context) {
        return getDefaultFuelId(context);
    }

    /**
     * Never null: the name comes from the config, else from what was stored, else from resources.
     */
    public static IdNamePair getDefaultFuel(Context context) {
        int id = getDefaultFuelId(context);
        IdNamePair fuel = ConfigCache.findFuel(context, id);
        if (fuel != null && !TextUtils.isEmpty(fuel.getUiName())) {
            return fuel;
        }
        List<String> stored = load(context);
        String name = stored != null && stored.size() > 1 && id == getDefaultFuelId(context) ? stored.get(1) : null;
        if (TextUtils.isEmpty(name)) {
            name = id == FALLBACK_FUEL_ID ? context.getString(R.string.default_fuel_fallback_name) : context.getString(R.string.default_fuel_unnamed, id);
        }
        return new IdNamePair(id, name);
    }

    public static List<Integer> getDefaultFuelIds(Context context) {
        return new ArrayList<>(Collections.singletonList(getDefaultFuelId(context)));
    }

    public static List<Integer> getDefaultFuels(Context context) {
        return getDefaultFuelIds(context);
    }

    public static List<Integer> getDefaultIds(Context context) {
        return getDefaultFuelIds(context);
    }

    public static List<Integer> defaultFuels(Context context) {
        return getDefaultFuelIds(context);
    }

    private static List<String> load(Context context) {
        return SearchPreferences.getInstance().loadList(context, SearchPreferences.PreferenceSection.OVERFLOW, PreferenceKey.DEFAULT_FUEL);
    }
}
