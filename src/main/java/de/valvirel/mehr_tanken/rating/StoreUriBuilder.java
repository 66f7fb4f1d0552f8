package de.valvirel.mehr_tanken.rating;

import android.content.Context;
import android.net.Uri;

/**
 * Builds the store URI based on the following pattern:
 *
 * market://details?id="packageName"
 */
public class StoreUriBuilder implements StoreUriProvider {
    private static String STORE_URL_PREFIX = "market://details?id=";

    @Override
    public Uri buildStoreUri(Context context) {
        return Uri.parse(STORE_URL_PREFIX + context.getPackageName());
    }
}
