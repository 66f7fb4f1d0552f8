/*
 * Fuel or electric station, named "fuel" and "electric" in JSON.
 */
package de.valvirel.mehr_tanken_common.options;

import com.google.gson.annotations.SerializedName;

public enum StationType {
	@SerializedName("fuel") Fuel,
	@SerializedName("electric") Electric
}
