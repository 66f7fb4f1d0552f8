/*
 * Search modes. Quick is written to and read from JSON as "Fast".
 */
package de.valvirel.mehr_tanken_common.options;

import com.google.gson.annotations.SerializedName;

public enum SearchMode {
	Normal,
	@SerializedName("Fast") Quick,
	Favorites,
	Custom
}
