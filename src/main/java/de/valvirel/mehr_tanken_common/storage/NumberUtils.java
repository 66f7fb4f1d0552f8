/*
 * Checks whether a string is a base-10 integer: an optional leading minus sign followed by digits.
 * Null input throws.
 */
package de.valvirel.mehr_tanken_common.storage;

public class NumberUtils {
	public static boolean isNumeric(String str)
	{
		return isDigits(str, 10);
	}

	private static boolean isDigits(String numericString, int radix)
	{
		if (numericString.isEmpty())
			return false;
		for (int i = 0;i < numericString.length();i++) {
			// A lone "-" is rejected. "-12" passes, while "1-2" fails at its minus sign.
			if (i == 0 && numericString.charAt(i) == '-') {
				if (numericString.length() == 1)
					return false;
				else
					continue;
			}
			if (Character.digit(numericString.charAt(i),radix) < 0) return false;
		}
		return true;
	}
}
