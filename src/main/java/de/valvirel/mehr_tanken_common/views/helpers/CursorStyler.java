/*
 * Sets the text cursor drawable and hints of text fields. On API 29 and up it calls
 * TextView.setTextCursorDrawable; below that, setCursorDrawable writes the resource id into
 * TextView's private mCursorDrawableRes field by reflection. apply reads colorApp from a theme
 * and, for each id, either tints a fresh copy of the cursor drawable or falls back to the plain
 * resource.
 */
package de.valvirel.mehr_tanken_common.views.helpers;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import de.ralvatia.mehr_tanken_paid.R;

import java.lang.reflect.Field;

/**
 * Cursor and hint styling of text fields.
 */
public class CursorStyler {

    public static void setCursorDrawable(TextView textView, int drawableResId) {
        if (Build.VERSION.SDK_INT >= 29) {
            textView.setTextCursorDrawable(drawableResId);
            return;
        }
        // Any reflection failure, such as the field being absent on a platform version, is printed
        // and swallowed, and the view keeps its default cursor.
        try {
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            field.set(textView, drawableResId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the fields with the given ids a cursor in the app colour of the given theme.
     */
    public static void apply(View root, int themeResId, int[] ids) {
        Context context = root.getContext();
        // Reads colorApp from the given theme resource, not from the view's own theme; a theme
        // without the attribute yields 0.
        TypedArray a = context.obtainStyledAttributes(themeResId, new int[]{R.attr.colorApp});
        int color = a.getColor(0, 0);
        a.recycle();
        for (int id : ids) {
            View view = root.findViewById(id);
            if (view instanceof TextView) {
                // Tinting needs both API 29 and a non-zero colour; a colour of 0, from a missing
                // attribute or transparent black, falls back to the untinted resource.
                if (color != 0 && Build.VERSION.SDK_INT >= 29) {
                    // mutate keeps the tint from reaching other users of the same drawable.
                    Drawable cursor = ContextCompat.getDrawable(context, R.drawable.drawable_text_cursor).mutate();
                    cursor.setTint(color);
                    ((TextView) view).setTextCursorDrawable(cursor);
                } else {
                    setCursorDrawable((TextView) view, R.drawable.drawable_text_cursor);
                }
            }
        }
    }

    /**
     * The cast throws ClassCastException when the id names a view that is not an EditText; an id
     * that finds nothing gives null, which setHint ignores.
     */
    public static EditText findTextView(View root, int id) {
        return (EditText) root.findViewById(id);
    }

    public static void setHint(EditText editText, String hint) {
        if (editText != null) {
            editText.setHint(hint);
        }
    }
}
