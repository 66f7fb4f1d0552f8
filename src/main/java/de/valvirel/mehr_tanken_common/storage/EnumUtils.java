/*
 * Turns text into an enum constant. If the text is null or empty, the default is returned; if it
 * names no constant, the error is logged and the default is returned.
 */
package de.valvirel.mehr_tanken_common.storage;

import android.text.TextUtils;
import android.util.Log;

public class EnumUtils {
	private static final String TAG = EnumUtils.class.getCanonicalName();

	public static <T extends Enum<T>> T parseEnum(String inValue, T defaultValue) {
		@SuppressWarnings("unchecked")
		Class<T> enumClass = (Class<T>) defaultValue.getClass();
		try {
			if (TextUtils.isEmpty(inValue) == false) {
				return Enum.valueOf(enumClass, inValue);
			}
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage());
		}
		return defaultValue;
	}
}
