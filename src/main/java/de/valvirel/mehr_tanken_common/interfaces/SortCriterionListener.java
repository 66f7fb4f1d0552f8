/*
 * A callback that receives the newly selected criterion when the sort order changes.
 */
package de.valvirel.mehr_tanken_common.interfaces;

import de.valvirel.mehr_tanken_common.options.SortCriterion;

public interface SortCriterionListener {
	void onSortChanged(SortCriterion newCriterion);
}
