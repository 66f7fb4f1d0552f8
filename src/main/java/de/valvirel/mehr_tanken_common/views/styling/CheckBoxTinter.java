/*
 * Tints the box of check boxes with one flat colour through CompoundButtonCompat, either for a
 * given box or for a CheckBox found by id under a parent.
 */
package de.valvirel.mehr_tanken_common.views.styling;

import android.content.res.ColorStateList;
import android.support.v4.widget.CompoundButtonCompat;
import android.view.View;
import android.widget.CheckBox;

/**
 * Colours the box of check boxes.
 */
public class CheckBoxTinter {

    public static void tint(CheckBox checkBox, int color) {
        if (checkBox != null) {
            // ColorStateList.valueOf gives every state the same colour, so checked and unchecked
            // boxes share the hue; a null box does nothing.
            CompoundButtonCompat.setButtonTintList(checkBox, ColorStateList.valueOf(color));
        }
    }

    public static void tintChild(View parent, int id, int color) {
        View view = parent.findViewById(id);
        if (view instanceof CheckBox) {
            tint((CheckBox) view, color);
        }
    }
}
