/*
 * Sort options. Actuality is mapped to "Currentness" in JSON by Gson.
 */
package de.valvirel.mehr_tanken_common.options;

import com.google.gson.annotations.SerializedName;

public enum SortCriterion {
	Distance,
	Price,
	@SerializedName("Currentness") Actuality,
	KW,
	Zip,
	Own
}
