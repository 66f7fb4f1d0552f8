package de.valvirel.mehr_tanken_common.storage;

import android.text.TextUtils;

/**
 * Static util for text.
 */
public class TextUtil {

    /**
     * Determines whether any of the passed strings is empty.
     */
    public static boolean isAnyEmpty(CharSequence... strings) {
        // Null counts as empty. With no arguments the result is false.
        for (CharSequence s : strings) if (TextUtils.isEmpty(s)) return true;
        return false;
    }

    /**
     * Returns whether the input string contains the search in a null safe way.
     */
    public static boolean containsText(String input, String search) {
        // An empty search string matches any non-null input.
        return input != null && search != null && input.contains(search);
    }
}
