package de.valvirel.mehr_tanken.utils;

import android.text.Editable;
import android.widget.EditText;

/**
 * Keeps a number field parseable: digits with at most one decimal separator ("." or ",") and at
 * most two decimals. Anything else the user types is dropped.
 */
public class NumberFormatWatcher extends SimpleTextWatcher {
    private static final int MAX_DECIMALS = 2;

    private final EditText editText;
    private boolean formatting = false;

    public NumberFormatWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) {
            return;
        }
        String text = s.toString();
        String cleaned = clean(text);
        if (!cleaned.equals(text)) {
            formatting = true;
            s.replace(0, s.length(), cleaned);
            formatting = false;
            if (editText != null) {
                editText.setSelection(editText.length());
            }
        }
    }

    static String clean(String text) {
        StringBuilder result = new StringBuilder();
        int separator = -1;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isDigit(c)) {
                if (separator < 0 || result.length() - separator <= MAX_DECIMALS) {
                    result.append(c);
                }
            } else if ((c == '.' || c == ',') && separator < 0) {
                separator = result.length();
                result.append(c);
            }
        }
        return result.toString();
    }
}
