/*
 * Grid view whose measured height depends on an expanded flag: onMeasure passes the height spec
 * through measureHeight from the Expandable interface before GridView measures as usual.
 * isWrapContent reports the flag that setExpanded stores.
 */
package de.valvirel.mehr_tanken_common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import de.valvirel.mehr_tanken_common.interfaces.Expandable;

/**
 * Grid view that, once expanded, is as tall as all its rows, for use inside a scroll view.
 */
public class ExpandableHeightGridView extends GridView implements Expandable {
    /**
     * Starts false; setExpanded only stores the new value and does not itself request a new
     * layout.
     */
    boolean expanded = false;

    public ExpandableHeightGridView(Context context) {
        super(context);
    }

    public ExpandableHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableHeightGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isWrapContent() {
        return expanded;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the height spec is rewritten; the width spec reaches GridView unchanged.
        super.onMeasure(widthMeasureSpec, measureHeight(heightMeasureSpec));
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public View getView() {
        return this;
    }
}
