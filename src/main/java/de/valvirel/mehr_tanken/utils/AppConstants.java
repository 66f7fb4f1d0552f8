/*
 * Holds the account type used as the default subscription, premium.
 */
package de.valvirel.mehr_tanken.utils;

import de.valvirel.mehr_tanken_common.options.AccountType;

public class AppConstants {

    public static final AccountType DEFAULT_SUBSCRIPTION = AccountType.PREMIUM;
}
