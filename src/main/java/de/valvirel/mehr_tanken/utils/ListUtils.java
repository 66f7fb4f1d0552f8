/*
 * Converts between semicolon-delimited strings and lists, and joins lists with a given separator
 * character.
 */
package de.valvirel.mehr_tanken.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListUtils {

	private static final String TAG = "j";

	public static List<String> splitToStrings(String delimitedString) {
		//noinspection SpellCheckingInspection
		String[] elements = delimitedString.split(";");
		List<String> strings = new ArrayList<String>();
		try {
			Collections.addAll(strings, elements);
		}
		catch (Exception e) {
			Logger.info(TAG, e.getMessage());
		}
		return strings;
	}
	
	public static List<Integer> splitToIntegers(String delimitedInts) {
		List<Integer> integers = new ArrayList<Integer>();
		if (!TextUtils.isEmpty(delimitedInts)) {
			//noinspection SpellCheckingInspection
			String[] elements = delimitedInts.split(";");
			try {
				// Parsing stops at the first bad element but keeps the ones before it: "1;x;3"
				// gives [1].
				for (int i = 0; i < elements.length; i++)
					integers.add(Integer.parseInt(elements[i]));
			}
			catch (Exception e) {
				Logger.info(TAG, e.getMessage());
			}
		}
		return integers;
	}
	
	public static int parseIntOrDefault(String candidateInt, int defaultValue) {
		int profileRange = defaultValue;
		try {
			// Null or non-numeric input such as "abc" leaves the default in place.
			profileRange = Integer.parseInt(candidateInt);
		}
		catch (Exception e) {
			Logger.info(TAG, e.getMessage());
		}
		return profileRange;
	}
	
	public static String joinIntegers(List<Integer> integers, char separator) {
		String out = "";
		int sz = integers.size();
		// The separator goes only between elements: [1, 2, 3] with ',' gives "1,2,3".
		for (int i = 0; i < sz; ++i) {
			out += String.valueOf(integers.get(i));
			if (i < sz - 1)
				out += separator;
		}
		return out;
	}
	
	public static String joinStrings(List<String> strings, char separator) {
		String out = "";
		if (strings != null) {
			int sz = strings.size();
			for (int i = 0; i < sz; ++i) {
				out += strings.get(i);
				if (i < sz - 1)
					out += separator;
			}
		}
		return out;
	}

	public static ArrayList<String> integersToStrings(List<Integer> integers) {
		ArrayList<String> strings = new ArrayList<>();
		if (integers != null) {
			for (int number : integers) {
				strings.add(Integer.toString(number));
			}
		}
		return strings;
	}

	public static String[] appendSuffix(int[] values, String suffix) {
		String[] resource = new String[values.length];
		if (values != null) {
			for (int i = 0; i < values.length; ++i)
				resource[i] = Integer.toString(values[i]) + suffix;
		}
		return resource;
	}

	public static List<Integer> stringsToIntegers(List<String> strings) {
		List<Integer> values = new ArrayList<>();
		if (strings != null) {
			for (String s : strings)
				values.add(Integer.valueOf(s));
		}
		return values;
	}
}
