package de.valvirel.mehr_tanken_common.storage;

public class ArrayUtils {
	/**
	 * Stitch elements of an array together to one string with separator
	 * appended after each item.
	 *
	 * @param array
	 *            items to join, may be null
	 * @param separator
	 *            string to append after each item of supplied array
	 *
	 * @return the assembled string
	 */
	public static String join(Object[] array, String separator) {
		StringBuilder builder = new StringBuilder();
		if (array != null){
			for (Object obj : array) {
				// The separator follows every item, including the last: {a, b} with "," gives
				// "a,b,". A null array gives "".
				builder.append(obj.toString());
				builder.append(separator);
			}
		}
		return builder.toString();
	}

	public static boolean isNotEmpty(Object[] inArray) {
		// Both null and zero length count as empty.
		return inArray != null && inArray.length > 0;
	}
}
