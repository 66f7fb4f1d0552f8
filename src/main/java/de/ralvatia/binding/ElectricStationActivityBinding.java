/*
 * Holds the views of the electric station screen, a Station, and two nested bindings for the
 * included header and data sections. A subclass such as StationDetailBinding implements setStation
 * and passes the station data on to the nested bindings.
 */
package de.ralvatia.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;

import de.valvirel.mehr_tanken_common.models.Station;

public abstract class ElectricStationActivityBinding extends ViewDataBinding {
    protected Station station;
    public final GoingElectricBinding2 goingElectricDataView;
    public final LinearLayout buttonHolder;
    public final StationInfoBinding stationInfoHeader;
    public final SwipeRefreshLayout swipeRefreshLayout;
    public abstract void setStation(Station station);
    protected ElectricStationActivityBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , GoingElectricBinding2 goingElectricDataView
        , LinearLayout buttonHolder
        , StationInfoBinding stationInfoHeader
        , SwipeRefreshLayout swipeRefreshLayout
    ) {
        super(bindingComponent, root, localFieldCount);
        this.goingElectricDataView = goingElectricDataView;
        // Marks the included binding as contained in this one, so its rebinding is driven through
        // this parent; the header below is linked the same way.
        this.setContainedBinding(this.goingElectricDataView);
        this.buttonHolder = buttonHolder;
        this.stationInfoHeader = stationInfoHeader;
        this.setContainedBinding(this.stationInfoHeader);
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

}
