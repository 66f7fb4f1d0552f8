package de.valvirel.mehr_tanken_common.storage;

import android.content.Context;
import android.content.SharedPreferences;

import de.valvirel.mehr_tanken_common.options.Country;

/**
 * Class for easier access to preferences storage
 */
public class Preferences {
	private final transient SharedPreferences prefs;

	public Preferences(Context context) {
		// All instances share the "myFavPrefs" file; mode 0 is MODE_PRIVATE.
		this.prefs = context.getSharedPreferences("myFavPrefs", 0);
	}

	/**
	 * Store integer into local storage
	 *
	 * @param key
	 *            token to be used for restoring stored value
	 * @param inValue
	 *            value to be saved
	 */
	public void putInt(String key, int inValue) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key, inValue);
		// apply() updates memory at once and writes to disk in the background.
		editor.apply();
	}

	/**
	 * Store an enum element into local storage
	 *
	 * @param key token to be used for restoring stored value
	 * @param enumValue element to be saved
	 */
	public void putEnum(String key, Enum enumValue) {
		SharedPreferences.Editor editor = prefs.edit();
		// Stores name(), so renaming a constant makes a saved value fall back to the default. A
		// null enum throws.
		editor.putString(key, enumValue.name());
		editor.apply();
	}

	public void putBoolean(String key, boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		editor.apply();
	}

	public <T extends Enum<T>> T getEnum(String key, T inDefault) {
		// A missing key reads as "DE". For enums without a DE constant, parseEnum logs the failure
		// and returns inDefault.
		String country = prefs.getString(key, Country.DE.name());
		return EnumUtils.parseEnum(country, inDefault);
	}
}
