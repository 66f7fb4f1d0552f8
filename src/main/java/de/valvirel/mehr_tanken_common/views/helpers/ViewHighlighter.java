package de.valvirel.mehr_tanken_common.views.helpers;

import android.view.View;

/**
 * Marks one of several toggle views as the chosen one.
 */
public class ViewHighlighter {
    private static final float DIMMED_ALPHA = 0.5f;

    public static void setHighlighted(View view, boolean highlighted) {
        if (view == null) {
            return;
        }
        view.setSelected(highlighted);
        view.setAlpha(highlighted ? 1f : DIMMED_ALPHA);
    }
}
