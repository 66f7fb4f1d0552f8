package de.valvirel.mehr_tanken_common.interfaces;

import android.support.v4.view.ViewCompat;
import android.view.View;

public interface Expandable {
	/**
	 * Set UI state to expanded
	 */
	default void expand() {
		setExpanded(true);
		ViewCompat.setNestedScrollingEnabled(getView(), false);
	}

	View getView();

	void setExpanded(boolean expand);

	boolean isWrapContent();

	/**
	 * When wrapping content, measure with the largest possible AT_MOST spec
	 */
	default int measureHeight(int currentHeight) {
		if (isWrapContent()) {
			// (1 << 24) - 1 = 16777215, the 24-bit limit of a view's measured size. Otherwise the
			// current height is returned unchanged.
			return View.MeasureSpec.makeMeasureSpec((1 << 24) - 1, View.MeasureSpec.AT_MOST);
		}
		return currentHeight;
	}
}
