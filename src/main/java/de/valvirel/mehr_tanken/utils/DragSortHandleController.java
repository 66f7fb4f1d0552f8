/*
 * Lets a sortable favorites list start drags only from a row's right edge, and stretches the
 * floating row as it moves right. The list calls startDragPosition on touch, onCreateFloatView for
 * the dragged copy, and then onDragFloatView on each move.
 */
package de.valvirel.mehr_tanken.utils;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

import de.valvirel.mehr_tanken.adapters.FavoriteSortAdapter;

public class DragSortHandleController extends DragSortController {

    DragSortListView listView;
    private FavoriteSortAdapter adapter;
    private int itemHeight = -1;

    public DragSortHandleController(DragSortListView dslv, FavoriteSortAdapter adapter) {
        super(dslv, 0, 0, 0);
        setRemoveEnabled(false);

        this.listView = dslv;
        this.adapter = adapter;
    }

    @Override
    public int startDragPosition(MotionEvent ev) {

        int res = super.dragHandleHitPosition(ev);
        int width = listView.getWidth();
        // Only touches in the right fifth of the list start a drag; with a 500 px wide list, x
        // must exceed 400.
        if ((int) ev.getX() > width * 4 / 5) {
            return res;
        }

        return -1;
    }

    @Override
    public View onCreateFloatView(int position) {

        return adapter != null ? adapter.getView(position, null, listView) : null;
    }

    @Override
    public void onDragFloatView(View floatView, Point touchPoint, Point bottomLimits) {

        if (itemHeight == -1) {

            itemHeight = floatView.getHeight();
        }

        if (bottomLimits.x > listView.getWidth() / 2) {

            // The width divisions are integer divisions. With width 500 and bottom x 400, fraction
            // is 150/100 = 1.5, which gives 1.5 row heights; the height never drops below one row.
            float fraction = (float) (bottomLimits.x - listView.getWidth() / 2) / (listView.getWidth() / 5);
            ViewGroup.LayoutParams params = floatView.getLayoutParams();
            params.height = Math.max(itemHeight, (int) (fraction * itemHeight));

            floatView.setLayoutParams(params);
        }
    }
}
