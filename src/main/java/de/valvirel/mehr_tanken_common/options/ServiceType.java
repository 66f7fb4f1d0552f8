/*
 * Service kinds, read from JSON as "service" or "payment".
 */
package de.valvirel.mehr_tanken_common.options;

import com.google.gson.annotations.SerializedName;

public enum ServiceType {
	@SerializedName("service") Misc,
	@SerializedName("payment") Payment;

}
