/*
 * Binds one GoingElectricData object onto a fixed set of views taken by index from the inflated
 * layout. Setting the data or invalidating sets a bit in a dirty mask and asks for a rebind.
 * executeBindings later takes and clears that mask under the lock, reads every value it needs from
 * the data, its fault report and its cost, and then writes all texts and visibilities in one pass.
 * The mask and the data field are the state shared between the setter and the binding pass.
 */
package de.ralvatia.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.v7.widget.CardView;
import android.text.Spanned;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.valvirel.mehr_tanken_common.models.e_station.Cost;
import de.valvirel.mehr_tanken_common.models.e_station.FaultReport;
import de.valvirel.mehr_tanken_common.models.e_station.GoingElectricData;
import de.valvirel.mehr_tanken_common.storage.ViewHelper;

public class GoingElectricBindingImpl extends GoingElectricBinding2 {

    /**
     * Both tables are null, so mapBindings fills the 12 slots without any include or id lookup
     * table.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private final LinearLayout costContainer;
    private final CardView faultReportCard;
    private final LinearLayout faultReportContainer;
    private final TextView faultReportCreatedAt;
    private final TextView faultReportText;
    private final CardView chargingCard;
    private final TextView chargingCostText;
    private final TextView freeChargingText;
    private final TextView freeParkingText;
    private final TextView networkText;
    private final TextView carrierText;
    /**
     * Starts with every bit set, and the constructor's invalidateAll replaces it with 0x2. Bit 0x1
     * means new data was set and bit 0x2 means a full invalidate.
     */
    private long mDirtyFlags = -1;

    public GoingElectricBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Collects 12 views from the layout into an array whose indices the private constructor
        // depends on.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    /**
     * Slot 11 is the partner link handed to the base class, and the rest are kept here. Each
     * view's tag is cleared after mapping, setRootTag ties this binding to the root, and
     * invalidateAll schedules the first full bind.
     */
    private GoingElectricBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are tracked, which is why
        // onFieldChange returns false.
        super(bindingComponent, root, 0
                , (TextView) bindings[11]
        );
        this.costContainer = (LinearLayout) bindings[0];
        this.costContainer.setTag(null);
        this.faultReportCard = (CardView) bindings[1];
        this.faultReportCard.setTag(null);
        this.faultReportContainer = (LinearLayout) bindings[10];
        this.faultReportContainer.setTag(null);
        this.faultReportCreatedAt = (TextView) bindings[2];
        this.faultReportCreatedAt.setTag(null);
        this.faultReportText = (TextView) bindings[3];
        this.faultReportText.setTag(null);
        this.chargingCard = (CardView) bindings[4];
        this.chargingCard.setTag(null);
        this.chargingCostText = (TextView) bindings[5];
        this.chargingCostText.setTag(null);
        this.freeChargingText = (TextView) bindings[6];
        this.freeChargingText.setTag(null);
        this.freeParkingText = (TextView) bindings[7];
        this.freeParkingText.setTag(null);
        this.networkText = (TextView) bindings[8];
        this.networkText.setTag(null);
        this.carrierText = (TextView) bindings[9];
        this.carrierText.setTag(null);
        this.partnerUrlLink.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // This assigns instead of ORing, because the invalidate bit already makes executeBindings
        // recompute everything the data bit would.
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero bit counts as pending work. The check uses the same lock as the setters.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setGoingElectricData(GoingElectricData goingElectricData) {
        // The field is written before the dirty bit is set, so a bind started by requestRebind
        // sees the new value.
        this.goingElectricData = goingElectricData;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The mask is read and cleared under the lock. A setter that runs after this point sets
        // its bit again and causes another pass, so its change is not lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // Read once into a local so the whole pass uses one object even if the setter replaces the
        // field meanwhile.
        GoingElectricData goingElectricData = this.goingElectricData;
        String faultReportCreatedAtString = null;
        String faultReportTextText = null;
        String chargingCostTextString = null;
        String networkString = null;
        String carrierString = null;
        Spanned partnerUrlLinkText = null;
        int faultReportVisibility = 0;
        int chargingCardVisibility = 0;
        int chargingCostTextVisibility = 0;
        int freeChargingTextVisibility = 0;
        int freeParkingTextVisibility = 0;

        // Mask 0x3 covers both the data bit and the invalidate bit, so either one triggers the
        // full recomputation.
        if ((dirtyFlags & 0x3L) != 0) {
            FaultReport goingElectricDataFaultReport = null;
            Cost goingElectricDataCost = null;
            boolean goingElectricDataHasFaultReport = false;

            // With null data every text stays null and every flag false. The fault card and both
            // free labels then get the false case of getVisibility, the cost text gets the true
            // case, and the charging card is judged on a null description.
            if (goingElectricData != null) {
                goingElectricDataFaultReport = goingElectricData.getFaultReport();
                goingElectricDataCost = goingElectricData.getCost();
                goingElectricDataHasFaultReport = goingElectricData.hasFaultReport();
                carrierString = goingElectricData.getCarrier();
                partnerUrlLinkText = goingElectricData.getPartnerUrlLink();
                networkString = goingElectricData.getNetwork();
            }

            // The fault card's visibility comes from hasFaultReport, not from this null check; the
            // two are read independently.
            if (goingElectricDataFaultReport != null) {
                faultReportCreatedAtString = goingElectricDataFaultReport.getCreatedAtFormatted();
                faultReportTextText = goingElectricDataFaultReport.getText();
            }

            boolean goingElectricDataCostIsFreeParking = false;
            boolean goingElectricDataCostIsFreeCharging = false;
            if (goingElectricDataCost != null) {
                chargingCostTextString = goingElectricDataCost.getShortDescription();
                goingElectricDataCostIsFreeParking = goingElectricDataCost.isFreeParking();
                goingElectricDataCostIsFreeCharging = goingElectricDataCost.isFreeCharging();
            }

            // Example: a cost with free charging true and free parking false gives
            // freeChargingText getVisibility(true), chargingCostText getVisibility(false) and
            // freeParkingText getVisibility(false). The charging card depends only on whether the
            // short description is empty.
            faultReportVisibility = ViewHelper.getVisibility(goingElectricDataHasFaultReport);
            chargingCardVisibility = ViewHelper.getVisibilityForNonEmpty(chargingCostTextString);
            freeParkingTextVisibility = ViewHelper.getVisibility(goingElectricDataCostIsFreeParking);
            freeChargingTextVisibility = ViewHelper.getVisibility(goingElectricDataCostIsFreeCharging);
            // The cost text and the free-charging label always get opposite flags.
            chargingCostTextVisibility = ViewHelper.getVisibility(!goingElectricDataCostIsFreeCharging);
        }
        // Views are written only after every value is computed, using the same mask as above.
        if ((dirtyFlags & 0x3L) != 0) {
            this.faultReportCard.setVisibility(faultReportVisibility);
            TextViewBindingAdapter.setText(this.faultReportCreatedAt, faultReportCreatedAtString);
            TextViewBindingAdapter.setText(this.faultReportText, faultReportTextText);
            this.chargingCard.setVisibility(chargingCardVisibility);
            this.chargingCostText.setVisibility(chargingCostTextVisibility);
            TextViewBindingAdapter.setText(this.chargingCostText, chargingCostTextString);
            this.freeChargingText.setVisibility(freeChargingTextVisibility);
            this.freeParkingText.setVisibility(freeParkingTextVisibility);
            TextViewBindingAdapter.setText(this.networkText, networkString);
            TextViewBindingAdapter.setText(this.carrierText, carrierString);
            TextViewBindingAdapter.setText(this.partnerUrlLink, partnerUrlLinkText);
        }
    }

    /**
     * No observable fields are registered, so there is no field change to react to.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
