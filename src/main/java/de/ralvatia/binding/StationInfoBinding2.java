/*
 * Binds a Station to the station detail layout and forwards it to the included header binding.
 * setStation stores the station, sets bit 0x2 and requests a rebind. A header change with field id
 * 0 sets bit 0x1, and invalidateAll sets 0x4 and also invalidates the header. executeBindings
 * reads the station's GoingElectricData to load the current photo, set both icons' visibility from
 * whether there are several photos, and fill the location text; it then passes the station to the
 * header and runs the header's bindings.
 */
package de.ralvatia.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken_common.models.Station;
import de.valvirel.mehr_tanken_common.models.e_station.GoingElectricData;
import de.valvirel.mehr_tanken_common.storage.ViewHelper;

public class StationInfoBinding2 extends StationBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(9);
    private static final SparseIntArray sViewsWithIds;

    static {
        // The header layout is included inside the view at slot 1, the bottom layout, and its
        // binding occupies slot 7 of the nine-slot array.
        sIncludes.setIncludes(1, new String[]{"include__station_info_header"}, new int[]{7}, new int[]{R.layout.include__station_info_header});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.details_map_wrapper, 6);
        // The map wrapper and the scroll view are located by id into slots 6 and 8.
        sViewsWithIds.put(R.id.station_scroll_view, 8);
    }

    // 0x1: header binding changed, 0x2: station changed, 0x4: everything invalidated
    private long dirtyFlags = -1L;
    private final LinearLayout topLayout;
    private final LinearLayout bottomLayout;
    private final IconTextView topIcon;
    private final IconTextView bottomIcon;
    private final TextView locationText;

    public StationInfoBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private StationInfoBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves observed field 0 for the header binding, which
        // onFieldChange checks.
        super(bindingComponent, root, 1
                , (ImageView) bindings[2]
                , (View) bindings[6]
                , (StationInfoBinding) bindings[7]
                , (ScrollView) bindings[8]
        );
        this.photo.setTag(null);
        this.topLayout = (LinearLayout) bindings[0];
        this.topLayout.setTag(null);
        this.bottomLayout = (LinearLayout) bindings[1];
        this.bottomLayout.setTag(null);
        this.topIcon = (IconTextView) bindings[3];
        this.topIcon.setTag(null);
        this.bottomIcon = (IconTextView) bindings[4];
        this.bottomIcon.setTag(null);
        this.locationText = (TextView) bindings[5];
        this.locationText.setTag(null);
        setRootTag(root);
        // Runs last so every field is assigned before the first pass is requested.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning the value drops a pending 0x1 or 0x2; 0x4 alone still passes the 0x6 test
            // in executeBindings.
            dirtyFlags = 0x4L;
        }
        // The header is invalidated too, so its own views refresh when executeBindingsOn runs it.
        stationInfoHeader.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the header counts as pending here, because this binding's
        // executeBindings also runs the header.
        if (stationInfoHeader.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setStation(Station station) {
        this.station = station;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        // 6 is the id of the station variable.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the header, is observed; any other id returns false.
        switch (localFieldId) {
            case 0:
                return onChangeStationInfoHeader((StationInfoBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeStationInfoHeader(StationInfoBinding stationInfoHeader, int fieldId) {
        switch (fieldId) {
            // Only the header's field id 0 sets bit 0x1. Returning true lets the framework request
            // a rebind.
            case 0:
                synchronized (this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        Station station = this.station;
        String __currentPhoto = null;
        String locationDescription = null;
        GoingElectricData goingElectricData = null;
        boolean hasMultiplePhotos = false;
        int iconVisibilty = 0;

        // 0x6 accepts the station bit or the full-invalidate bit; a pass with only 0x1 skips this
        // block and only runs the header below. A null station, or one without GoingElectricData,
        // leaves the photo path and description null and hasMultiplePhotos false.
        if ((dirtyFlags & 0x6L) != 0) {

            if (station != null) {
                // read station.goingElectricData
                goingElectricData = station.getGoingElectricData();
            }


            if (goingElectricData != null) {
                // read goingElectricData.currentPhoto
                __currentPhoto = goingElectricData.getCurrentPhoto();
                // read goingElectricData.locationDescription
                locationDescription = goingElectricData.getLocationDescription();
                // read goingElectricData.hasMultiplePhotos()
                hasMultiplePhotos = goingElectricData.hasMultiplePhotos();
            }

            // The visibility is computed once, from false when there is no data, and shared by
            // both icons.
            iconVisibilty = ViewHelper.getVisibility(hasMultiplePhotos);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            GoingElectricData.loadImage(this.photo, __currentPhoto);
            this.topIcon.setVisibility(iconVisibilty);
            this.bottomIcon.setVisibility(iconVisibilty);
            TextViewBindingAdapter.setText(this.locationText, locationDescription);
            // Handing the station to the header sets the header's own pending bindings before they
            // are executed just below.
            this.stationInfoHeader.setStation(station);
        }
        // Runs the header's pending bindings on every pass, including passes caused only by bit
        // 0x1.
        executeBindingsOn(stationInfoHeader);
    }
}
