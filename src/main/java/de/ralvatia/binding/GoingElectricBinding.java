/*
 * Abstract base holding a GoingElectricData value; subclasses supply the views and implement
 * setGoingElectricData to store the value and schedule a rebind.
 */
package de.ralvatia.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import de.valvirel.mehr_tanken_common.models.e_station.GoingElectricData;

public abstract class GoingElectricBinding extends ViewDataBinding  {
    protected GoingElectricData goingElectricData;

    public abstract void setGoingElectricData(GoingElectricData goingElectricData);

    protected GoingElectricBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
    ) {
        super(bindingComponent, root, localFieldCount);
    }

}
