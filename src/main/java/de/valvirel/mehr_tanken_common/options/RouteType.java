/*
 * Two route choices, fast or short, as plain constants.
 */
package de.valvirel.mehr_tanken_common.options;

public enum RouteType {
	Fast,
	Short
}
