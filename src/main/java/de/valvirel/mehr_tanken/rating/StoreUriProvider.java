package de.valvirel.mehr_tanken.rating;

import android.content.Context;
import android.net.Uri;

/**
 * Constructs a store URI.
 */
public interface StoreUriProvider {

    /**
     * Build store URI, specific for some store
     *
     * @param context
     *            the context to obtain the application package name
     * @return store URI
     */
    Uri buildStoreUri(Context context);
}
