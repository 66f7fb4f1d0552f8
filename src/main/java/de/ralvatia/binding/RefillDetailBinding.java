/*
 * Binds a RefillViewModel to the refill detail screen. The constructor takes nine views from the
 * scanned tree, all found by tag, passes seven of them to RefillBinding and keeps the scroll view
 * and car name view. Four dirty bits drive executeBindings: 0x1 when the observed refill reports a
 * change, 0x2 when its fuel does, 0x4 when a new view model is set, and 0x8 for a full redraw.
 * Each pass moves the listeners onto the view model's current refill and that refill's fuel, then
 * updates only the view groups whose inputs are dirty.
 */
package de.ralvatia.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import de.valvirel.mehr_tanken.models.Refill;
import de.valvirel.mehr_tanken.models.RefillViewModel;
import de.valvirel.mehr_tanken.views.VersatileEditText;
import de.valvirel.mehr_tanken_common.models.IdNamePair;

public class RefillDetailBinding extends RefillBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = null;
    private final ScrollView scrollView;
    private final TextView carNameView;
    /**
     * Starts with all bits set; the call to invalidateAll in the constructor lowers it to 0x8.
     */
    private long dirtyFlags = -1l;

    public RefillDetailBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, includes, viewsWithIds));
    }
    private RefillDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observed local fields: slot 0 holds the refill and slot 1 its
        // fuel, matching the updateRegistration calls in executeBindings.
        super(bindingComponent, root, 2
            , (LinearLayout) bindings[1]
            , (VersatileEditText) bindings[6]
            , (TextView) bindings[3]
            , (VersatileEditText) bindings[4]
            , (VersatileEditText) bindings[5]
            , (VersatileEditText) bindings[7]
            , (TextView) bindings[8]
            );
        this.contentLayout.setTag(null);
        this.costsView.setTag(null);
        this.dateView.setTag(null);
        this.fuelView.setTag(null);
        this.kilometrageView.setTag(null);
        this.stationNameView.setTag(null);
        this.scrollView = (ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.carNameView = (TextView) bindings[2];
        this.carNameView.setTag(null);
        this.fuelTypeView.setTag(null);
        setRootTag(root);
        // Runs the first pass; with no view model set, every bound text is set to null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 lies inside all three masks (0xf, 0xd and 0xc), so a full redraw refreshes
                // every view.
                dirtyFlags = 0x8l;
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
    public void setViewModel(RefillViewModel ViewModel) {
        // refillViewModel is the RefillBinding field that is read at the start of each pass.
        this.refillViewModel = ViewModel;
        synchronized(this) {
            // 0x4 also lies inside all three masks, so a new view model refreshes every view and
            // moves both listeners to the new model's refill and fuel.
            dirtyFlags |= 0x4l;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Called with the slot that was given to updateRegistration: slot 0 holds the refill and
        // slot 1 the fuel, and any other slot is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeRefill((Refill) object, fieldId);
            case 1 :
                return onChangeFuel((IdNamePair) object, fieldId);
        }
        return false;
    }
    private boolean onChangeRefill(Refill object, int fieldId) {
        // Only field id 0, which the library uses for a change of the whole object, marks the
        // refill dirty; a single-property notice returns false and causes no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1l;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFuel(IdNamePair object, int fieldId) {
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
        java.lang.String javaLangStringFuelAmountText = null;
        java.lang.String mehrTankenModelsRefillDateText = null;
        IdNamePair mehrTankenModelsRefillFuel = null;
        java.lang.String mehrTankenModelsRefillStationName = null;
        java.lang.String javaLangStringCostsText = null;
        java.lang.String javaLangStringKilometrageHint = null;
        RefillViewModel RefillViewModel = refillViewModel;
        java.lang.String javaLangStringKilometrageText = null;
        Refill mehrTankenModelsRefill = null;
        java.lang.String mehrTankenModelsRefillFuelUiName = null;
        java.lang.String javaLangStringCarName = null;

        if ((dirtyFlags & 0xfl) != 0) {

            if (RefillViewModel != null) {
                // read refillViewModel.refill
                mehrTankenModelsRefill = RefillViewModel.refill;
            }
            // Moves the slot 0 listener to the refill just read, or drops it when that refill is
            // null, so later changes of a swapped-in refill are reported.
            updateRegistration(0, mehrTankenModelsRefill);

            // 0xd excludes the fuel bit 0x2, so a fuel-only change does not reread the date or the
            // station name.
            if ((dirtyFlags & 0xdl) != 0) {

                if (mehrTankenModelsRefill != null) {
                    // read refill.dateText
                    mehrTankenModelsRefillDateText = mehrTankenModelsRefill.getDateText();
                    // read refill.StationName
                    mehrTankenModelsRefillStationName = mehrTankenModelsRefill.getStationName();
                }

            }

            if (mehrTankenModelsRefill != null) {
                // read refill.fuel
                mehrTankenModelsRefillFuel = mehrTankenModelsRefill.fuel;
            }
            // Does the same for slot 1 and the refill's fuel; a null refill leaves the fuel null,
            // and the fuel type text is then set to null.
            updateRegistration(1, mehrTankenModelsRefillFuel);

                // read refill.fuel.uiName
                mehrTankenModelsRefillFuelUiName = ((mehrTankenModelsRefillFuel != null) ? mehrTankenModelsRefillFuel.getUiName() : null);

            // 0xc covers only a new view model or a full redraw, so change notices from the refill
            // or its fuel do not reread these view model texts.
            if ((dirtyFlags & 0xcl) != 0) {

                if (RefillViewModel != null) {
                    // read refillViewModel.fuelAmountText()
                    javaLangStringFuelAmountText = RefillViewModel.fuelAmountText();
                    // read refillViewModel.carName
                    javaLangStringCarName = RefillViewModel.carName;
                    // read refillViewModel.kilometrageHint()
                    javaLangStringKilometrageHint = RefillViewModel.kilometrageHint();
                    // read refillViewModel.costsText()
                    javaLangStringCostsText = RefillViewModel.costsText();
                    // read refillViewModel.kilometrageText()
                    javaLangStringKilometrageText = RefillViewModel.kilometrageText();
                }
            }
        }
        // Worked case: a fuel notice alone gives bits 0x2, which fails the 0xc and 0xd tests and
        // passes only 0xf, so fuelTypeView is the only view updated.
        if ((dirtyFlags & 0xcl) != 0) {

                // read refillViewModel.costsText()
                TextViewBindingAdapter.setText(this.costsView, javaLangStringCostsText);
                // read refillViewModel.costsText()
                this.costsView.setHint(javaLangStringCostsText);
                // read refillViewModel.fuelAmountText()
                TextViewBindingAdapter.setText(this.fuelView, javaLangStringFuelAmountText);
                // read refillViewModel.kilometrageText()
                TextViewBindingAdapter.setText(this.kilometrageView, javaLangStringKilometrageText);
                // read refillViewModel.kilometrageHint()
                this.kilometrageView.setHint(javaLangStringKilometrageHint);
                // read refillViewModel.carName
                TextViewBindingAdapter.setText(this.carNameView, javaLangStringCarName);
        }
        if ((dirtyFlags & 0xdl) != 0) {

                // read refill.dateText
                TextViewBindingAdapter.setText(this.dateView, mehrTankenModelsRefillDateText);
                // read refill.StationName
                TextViewBindingAdapter.setText(this.stationNameView, mehrTankenModelsRefillStationName);
        }
        if ((dirtyFlags & 0xfl) != 0) {

                // read refill.fuel.uiName
                TextViewBindingAdapter.setText(this.fuelTypeView, mehrTankenModelsRefillFuelUiName);
        }
    }
}
