/*
 * Binds one Refill to a row of the refill list. The constructor takes fifteen views from the
 * scanned tree, passes eleven to CarRefillBinding and keeps four here; the notification item and
 * refuelling number views are found by id and no data is bound to them. setRefill moves the
 * listener to the new refill, stores it and marks it dirty. executeBindings then reads the
 * refill's texts and flags, turns hasFuel, hasCosts and hasStationName into VISIBLE or GONE for
 * both value and label views, and moves the second listener to the refill's fuel. Bit 0x1 marks a
 * fuel change, 0x2 a new or changed refill, and 0x4 a full redraw.
 */
package de.ralvatia.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.models.Refill;
import de.valvirel.mehr_tanken_common.models.IdNamePair;

public class RefillListItemBinding extends CarRefillBinding  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds;
    static {
        // Only these two views are located by id, at slots 13 and 14; every other slot is found by
        // binding tag.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.notifications_list_item, 13);
        viewsWithIds.put(R.id.txtRefuellingNo, 14);
    }
    private final TextView indexView;
    /**
     * Each of these three labels shares the VISIBLE or GONE value of its value view: the fuel
     * label with fuelTypeView, the costs label with costsPerLiterView, and the station name label
     * with stationNameView.
     */
    private final TextView fuelLabelView;
    private final TextView costsLabelView;
    private final TextView stationNameLabelView;
    /**
     * Begins with every bit set; the call to invalidateAll in the constructor lowers it to 0x4.
     */
    private long dirtyFlags = -1l;

    public RefillListItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, includes, viewsWithIds));
    }
    private RefillListItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 2: slot 0 holds the fuel and slot 1 the refill, as used by
        // updateRegistration and onFieldChange.
        super(bindingComponent, root, 2
            , (LinearLayout) bindings[0]
            , (LinearLayout) bindings[13]
            , (TextView) bindings[9]
            , (TextView) bindings[11]
            , (TextView) bindings[5]
            , (TextView) bindings[6]
            , (TextView) bindings[10]
            , (TextView) bindings[8]
            , (TextView) bindings[14]
            , (TextView) bindings[12]
            , (TextView) bindings[7]
            );
        // Views found by tag get their tag cleared; the notification item and refuelling number
        // views, found by id, are left unchanged.
        this.rootLayout.setTag(null);
        this.indexView = (TextView) bindings[1];
        this.indexView.setTag(null);
        this.fuelLabelView = (TextView) bindings[2];
        this.fuelLabelView.setTag(null);
        this.costsLabelView = (TextView) bindings[3];
        this.costsLabelView.setTag(null);
        this.stationNameLabelView = (TextView) bindings[4];
        this.stationNameLabelView.setTag(null);
        this.consumptionView.setTag(null);
        this.costsPerLiterView.setTag(null);
        this.dateView.setTag(null);
        this.fuelAmountView.setTag(null);
        this.fuelTypeView.setTag(null);
        this.kilometrageView.setTag(null);
        this.stationNameView.setTag(null);
        this.tripKilometrageView.setTag(null);
        setRootTag(root);
        // The first pass runs with no refill: every text is null, the index shows "0", and all
        // three visibility groups are GONE.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 lies inside both masks 0x6 and 0x7, so a full redraw refreshes all views.
                dirtyFlags = 0x4l;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setRefill(Refill Refill) {
        // Registration comes first, so the listener moves from the previous refill to this one; a
        // null refill just drops the listener.
        updateRegistration(1, Refill);
        this.refill = Refill;
        synchronized(this) {
            // 0x2 is the same bit that a change notice from the refill sets, so setting the refill
            // and changing it lead to the same work.
            dirtyFlags |= 0x2l;
        }
        // Notifies observers of this binding with property id 2.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slot numbers follow the updateRegistration calls: 0 for the fuel and 1 for the
        // refill; any other slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeFuel((IdNamePair) object, fieldId);
            case 1 :
                return onChangeRefill((Refill) object, fieldId);
        }
        return false;
    }
    private boolean onChangeFuel(IdNamePair object, int fieldId) {
        // Only field id 0, the whole-object change, marks the fuel dirty; a single-property notice
        // returns false and no rebind is requested.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1l;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRefill(Refill object, int fieldId) {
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
        // Takes and clears the shared bits under the lock; a change that arrives during this pass
        // sets fresh bits and schedules another pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String mehrTankenModelsRefillDateText = null;
        int mehrTankenModelsRefillStationNameVisibility = 0;
        java.lang.String mehrTankenModelsRefillCostsPerLiter = null;
        java.lang.String mehrTankenModelsRefillStationName = null;
        int mehrTankenModelsRefillFuelVisibility = 0;
        IdNamePair mehrTankenModelsFuel = null;
        java.lang.String mehrTankenModelsRefillConsumptionText = null;
        java.lang.String javaLangStringIndex = null;
        boolean mehrTankenModelsRefillHasFuel = false;
        boolean mehrTankenModelsRefillHasCosts = false;
        int mehrTankenModelsRefillHasCostsVisibility = 0;
        int mehrTankenModelsRefillIndex = 0;
        java.lang.String javaLangStringKilometrageText = null;
        java.lang.String javaLangStringTripKilometrageText = null;
        Refill mehrTankenModelsRefill = refill;
        java.lang.String mehrTankenModelsRefillFuelUiName = null;
        boolean mehrTankenModelsRefillHasStationName = false;
        java.lang.String javaLangStringFuelAmountText = null;

        if ((dirtyFlags & 0x7l) != 0) {

            // Skipped on a fuel-only change (bits 0x1), which leaves the refill texts and all
            // visibility values untouched.
            if ((dirtyFlags & 0x6l) != 0) {

                // With a null refill every string stays null, the index stays 0, and all three
                // flags stay false.
                if (mehrTankenModelsRefill != null) {
                    // read refill.hasFuel()
                    mehrTankenModelsRefillHasFuel = mehrTankenModelsRefill.hasFuel();
                    // read refill.index
                    mehrTankenModelsRefillIndex = mehrTankenModelsRefill.index;
                    // read refill.TripKilometrageText
                    javaLangStringTripKilometrageText = mehrTankenModelsRefill.getTripKilometrageText();
                    // read refill.hasCosts()
                    mehrTankenModelsRefillHasCosts = mehrTankenModelsRefill.hasCosts();
                    // read refill.dateText
                    mehrTankenModelsRefillDateText = mehrTankenModelsRefill.getDateText();
                    // read refill.StationName
                    mehrTankenModelsRefillStationName = mehrTankenModelsRefill.getStationName();
                    // read refill.CostsPerLiter
                    mehrTankenModelsRefillCostsPerLiter = mehrTankenModelsRefill.getCostsPerLiter();
                    // read refill.ConsumptionText
                    mehrTankenModelsRefillConsumptionText = mehrTankenModelsRefill.getConsumptionText();
                    // read refill.KilometrageText
                    javaLangStringKilometrageText = mehrTankenModelsRefill.getKilometrageText();
                    // read refill.FuelAmountText
                    javaLangStringFuelAmountText = mehrTankenModelsRefill.getFuelAmountText();
                    // read refill.hasStationName()
                    mehrTankenModelsRefillHasStationName = mehrTankenModelsRefill.hasStationName();
                }
            if((dirtyFlags & 0x6l) != 0) {
                if(mehrTankenModelsRefillHasFuel) {
                        dirtyFlags |= 0x10l;
                }
                else {
                        dirtyFlags |= 0x8l;
                }
            }
            if((dirtyFlags & 0x6l) != 0) {
                if(mehrTankenModelsRefillHasCosts) {
                        dirtyFlags |= 0x100l;
                }
                else {
                        dirtyFlags |= 0x80l;
                }
            }
            if((dirtyFlags & 0x6l) != 0) {
                if(mehrTankenModelsRefillHasStationName) {
                        dirtyFlags |= 0x40l;
                }
                else {
                        dirtyFlags |= 0x20l;
                }
            }
                    // read refill.hasFuel()? View.VISIBLE: View.GONE
                    mehrTankenModelsRefillFuelVisibility = mehrTankenModelsRefillHasFuel? View.VISIBLE: View.GONE;
                    // read Integer.toString(refill.index)
                    javaLangStringIndex = Integer.toString(mehrTankenModelsRefillIndex);
                    // read refill.hasCosts()? View.VISIBLE: View.GONE
                    mehrTankenModelsRefillHasCostsVisibility = mehrTankenModelsRefillHasCosts? View.VISIBLE: View.GONE;
                    // read refill.hasStationName()? View.VISIBLE: View.GONE
                    mehrTankenModelsRefillStationNameVisibility = mehrTankenModelsRefillHasStationName? View.VISIBLE: View.GONE;
            }

            // Reached for any of the three bits, so the fuel is reread and its listener moved even
            // when only the refill changed.
            if (mehrTankenModelsRefill != null) {
                // read refill.fuel
                mehrTankenModelsFuel = mehrTankenModelsRefill.fuel;
            }
            // Moves the slot 0 listener to the current fuel, or drops it when the refill or its
            // fuel is null.
            updateRegistration(0, mehrTankenModelsFuel);

                // read refill.fuel.uiName
                mehrTankenModelsRefillFuelUiName = ((mehrTankenModelsFuel != null) ? mehrTankenModelsFuel.getUiName() : null);
        }
        // Worked case: a refill with index 3, hasCosts false and hasStationName true writes "3",
        // hides the costs label and the costs per liter view, and shows both station name views.
        if ((dirtyFlags & 0x6l) != 0) {

                // read Integer.toString(refill.index)
                TextViewBindingAdapter.setText(this.indexView, javaLangStringIndex);
                // read refill.hasFuel()? View.VISIBLE: View.GONE
                this.fuelLabelView.setVisibility(mehrTankenModelsRefillFuelVisibility);
                // read refill.hasCosts()? View.VISIBLE: View.GONE
                this.costsLabelView.setVisibility(mehrTankenModelsRefillHasCostsVisibility);
                // read refill.hasStationName()? View.VISIBLE: View.GONE
                this.stationNameLabelView.setVisibility(mehrTankenModelsRefillStationNameVisibility);
                // read refill.ConsumptionText
                TextViewBindingAdapter.setText(this.consumptionView, mehrTankenModelsRefillConsumptionText);
                // read refill.hasCosts()? View.VISIBLE: View.GONE
                this.costsPerLiterView.setVisibility(mehrTankenModelsRefillHasCostsVisibility);
                // read refill.CostsPerLiter
                TextViewBindingAdapter.setText(this.costsPerLiterView, mehrTankenModelsRefillCostsPerLiter);
                // read refill.dateText
                TextViewBindingAdapter.setText(this.dateView, mehrTankenModelsRefillDateText);
                // read refill.FuelAmountText
                TextViewBindingAdapter.setText(this.fuelAmountView, javaLangStringFuelAmountText);
                // read refill.hasFuel()? View.VISIBLE: View.GONE
                this.fuelTypeView.setVisibility(mehrTankenModelsRefillFuelVisibility);
                // read refill.KilometrageText
                TextViewBindingAdapter.setText(this.kilometrageView, javaLangStringKilometrageText);
                // read refill.hasStationName()? View.VISIBLE: View.GONE
                this.stationNameView.setVisibility(mehrTankenModelsRefillStationNameVisibility);
                // read refill.StationName
                TextViewBindingAdapter.setText(this.stationNameView, mehrTankenModelsRefillStationName);
                // read refill.TripKilometrageText
                TextViewBindingAdapter.setText(this.tripKilometrageView, javaLangStringTripKilometrageText);
        }
        // fuelTypeView takes its visibility from hasFuel in the block above but its text here, so
        // a fuel-only change updates the name and keeps the visibility from the last refill pass.
        if ((dirtyFlags & 0x7l) != 0) {

                // read refill.fuel.uiName
                TextViewBindingAdapter.setText(this.fuelTypeView, mehrTankenModelsRefillFuelUiName);
        }
    }
}
