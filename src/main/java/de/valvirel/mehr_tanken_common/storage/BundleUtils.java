package de.valvirel.mehr_tanken_common.storage;

import android.content.Intent;
import android.os.Bundle;

/**
 * Utility methods for Bundles and Intents
 */
public class BundleUtils {

	/**
	 * With no keys the loop is skipped and the result is true. A null bundle fails as soon as any
	 * key is given.
	 */
	public static boolean hasAllKeys(Bundle bundle, String... keys) {
		for (String key : keys) {
			if (!hasKey(bundle, key)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * With no keys the result is false.
	 */
	public static boolean hasAnyKey(Bundle bundle, String... keys) {
		for (String key : keys) {
			if (hasKey(bundle, key)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Check if Bundle has key given
	 *
	 * @return whether you can fetch given key from supplied bundle
	 */
	public static boolean hasKey(Bundle bundle, String key) {
		return bundle != null && bundle.containsKey(key);
	}

	public static boolean hasKey(Intent intent, String key) {
		// An intent without extras lacks every key.
		return intent != null && hasKey(intent.getExtras(), key);
	}

	public static boolean hasAllKeys(Intent intent, String... keys) {
		for (String key : keys) {
			if (!hasKey(intent, key)) {
				return false;
			}
		}
		return true;
	}
}
