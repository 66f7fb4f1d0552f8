/*
 * Distinguishes the two account tiers, free and premium.
 */
package de.valvirel.mehr_tanken_common.options;

public enum AccountType {

	FREE,
	PREMIUM
}
