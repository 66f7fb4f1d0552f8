/*
 * Null-tolerant helpers for finding text views in a parent view or activity, setting their text
 * and color, adding watchers and checking whether fields are filled. The setters skip a null view
 * and return it, so calls can chain. The parent passed to the id-based find methods must itself be
 * non-null, while the activity-based methods check their activity.
 */
package de.valvirel.mehr_tanken_common.storage;

import android.app.Activity;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

/**
 * Helper for text views.
 *
 * -> Prevents ugly NPEs
 */
public class TextViewHelper {

    /**
     * Returns the view passed in, even when null, so setTextAndColor can hand it on to
     * setTextColor.
     */
    public static TextView setText(TextView textView, String text) {
        if (textView != null) {
            textView.setText(text);
        }
        return textView;
    }

    public static TextView setTextById(View parent, int id, String text) {
        TextView textView = findTextView(parent, id);
        return setText(textView, text);
    }

    public static TextView setTextAndColor(View parent, int id, String text, int color) {
        TextView textView = findTextView(parent, id);
        textView = setText(textView, text);
        setTextColor(textView, color);
        return textView;
    }

    /**
     * The cast throws ClassCastException if the id belongs to a view that is not a TextView; an id
     * that is not found gives null.
     */
    public static TextView findTextView(View parent, int id) {
        return (TextView) parent.findViewById(id);
    }

    public static void setTextColor(TextView textView, int color) {
        if (textView != null) {
            textView.setTextColor(color);
        }
    }

    public static void setTextColorById(View parent, int id, int color) {
        TextView textView = findTextView(parent, id);
        if (textView != null) {
            textView.setTextColor(color);
        }
    }

    /**
     * Sets the current text of the view again.
     */
    public static void refreshText(TextView textView) {
        if (textView != null) {
            // setText also notifies any registered TextWatcher, even though the content is
            // unchanged.
            textView.setText(textView.getText());
        }
    }

    public static void addWatcherById(Activity activity, int id, TextWatcher watcher) {
        if (activity != null) {
            addWatcher((TextView) activity.findViewById(id), watcher);
        }
    }

    protected static void addWatcher(TextView textView, TextWatcher watcher) {
        if (textView != null) {
            textView.addTextChangedListener(watcher);
        }
    }

    /**
     * Stops at the first found view that has text. A null activity, no ids, or only missing views
     * give false.
     */
    public static boolean anyNonEmpty(Activity activity, int... ids) {
        boolean result = false;

        if (activity != null) {
            for (int id : ids) {
                TextView view = (TextView) activity.findViewById(id);
                if (view != null && view.getText().length() > 0) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Views that cannot be found are skipped, so a null activity or no ids counts as all filled
     * and returns true. For example, one empty field and one missing view give false.
     */
    public static boolean allNonEmpty(Activity activity, int... ids) {
        boolean result = true;
        if (activity != null) {
            for (int id : ids) {
                TextView view = (TextView) activity.findViewById(id);
                if (view != null && view.getText().length() == 0) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }
}
