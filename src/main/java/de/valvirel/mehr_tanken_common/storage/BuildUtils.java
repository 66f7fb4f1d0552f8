/*
 * Detects a Robolectric test run by comparing the build fingerprint string.
 */
package de.valvirel.mehr_tanken_common.storage;

import android.os.Build;

public class BuildUtils {
	public static boolean isRobolectric() {
		return "robolectric".equals(Build.FINGERPRINT);
	}
}
