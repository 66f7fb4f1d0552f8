/*
 * Country codes. Each Gson SerializedName annotation gives JSON the same upper-case two-letter
 * string as the constant's name.
 */
package de.valvirel.mehr_tanken_common.options;

import com.google.gson.annotations.SerializedName;

public enum Country {
	@SerializedName("DE") DE,
	@SerializedName("AT") AT,
	@SerializedName("IT") IT,
	@SerializedName("CH") CH,
	@SerializedName("FR") FR,
	@SerializedName("LU") LU,
	@SerializedName("BE") BE,
	@SerializedName("NL") NL,
	@SerializedName("DK") DK,
	@SerializedName("PL") PL,
	@SerializedName("CZ") CZ
}
