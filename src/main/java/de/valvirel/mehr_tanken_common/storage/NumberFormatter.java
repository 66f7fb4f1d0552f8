package de.valvirel.mehr_tanken_common.storage;

import java.util.Locale;

/**
 * Numbers for display: two decimals with a German decimal comma, no grouping.
 */
public class NumberFormatter {

    public static String format(float value) {
        return String.format(Locale.GERMAN, "%.2f", value);
    }

    public static String format(float value, String suffix) {
        return format(value) + suffix;
    }
}
