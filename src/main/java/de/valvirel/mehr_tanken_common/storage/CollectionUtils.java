package de.valvirel.mehr_tanken_common.storage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CollectionUtils {
	/**
	 * Null is treated the same as an empty collection.
	 */
	public static boolean isEmpty(final Collection<?> c) {
		return c == null || c.isEmpty();
	}

	public static boolean isEmpty(final Map<?, ?> m) {
		return m == null || m.isEmpty();
	}

	public static boolean isNotEmpty(final Collection<?> c) {
		return !isEmpty(c);
	}

	/**
	 * Stitch elements of a list together to one string with separator
	 * inserted between each item.
	 *
	 * @param array
	 *            items to join
	 * @param separator
	 *            string to insert between each item of supplied list
	 *
	 * @return the assembled string
	 */
	public static String join(List<?> array, String separator) {
		StringBuilder builder = new StringBuilder();
		// The separator goes only between items: [a, b] gives "a,b", and an empty list gives "". A
		// null list throws.
		Iterator<?> iterator = array.iterator();
		while (iterator.hasNext()) {
			builder.append(iterator.next());
			if (iterator.hasNext()) {
				builder.append(separator);
			}
		}
		return builder.toString();
	}

	/**
	 * Returns list containing items of both passed lists. Items of the second
	 * list already contained in the first one are skipped; if both lists have
	 * items, the first list is extended and returned.
	 *
	 * @param list1
	 *            first list
	 * @param list2
	 *            second list
	 * @return sum list
	 */
	public static <T> List<T> merge(List<T> list1, List<T> list2) {
		List<T> finalList = new ArrayList<>();
		// If only one list has items, that same list object is returned. If both are empty, the
		// result is a new empty list.
		if (isNotEmpty(list1) && isEmpty(list2)) {
			finalList = list1;
		} else if (isNotEmpty(list2) && isEmpty(list1)) {
			finalList = list2;
		} else if (isNotEmpty(list1) && isNotEmpty(list2)) {
			// list1 is extended in place, so it must be modifiable. Since list1 grows, repeats
			// within list2 are added once: [1,2] with [2,3,3] gives [1,2,3].
			for (T item : list2) {
				if (containsItem(list1, item) == false) {
					list1.add(item);
				}
			}
			finalList = list1;
		}
		return finalList;
	}

	public static int sizeOf(List list) {
		return isEmpty(list) ? 0 : list.size();
	}

	public static boolean hasElements(String[] array) {
		// An empty array gives false.
		return isNotEmpty(Arrays.asList(array));
	}

	public static boolean hasIndex(List list, int index) {
		return isNotEmpty(list) && list.size() > index;
	}

	public static <T> void toggle(List<T> list, T item) {
		// Removes the first equal element, or appends the item if none exists; the list must be
		// modifiable.
		boolean removed = list.remove(item);
		if (removed == false) {
			list.add(item);
		}
	}

	public static <T> boolean containsItem(Collection<T> list, T item) {
		return isNotEmpty(list) && list.contains(item);
	}

	public static <T> boolean containsAny(List<T> list, T... items) {
		// With no items the result is false.
		for (T item : items) {
			if (containsItem(list, item)) {
				return true;
			}
		}

		return false;
	}

	public static <T> boolean containsAll(List<T> list, List<T> containedList) {
		// Checks that every element of list is in containedList. An empty list gives true.
		for (T item : list) {
			if (containedList.contains(item) == false) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Same size and every element of list in otherList; the order plays no part.
	 */
	public static <T> boolean listsEqual(List<T> list, List<T> otherList) {
		return otherList != null && list.size() == otherList.size() && containsAll(list, otherList);
	}
}
