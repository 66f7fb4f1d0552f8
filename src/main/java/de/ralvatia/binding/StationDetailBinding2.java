/*
 * Declares the binding contract for the station detail screen. It exposes the screen's views and
 * one nested header binding as public fields, and it keeps the Station passed to setStation for
 * subclasses to render. During construction the header binding is registered as contained, which
 * ties its rebinds to this binding.
 */
package de.ralvatia.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import de.valvirel.mehr_tanken_common.models.Station;

public abstract class StationDetailBinding2 extends ViewDataBinding {

    /**
     * Public view references let callers attach listeners or fill content without a findViewById
     * lookup. None of these plain views is bound to station data in this class.
     */
    public final View campaignClaims;
    public final View detailsMapWrapper;
    public final LinearLayout graphView;
    public final LinearLayout graphViewHolder;
    public final RelativeLayout graphViewProgressBarHolder;
    public final TextView noStatsAvailable;
    public final LinearLayout pricesWrapper;
    public final LinearLayout stationButtonHolder;
    public final ImageView stationEdit;
    /**
     * Binding of the included header layout. Unlike the plain views, it carries its own data and
     * dirty state.
     */
    public final StationInfoBinding stationInfoHeader;
    public final ImageView stationOpenTime;
    public final ImageView stationPayment;
    public final ImageView stationPhone;
    public final ScrollView stationScrollView;
    public final ImageView stationService;
    public final ImageView stationShare;
    public final SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Last value given to setStation. The implementation forwards it to the header binding.
     */
    protected Station station;

    /**
     * localFieldCount tells the base class how many observable slots the subclass tracks. The view
     * parameters arrive in the same order as the fields.
     */
    protected StationDetailBinding2(DataBindingComponent bindingComponent, View root, int localFieldCount,
                                    View campaignClaims, View detailsMapWrapper, LinearLayout graphView,
                                    LinearLayout graphViewHolder, RelativeLayout graphViewProgressBarHolder,
                                    TextView noStatsAvailable, LinearLayout pricesWrapper,
                                    LinearLayout stationButtonHolder, ImageView stationEdit,
                                    StationInfoBinding stationInfoHeader, ImageView stationOpenTime,
                                    ImageView stationPayment, ImageView stationPhone, ScrollView stationScrollView,
                                    ImageView stationService, ImageView stationShare,
                                    SwipeRefreshLayout swipeRefreshLayout) {
        super(bindingComponent, root, localFieldCount);
        this.campaignClaims = campaignClaims;
        this.detailsMapWrapper = detailsMapWrapper;
        this.graphView = graphView;
        this.graphViewHolder = graphViewHolder;
        this.graphViewProgressBarHolder = graphViewProgressBarHolder;
        this.noStatsAvailable = noStatsAvailable;
        this.pricesWrapper = pricesWrapper;
        this.stationButtonHolder = stationButtonHolder;
        this.stationEdit = stationEdit;
        this.stationInfoHeader = stationInfoHeader;
        // This must come after the assignment, because setContainedBinding is handed the field and
        // not the parameter.
        setContainedBinding(this.stationInfoHeader);
        this.stationOpenTime = stationOpenTime;
        this.stationPayment = stationPayment;
        this.stationPhone = stationPhone;
        this.stationScrollView = stationScrollView;
        this.stationService = stationService;
        this.stationShare = stationShare;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    /**
     * Implementations store the station and schedule a rebind.
     */
    public abstract void setStation(Station station);
}
