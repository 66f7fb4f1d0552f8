/*
 * Two placements for an ad: integrated in the list, or at its end.
 */
package de.valvirel.mehr_tanken_common.options;

public enum AdPosition {
	integrated, endOfList
}
