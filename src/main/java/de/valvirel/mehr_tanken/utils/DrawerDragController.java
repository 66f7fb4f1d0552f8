/*
 * Restricts drag-and-drop reordering in the navigation drawer list to rows lying between two
 * header positions taken from the adapter, and only when the touch starts in the right fifth of
 * the list. While a row is dragged, its floating copy grows taller as the finger moves right. Its
 * vertical position is clamped so it cannot pass the bounding headers.
 */
package de.valvirel.mehr_tanken.utils;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

import de.valvirel.mehr_tanken.adapters.NavDrawerAdapter;

public class DrawerDragController extends DragSortController {

    private boolean dragEnabled = true;

    private NavDrawerAdapter navDrawerAdapter;

    DragSortListView listView;

    /**
     * Adapter positions of the headers that bound the draggable range. They are read once in the
     * constructor, so the adapter's range must already be updated when this controller is built.
     */
    private int minSection;
    private int maxSection;
    private int lastPosition;

    /**
     * Height of the float view, measured on the first drag callback. It is -1 until then and is
     * never reset afterwards.
     */
    private int floatHeight = -1;

    public DrawerDragController(DragSortListView listView, final NavDrawerAdapter adapter) {
        super(listView, 0, 0, 0);
        setRemoveEnabled(false);
        this.listView = listView;
        navDrawerAdapter = adapter;
        minSection = adapter.getProfileBase();
        maxSection = adapter.getProfileEnd();
    }

    public void enableDrag() {
        dragEnabled = true;
    }

    public void disableDrag() {
        dragEnabled = false;
    }

    /**
     * Override to adapt drag
     */
    @Override
    public int startDragPosition(MotionEvent ev) {
        if (!dragEnabled) {
            return -1;
        }

        int position = super.dragHandleHitPosition(ev);
        // Both bounds are exclusive, so the headers themselves never start a drag. Example: with a
        // list width of 500, x must be above 400.
        if (position > minSection && position < maxSection) {
            int width = listView.getWidth();
            if ((int) ev.getX() > (4 * width / 5)) {
                return position;
            }
        }

        return -1;
    }

    @Override
    public View onCreateFloatView(int position) {
        lastPosition = position;
        if (navDrawerAdapter != null) {
            return navDrawerAdapter.getView(position, null, listView);
        }
        return null;
    }

    @Override
    public void onDragFloatView(View view, Point point, Point point1) {
        int firstVisibleIndex = listView.getFirstVisiblePosition();

        if (floatHeight == -1) {
            floatHeight = view.getHeight();
        }

        //get header views
        View firstSection = listView.getChildAt(minSection - firstVisibleIndex);
        // getChildAt takes an index among the visible children, so a header scrolled out of view
        // yields null and its clamp is skipped.
        View lastSection = listView.getChildAt(maxSection - firstVisibleIndex);

        //make selected view smaller
        if (point1.x > listView.getWidth() / 2) {
            // Example: width 500 and x 400 give (400-250)/100 = 1.5, so the height becomes 1.5
            // times floatHeight. The max keeps the height from dropping below the original.
            float weight = (float) (point1.x - listView.getWidth() / 2) / (listView.getWidth() / 5);
            ViewGroup.LayoutParams lp = view.getLayoutParams();

            lp.height = Math.max(floatHeight, (int) (weight * floatHeight));
            view.setLayoutParams(lp);
        }

        int divierHeight = 7;

        // The top clamp applies only when the dragged row started below the first header. It keeps
        // the row at least 7 pixels under that header's bottom edge.
        if (firstSection != null && lastPosition > minSection) {
            int bottomPadding = firstSection.getBottom() + divierHeight;
            if (point.y < bottomPadding) {
                point.y = bottomPadding;
            }
        }

        if (lastSection != null && lastPosition < maxSection) {
            int topPadding = lastSection.getTop() - divierHeight - view.getHeight();
            if (point.y > topPadding) {
                point.y = topPadding;
            }
        }
    }
}
