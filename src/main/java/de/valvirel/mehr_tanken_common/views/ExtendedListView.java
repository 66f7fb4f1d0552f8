package de.valvirel.mehr_tanken_common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import de.ralvatia.mehr_tanken_paid.R;

/**
 * Expanded list view with a header inflated from the layout named by its headerLayout attribute.
 */
public class ExtendedListView extends ExpandableHeightListView {
    private View xmlHeader;

    public ExtendedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExtendedListView);
        int headerLayout = a.getResourceId(R.styleable.ExtendedListView_headerLayout, 0);
        a.recycle();
        if (headerLayout != 0) {
            xmlHeader = LayoutInflater.from(context).inflate(headerLayout, this, false);
            addHeaderView(xmlHeader, null, false);
        }
        expand();
    }

    public View getXmlHeader() {
        return xmlHeader;
    }

    /**
     * Measures and lays out again, e.g. after a new adapter was set.
     */
    public void refresh() {
        requestLayout();
        invalidate();
    }
}
