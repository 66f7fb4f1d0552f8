/*
 * A RecyclerView implementing Expandable. setExpanded stores the flag that isWrapContent reports,
 * and onMeasure passes the height spec through measureHeight before the normal measure.
 */
package de.valvirel.mehr_tanken.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import de.valvirel.mehr_tanken_common.interfaces.Expandable;

public class ExpandableHeightRecyclerView extends RecyclerView implements Expandable {
    boolean expanded = false;

    public ExpandableHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isWrapContent() {
        return expanded;
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // Only the height spec is rewritten; the width spec reaches RecyclerView unchanged.
        super.onMeasure(widthSpec, measureHeight(heightSpec));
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
