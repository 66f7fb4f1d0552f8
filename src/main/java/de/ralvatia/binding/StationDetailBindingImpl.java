/*
 * Binds a Station onto the station detail layout by passing it to the included header binding; the
 * other views are only located and handed to the base class. Tables built once in the static block
 * tell mapBindings where the include and the id-only views go in a 19-slot array. Three dirty bits
 * coordinate the work: a header field change, a new station and a full invalidate. Each pass ends
 * by running the header's own pending bindings.
 */
package de.ralvatia.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken_common.models.Station;

public class StationDetailBindingImpl extends StationDetailBinding2 {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Bit 0x1 marks a header change, 0x2 a new station and 0x4 a full invalidate. Every bit is set
     * until the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1;
    private final LinearLayout mRootTop;
    private final LinearLayout mRootBottom;

    static {
        // The include sits inside slot 1, the bottom layout, and its binding lands in slot 4,
        // which the constructor casts to StationInfoBinding.
        sIncludes = new ViewDataBinding.IncludedLayouts(19);
        sIncludes.setIncludes(1, new String[]{"include__station_info_header"}, new int[]{4},
                new int[]{R.layout.include__station_info_header});
        // Each id maps to the slot the private constructor reads, for example graphView to 16 and
        // pricesWrapper to 18. Changing one side without the other breaks the casts.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.campaign_claims, 2);
        sViewsWithIds.put(R.id.details_map_wrapper, 3);
        sViewsWithIds.put(R.id.swipeRefreshLayout, 5);
        sViewsWithIds.put(R.id.station_scroll_view, 6);
        sViewsWithIds.put(R.id.station_buttonHolder, 7);
        sViewsWithIds.put(R.id.station_open_time, 8);
        sViewsWithIds.put(R.id.station_payment, 9);
        sViewsWithIds.put(R.id.station_service, 10);
        sViewsWithIds.put(R.id.station_phone, 11);
        sViewsWithIds.put(R.id.station_share, 12);
        sViewsWithIds.put(R.id.station_edit, 13);
        sViewsWithIds.put(R.id.graphViewHolder, 14);
        sViewsWithIds.put(R.id.graphViewProgressBarHolder, 15);
        sViewsWithIds.put(R.id.graphView, 16);
        sViewsWithIds.put(R.id.no_stats_available, 17);
        sViewsWithIds.put(R.id.pricesWrapper, 18);
    }

    public StationDetailBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }

    private StationDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves local field 0 for the header binding, which
        // onFieldChange handles.
        super(bindingComponent, root, 1
                , (View) bindings[2]
                , (View) bindings[3]
                , (LinearLayout) bindings[16]
                , (LinearLayout) bindings[14]
                , (RelativeLayout) bindings[15]
                , (TextView) bindings[17]
                , (LinearLayout) bindings[18]
                , (LinearLayout) bindings[7]
                , (ImageView) bindings[13]
                , (StationInfoBinding) bindings[4]
                , (ImageView) bindings[8]
                , (ImageView) bindings[9]
                , (ImageView) bindings[11]
                , (ScrollView) bindings[6]
                , (ImageView) bindings[10]
                , (ImageView) bindings[12]
                , (SwipeRefreshLayout) bindings[5]
        );
        // Slots 0 and 1 are the outer layouts. This class keeps them itself, and their tags are
        // cleared like those of the other mapped views.
        this.mRootTop = (LinearLayout) bindings[0];
        this.mRootTop.setTag(null);
        this.mRootBottom = (LinearLayout) bindings[1];
        this.mRootBottom.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        // Invalidation is passed on so the header recomputes as well, not only this binding.
        stationInfoHeader.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A clean outer binding still reports pending work while the header has dirty bits of its
        // own.
        if (stationInfoHeader.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setStation(Station station) {
        this.station = station;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeStationInfoHeader((StationInfoBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeStationInfoHeader(StationInfoBinding StationInfoHeader, int fieldId) {
        // Only field id 0 of the header marks this binding dirty. Any other id returns false and
        // is ignored.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        Station station = this.station;
        // Mask 0x6 forwards the station after a new station or a full invalidate. A header-only
        // change skips this step. Example: with dirty 0x1 there is no setStation and the header
        // just executes; with 0x2 setStation runs first and then the header executes.
        if ((dirtyFlags & 0x6L) != 0) {
            stationInfoHeader.setStation(station);
        }
        // Runs on every pass, so the header's own pending changes are flushed together with this
        // binding.
        executeBindingsOn(stationInfoHeader);
    }
}
