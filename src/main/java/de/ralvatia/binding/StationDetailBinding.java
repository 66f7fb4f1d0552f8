/*
 * Binds a Station to the station detail screen, which includes a station info header and a data
 * section as nested bindings. The included layouts and the two id-located views are declared
 * statically, mapBindings builds both nested bindings at slots 5 and 6, and the parent class links
 * them in. setStation marks bit 0x4, while invalidateAll sets 0x8 and also invalidates both
 * children. executeBindings writes the charge point text and the card's visibility, hands the
 * station to the header and its GoingElectricData to the data section, then runs both children's
 * bindings in the same pass.
 */
package de.ralvatia.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken_common.models.Station;
import de.valvirel.mehr_tanken_common.models.e_station.GoingElectricData;
import de.valvirel.mehr_tanken_common.storage.ViewHelper;

public class StationDetailBinding extends ElectricStationActivityBinding   {

    /**
     * Nine slots; the setIncludes calls below say which slots hold included layouts.
     */
    private static final ViewDataBinding.IncludedLayouts includes = new ViewDataBinding.IncludedLayouts(9);
    private static final SparseIntArray viewsWithIds;
    static {
        // The container at slot 1 holds the station info header layout, whose binding is stored at
        // slot 5; in the same way, slot 2 holds the data section layout, with its binding at slot
        // 6.
        includes.setIncludes(1, new String[] {"include__station_info_header"}, new int[] {5}, new int[] {R.layout.include__station_info_header});
        includes.setIncludes(2, new String[] {"include___going_electric_data_view"}, new int[] {6}, new int[] {R.layout.include___going_electric_data_view});
        viewsWithIds = new SparseIntArray();
        // The swipe refresh layout and the button holder are found by id at slots 7 and 8; they
        // are only passed on to the parent class and no data is bound to them here.
        viewsWithIds.put(R.id.swipeRefreshLayout, 7);
        viewsWithIds.put(R.id.station_buttonHolder, 8);
    }
    private final CardView cardView;
    private final LinearLayout rootLayout;
    private final LinearLayout headerContainer;
    private final LinearLayout goingElectricContainer;
    private final TextView chargePointsView;
    private long dirtyFlags = -1l;

    public StationDetailBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, includes, viewsWithIds));
    }
    private StationDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 2 gives slot 0 to the header binding and slot 1 to the data section
        // binding, matching onFieldChange.
        super(bindingComponent, root, 2
            , (GoingElectricBinding2) bindings[6]
            , (LinearLayout) bindings[8]
            , (StationInfoBinding) bindings[5]
            , (SwipeRefreshLayout) bindings[7]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.headerContainer = (LinearLayout) bindings[1];
        this.headerContainer.setTag(null);
        this.goingElectricContainer = (LinearLayout) bindings[2];
        this.goingElectricContainer.setTag(null);
        this.cardView = (CardView) bindings[3];
        this.cardView.setTag(null);
        this.chargePointsView = (TextView) bindings[4];
        this.chargePointsView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x8l;
        }
        // The children are invalidated too, so a full redraw reaches the included layouts and not
        // only this binding's own views.
        this.stationInfoHeader.invalidateAll();
        this.goingElectricDataView.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // A pending pass in either child counts as pending here, because their bindings are run
        // from this binding's executeBindings.
        if (stationInfoHeader.hasPendingBindings()) {
            return true;
        }
        if (goingElectricDataView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setStation(Station Station) {
        this.station = Station;
        synchronized(this) {
            // 0x4 and 0x8 form the 0xc mask used in executeBindings; the bits 0x1 and 0x2 set by
            // the child notices fall outside that mask.
            dirtyFlags |= 0x4l;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeStationInfo((StationInfoBinding) object, fieldId);
            case 1 :
                return onChangeGoingElectric((GoingElectricBinding2) object, fieldId);
        }
        return false;
    }
    private boolean onChangeStationInfo(StationInfoBinding object, int fieldId) {
        // Only field id 0, a whole-object change, sets the header bit; any other id returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1l;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeGoingElectric(GoingElectricBinding2 object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x2l;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        Station mehrTankenCommonModelsStation = station;
        java.lang.String stationChargePointsText = null;
        GoingElectricData mehrTankenCommonModelsGoingElectricData = null;
        int stationChargePointsTextVisibilityForNonEmpty = 0;

        if ((dirtyFlags & 0xcl) != 0) {

            // A null station sends null to both children and clears the charge point text.
            if (mehrTankenCommonModelsStation != null) {
                // read station.ChargePointsText
                stationChargePointsText = mehrTankenCommonModelsStation.getChargePointsText();
                // read station.GoingElectricData
                mehrTankenCommonModelsGoingElectricData = mehrTankenCommonModelsStation.getGoingElectricData();
            }
                // read ViewHelper.getVisibilityForNonEmpty(station.ChargePointsText)
                stationChargePointsTextVisibilityForNonEmpty = ViewHelper.getVisibilityForNonEmpty(stationChargePointsText);
        }
        // Worked case: after setStation, dirtyFlags 0x4 passes the 0xc test; the card's visibility
        // comes from ViewHelper applied to the charge point text, so the card and its text are
        // updated together.
        if ((dirtyFlags & 0xcl) != 0) {

                // read station.GoingElectricData
                this.goingElectricDataView.setGoingElectricData(mehrTankenCommonModelsGoingElectricData);
                // read ViewHelper.getVisibilityForNonEmpty(station.ChargePointsText)
                this.cardView.setVisibility(stationChargePointsTextVisibilityForNonEmpty);
                // read station.ChargePointsText
                TextViewBindingAdapter.setText(this.chargePointsView, stationChargePointsText);
                // read station
                this.stationInfoHeader.setStation(mehrTankenCommonModelsStation);
        }
        // Runs the children after their inputs were set above, so the header and data section show
        // the new station within this same pass.
        executeBindingsOn(stationInfoHeader);
        executeBindingsOn(goingElectricDataView);
    }
}
