/*
 * Declares the abstract binding for the station detail screen. It holds a photo, the map wrapper,
 * a scroll view, a nested StationInfoBinding header and the bound Station, and leaves setStation
 * to the subclass.
 */
package de.ralvatia.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import de.valvirel.mehr_tanken_common.models.Station;

public abstract class StationBinding extends ViewDataBinding {

    public final ImageView photo;
    public final View detailsMapWrapper;
    public final StationInfoBinding stationInfoHeader;
    public final ScrollView scrollView;
    protected Station station;

    protected StationBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, ImageView photo, View detailsMapWrapper,
                             StationInfoBinding stationInfoHeader, ScrollView scrollView) {
        super(bindingComponent, root, localFieldCount);
        this.photo = photo;
        this.detailsMapWrapper = detailsMapWrapper;
        this.stationInfoHeader = stationInfoHeader;
        // Registers the header as a contained binding, so its rebind requests go through this
        // outer binding; the header field must be assigned before this call.
        setContainedBinding(this.stationInfoHeader);
        this.scrollView = scrollView;
    }

    public abstract void setStation(Station station);
}
