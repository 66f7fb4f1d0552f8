/*
 * Holds one static tag string, which is not final and so can be reassigned.
 */
package de.valvirel.mehr_tanken_common.options;

public class Constants {

	public static String TAG = "g";
}
