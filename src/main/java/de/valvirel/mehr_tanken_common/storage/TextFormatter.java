package de.valvirel.mehr_tanken_common.storage;

/**
 * Numbers with a unit for display, as NumberFormatter writes them.
 */
public class TextFormatter {

    public static String format(float value, String suffix) {
        return NumberFormatter.format(value, suffix);
    }
}
