/*
 * Holds the views of the car setup layout and the Car being edited. A subclass such as
 * CarDataBinding passes the views in through the constructor and implements setCar to store the
 * car and schedule a rebind.
 */
package de.ralvatia.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.valvirel.mehr_tanken.models.Car;
import de.valvirel.mehr_tanken.views.VersatileEditText;

public abstract class CarSetupBinding extends ViewDataBinding  {
    /**
     * Set only through setCar; the subclass reads it when it binds the name and start kilometrage
     * inputs.
     */
    protected Car car;
    public final LinearLayout rootLayout;
    public final VersatileEditText nameInput;
    public final VersatileEditText startKilometrageInput;
    public final TextView fuelTypeView;
    public final TextView consumptionSetupView;
    public final TextView editCarDataView;
    public final TextView lastKilometrageView;

    public abstract void setCar(Car car);

    /**
     * Every view field is final and assigned once here, so callers can keep references to these
     * views for the binding's whole lifetime.
     */
    protected CarSetupBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , LinearLayout rootLayout
        , VersatileEditText nameInput
        , VersatileEditText startKilometrageInput
        , TextView fuelTypeView
        , TextView consumptionSetupView
        , TextView editCarDataView
        , TextView lastKilometrageView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.nameInput = nameInput;
        this.startKilometrageInput = startKilometrageInput;
        this.fuelTypeView = fuelTypeView;
        this.consumptionSetupView = consumptionSetupView;
        this.editCarDataView = editCarDataView;
        this.lastKilometrageView = lastKilometrageView;
    }

}
