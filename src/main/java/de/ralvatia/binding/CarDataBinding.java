/*
 * Binds a Car to the car setup screen. The public constructor scans the view tree into an
 * eight-slot array, hands seven of the views to CarSetupBinding and keeps the outer scroll view
 * itself. setCar and invalidateAll only record dirty bits and request a rebind. executeBindings
 * later reads those bits, fetches the car's name and start kilometrage text, and writes them into
 * the two input fields. Bit 0x1 means the car was replaced and bit 0x2 means every view must be
 * redrawn.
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

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.models.Car;
import de.valvirel.mehr_tanken.views.VersatileEditText;

public class CarDataBinding extends CarSetupBinding    {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds;
    static {
        // Views carrying these ids are placed at the given slots of the bindings array; the
        // constructor reads slots 4 to 7 as the four label text views.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.txtConsumptionSetupText, 4);
        viewsWithIds.put(R.id.txtEditCarDataText, 5);
        viewsWithIds.put(R.id.txtLastKilometrage, 6);
        viewsWithIds.put(R.id.textViewFuelType, 7);
    }
    private final ScrollView scrollView;
    /**
     * Starts with every bit set, but the constructor's call to invalidateAll replaces it with 0x2
     * before any pass runs.
     */
    private long dirtyFlags = -1l;

    public CarDataBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, includes, viewsWithIds));
    }
    private CarDataBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[1]
            , (VersatileEditText) bindings[3]
            , (VersatileEditText) bindings[2]
            , (TextView) bindings[7]
            , (TextView) bindings[4]
            , (TextView) bindings[5]
            , (TextView) bindings[6]
            );
        // Only the views found by binding tag have their tag cleared; the four views found by id
        // in slots 4 to 7 keep their tags.
        this.rootLayout.setTag(null);
        this.nameInput.setTag(null);
        this.startKilometrageInput.setTag(null);
        this.scrollView = (ScrollView) bindings[0];
        this.scrollView.setTag(null);
        setRootTag(root);
        // Forces a first pass so the fields are filled even if setCar is never called; with a null
        // car both fields are set to null text.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 lies inside the 0x3 mask used in executeBindings, so the next pass rereads
                // the car.
                dirtyFlags = 0x2l;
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
    public void setCar(Car Car) {
        // Assigns first, then marks bit 0x1 under the lock and requests a rebind; the views change
        // only when executeBindings runs.
        this.car = Car;
        synchronized(this) {
            dirtyFlags |= 0x1l;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the dirty bits under the lock, so a change that arrives during this
        // pass sets fresh bits and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String javaLangStringStartKilometrageText = null;
        Car mehrTankenModelsCar = car;
        java.lang.String mehrTankenModelsCarName = null;

        if ((dirtyFlags & 0x3l) != 0) {

            // A null car leaves both strings null, which clears both input fields.
            if (mehrTankenModelsCar != null) {
                // read car.StartKilometrageText
                javaLangStringStartKilometrageText = mehrTankenModelsCar.getStartKilometrageText();
                // read car.Name
                mehrTankenModelsCarName = mehrTankenModelsCar.getName();
            }
        }
        if ((dirtyFlags & 0x3l) != 0) {

                // read car.Name
                TextViewBindingAdapter.setText(this.nameInput, mehrTankenModelsCarName);
                // read car.StartKilometrageText
                TextViewBindingAdapter.setText(this.startKilometrageInput, javaLangStringStartKilometrageText);
        }
    }
}
