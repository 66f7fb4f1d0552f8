/*
 * Declares the views and the Refill field for the refill list-item layout, along with the two
 * inflate entry points that create it. A subclass fills the fields in its constructor from the
 * scanned view tree and implements setRefill to store the refill and schedule a rebind. inflate
 * passes the car_refill layout to DataBindingUtil, which builds the concrete binding, and the cast
 * requires that layout to map to a subclass of this type.
 */
package de.ralvatia.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.models.Refill;

public abstract class CarRefillBinding extends ViewDataBinding {
    /**
     * Refill currently shown; it is set through setRefill and read by the subclass when it binds.
     */
    protected Refill refill;
    public final LinearLayout rootLayout;
    public final LinearLayout notificationsListItem;
    public final TextView consumptionView;
    public final TextView costsPerLiterView;
    public final TextView dateView;
    public final TextView fuelAmountView;
    public final TextView fuelTypeView;
    public final TextView kilometrageView;
    public final TextView refuellingNoView;
    public final TextView stationNameView;
    public final TextView tripKilometrageView;
    public abstract void setRefill(Refill refill);
    /**
     * localFieldCount is the number of observable objects the subclass watches;
     * RefillListItemBinding passes 2.
     */
    protected CarRefillBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , LinearLayout rootLayout
        , LinearLayout notificationsListItem
        , TextView consumptionView
        , TextView costsPerLiterView
        , TextView dateView
        , TextView fuelAmountView
        , TextView fuelTypeView
        , TextView kilometrageView
        , TextView refuellingNoView
        , TextView stationNameView
        , TextView tripKilometrageView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.notificationsListItem = notificationsListItem;
        this.consumptionView = consumptionView;
        this.costsPerLiterView = costsPerLiterView;
        this.dateView = dateView;
        this.fuelAmountView = fuelAmountView;
        this.fuelTypeView = fuelTypeView;
        this.kilometrageView = kilometrageView;
        this.refuellingNoView = refuellingNoView;
        this.stationNameView = stationNameView;
        this.tripKilometrageView = tripKilometrageView;
    }
    public static CarRefillBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the library's default DataBindingComponent; call the four-argument form to supply a
        // different one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static CarRefillBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // attachToRoot follows the LayoutInflater rule: when it is true, the inflated view is
        // added to root.
        return (CarRefillBinding)DataBindingUtil.inflate(inflater, R.layout.car_refill, root, attachToRoot, bindingComponent);
    }
}
