/*
 * Null-tolerant helpers for showing, hiding, enabling, coloring and clicking views found by id in
 * a parent view or activity, plus checks on text. The setters do nothing for a missing view, but
 * the parent view must be non-null because findView calls it directly. clickById is the only
 * activity-based helper that checks its activity for null.
 */
package de.valvirel.mehr_tanken_common.storage;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

public class ViewHelper {

    /**
     * Inverse of getVisibilityForNonEmpty: null or an empty string gives VISIBLE, and any other
     * text gives GONE.
     */
    public static int getVisibilityForEmpty(String text) {
        return TextUtils.isEmpty(text) ? View.VISIBLE : View.GONE;
    }

    public static int getVisibilityForNonEmpty(String text) {
        return TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE;
    }

    /**
     * Combines findView and setVisible; an id that is not found is ignored.
     */
    public static void setVisibleById(View parent, int id, boolean visible) {
        View view = findView(parent, id);
        ViewHelper.setVisible(view, visible);
    }

    public static void hideById(View parent, int id) {
        View view = findView(parent, id);
        if (view != null) view.setVisibility(View.GONE);
    }

    public static void showById(View parent, int id) {
        View view = findView(parent, id);
        if (view != null) view.setVisibility(View.VISIBLE);
    }

    public static void setVisible(View view, boolean visible) {
        if (view != null) {
            int visibility = getVisibility(visible);
            view.setVisibility(visibility);
        }
    }

    public static void setMenuItemVisible(MenuItem menuItem, boolean visible) {
        if (menuItem != null) menuItem.setVisible(visible);
    }

    public static boolean hasText(TextView textView) {
        // TextUtils.isEmpty treats null and zero length alike.
        return textView != null && !TextUtils.isEmpty(textView.getText());
    }

    /**
     * Never returns null, so callers can compare or trim the result without a check.
     */
    public static String getTextOrEmpty(TextView textView) {
        return hasText(textView) ? textView.getText().toString() : "";
    }

    public static void show(View view) {
        ViewHelper.setVisible(view, true);
    }

    public static void hideAll(View parent, int... ids) {
        // Each id is looked up separately, and missing ones are skipped.
        for (int id : ids) hideById(parent, id);
    }

    public static void showAll(View parent, int... ids) {
        for (int id : ids) showById(parent, id);
    }

    public static void hide(View view) {
        ViewHelper.setVisible(view, false);
    }

    public static void setOnClick(View view, View.OnClickListener listener) {
        if (view != null) view.setOnClickListener(listener);
    }

    public static void setBackgroundColor(View view, int color) {
        if (view != null) view.setBackgroundColor(color);
    }

    public static void setBackgroundColorById(View parent, int id, int color) {
        View view = findView(parent, id);
        if (view != null) view.setBackgroundColor(color);
    }

    private static View findView(View parent, int id) {
        return parent.findViewById(id);
    }

    private static View findActivityView(Activity act, int id) {
        return act.findViewById(id);
    }

    public static void setRefreshColors(View parent, int id, int[] colors) {
        // The cast throws ClassCastException if the id is not a SwipeRefreshLayout; the colors are
        // applied in the order given.
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findView(parent, id);
        if (refreshLayout != null) refreshLayout.setColorSchemeColors(colors);
    }

    public static void clickById(Activity act, int id) {
        if (act != null) {
            View view = findActivityView(act, id);
            // performClick runs the click listener as a tap would, and only when the view exists.
            ViewHelper.click(view);
        }
    }

    private static void click(View view) {
        if (view != null) view.performClick();
    }

    /**
     * Dims each found view to alpha 0.3 when disabled; clickability is left as it is, unlike in
     * setEnabledById.
     */
    public static void setAlphaAll(boolean isEnabled, View parent, int... ids) {
        for (int id : ids) {
            View view = findView(parent, id);
            setAlphaForEnabled(isEnabled, view);
        }
    }

    public static void setAlphaForEnabled(boolean isEnabled, View view) {
        float alpha = isEnabled ? 1f : 0.3f;
        if (view != null) view.setAlpha(alpha);
    }

    public static void setEnabledById(boolean isEnabled, Activity act, int id) {
        // Requires a non-null activity. The view is both made unclickable and dimmed, and passing
        // true restores it to clickable at alpha 1.
        View view = findActivityView(act, id);

        if (view != null) {
            view.setClickable(isEnabled);
            setAlphaForEnabled(isEnabled, view);
        }
    }

    public static int getVisibility(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden view frees its layout space.
        return visible ? View.VISIBLE : View.GONE;
    }
}
