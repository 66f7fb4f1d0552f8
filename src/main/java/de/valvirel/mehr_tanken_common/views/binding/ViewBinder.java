/*
 * Static helpers that find a child of root by id and change its image or tint; each does nothing
 * when the id finds no view.
 */
package de.valvirel.mehr_tanken_common.views.binding;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;

/**
 * Sets images and tints on child views found by id.
 */
public class ViewBinder {

    public static void tintById(View root, int id, int color) {
        View view = root.findViewById(id);
        // ImageViews are tinted directly; other views get the filter on their background, mutated
        // first so a drawable shared with other views is not tinted along with it.
        if (view instanceof ImageView) {
            ((ImageView) view).setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        } else if (view != null && view.getBackground() != null) {
            view.getBackground().mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public static void setImageResourceById(View root, int id, int resId) {
        View view = root.findViewById(id);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        }
    }

    public static void setColorFilterById(View root, int id, int color) {
        View view = root.findViewById(id);
        // Gives an ImageView the same tint as tintById, since the one-argument setColorFilter uses
        // SRC_ATOP, but leaves every other kind of view alone.
        if (view instanceof ImageView) {
            ((ImageView) view).setColorFilter(color);
        }
    }
}
