/*
 * Profile kinds. Each constant stores the same lower-case string that its Gson annotation uses for
 * JSON.
 */
package de.valvirel.mehr_tanken_common.options;

import com.google.gson.annotations.SerializedName;

public enum ProfileType {
	@SerializedName("favorite") Favorites("favorite"),
	@SerializedName("searchprofile") Location("searchprofile");

	String serverType;

	ProfileType(String typeString) {
		this.serverType = typeString;
	}
}
