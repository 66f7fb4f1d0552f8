/*
 * Saves the chosen sort criterion as an enum preference under WEAR_SORT_MODE through
 * ModelPrefs.putEnum, the form StationSorter.sortComparator turns into a comparator.
 */
package de.valvirel.mehr_tanken_common.storage.options;

import android.content.Context;

import de.valvirel.mehr_tanken_common.options.PreferenceKey;
import de.valvirel.mehr_tanken_common.options.SortCriterion;
import de.valvirel.mehr_tanken_common.storage.ModelPrefs;

public class SortModeStore {
	public static void saveSortMode(Context context, SortCriterion sortMode) {
		ModelPrefs.putEnum(context, PreferenceKey.WEAR_SORT_MODE, sortMode);
	}
}
