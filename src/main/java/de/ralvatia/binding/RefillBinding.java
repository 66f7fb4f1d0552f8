/*
 * Stores the refill form's views as public final fields, while the view model stays in the
 * protected refillViewModel field that a subclass's setViewModel assigns. The constructor passes
 * the binding component, root and local field count to ViewDataBinding, then keeps the seven views
 * it is given. No inflate helper is declared here.
 */
package de.ralvatia.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.valvirel.mehr_tanken.models.RefillViewModel;
import de.valvirel.mehr_tanken.views.VersatileEditText;

/**
 * Base for the refill layout. It exposes the content layout, four VersatileEditText inputs and the
 * date and fuel-type texts, and holds a RefillViewModel.
 */
public abstract class RefillBinding extends ViewDataBinding {

    public final LinearLayout contentLayout;
    public final VersatileEditText fuelView;
    public final TextView dateView;
    public final VersatileEditText kilometrageView;
    public final VersatileEditText costsView;
    public final VersatileEditText stationNameView;
    public final TextView fuelTypeView;
    protected RefillViewModel refillViewModel;

    protected RefillBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, LinearLayout contentLayout, VersatileEditText fuelView,
                            TextView dateView, VersatileEditText kilometrageView, VersatileEditText costsView, VersatileEditText stationNameView,
                            TextView fuelTypeView) {
        super(bindingComponent, root, localFieldCount);
        this.contentLayout = contentLayout;
        this.fuelView = fuelView;
        this.dateView = dateView;
        this.kilometrageView = kilometrageView;
        this.costsView = costsView;
        this.stationNameView = stationNameView;
        this.fuelTypeView = fuelTypeView;
    }

    public abstract void setViewModel(RefillViewModel viewModel);

}
