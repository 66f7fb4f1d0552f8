package de.ralvatia.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.valvirel.mehr_tanken.models.RefillViewModel;
import de.valvirel.mehr_tanken.views.VersatileEditText;

/**
 * Base for the refill layout. It exposes the root, four VersatileEditText inputs and the date and
 * note texts, and holds a RefillViewModel.
 */
public abstract class RefillBinding extends ViewDataBinding {

    public final LinearLayout root;
    public final VersatileEditText fuelInput;
    public final TextView dateText;
    public final VersatileEditText kilometrageInput;
    public final VersatileEditText costsInput;
    public final VersatileEditText literPriceInput;
    public final TextView noteText;
    protected RefillViewModel refillViewModel;

    /**
     * The LinearLayout arrives as root0 because root already names the View parameter. It is
     * stored in the root field.
     */
    protected RefillBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, LinearLayout root0, VersatileEditText fuelInput,
                            TextView dateText, VersatileEditText kilometrageInput, VersatileEditText costsInput, VersatileEditText literPriceInput,
                            TextView noteText) {
        super(bindingComponent, root, localFieldCount);
        this.root = root0;
        this.fuelInput = fuelInput;
        this.dateText = dateText;
        this.kilometrageInput = kilometrageInput;
        this.costsInput = costsInput;
        this.literPriceInput = literPriceInput;
        this.noteText = noteText;
    }

    /**
     * Subclasses store the given model in refillViewModel.
     */
    public abstract void setViewModel(RefillViewModel viewModel);

}
