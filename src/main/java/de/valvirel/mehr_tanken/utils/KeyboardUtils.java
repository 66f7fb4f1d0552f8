/*
 * Shows or hides the soft keyboard for a view through the InputMethodManager system service; both
 * methods do nothing if the context or view is null.
 */
package de.valvirel.mehr_tanken.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    public static void hideKeyboard(Context context, View view) {

        if (context != null && view != null) {

            InputMethodManager imm = getInputMethodManager(context);
            // With no flags, a keyboard opened with SHOW_FORCED, as in showKeyboard, is hidden
            // too.
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    public static void showKeyboard(Context context, View view) {

        if (context != null && view != null) {

            InputMethodManager imm = getInputMethodManager(context);
            // SHOW_FORCED keeps the keyboard open until it is explicitly hidden, for example by
            // hideKeyboard.
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

    private static InputMethodManager getInputMethodManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
