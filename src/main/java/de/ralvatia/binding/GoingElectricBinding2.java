/*
 * Declares the binding contract for a charging-station detail view: the partner link text view
 * stays public for callers, and the object passed to setGoingElectricData is kept for subclasses
 * to render.
 */
package de.ralvatia.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

import de.valvirel.mehr_tanken_common.models.e_station.GoingElectricData;

public abstract class GoingElectricBinding2 extends ViewDataBinding {

    public final TextView partnerUrlLink;
    /**
     * Last value given to setGoingElectricData; the binding pass reads it from here.
     */
    protected GoingElectricData goingElectricData;

    protected GoingElectricBinding2(DataBindingComponent bindingComponent, View root, int localFieldCount,
                                    TextView partnerUrlLink) {
        super(bindingComponent, root, localFieldCount);
        this.partnerUrlLink = partnerUrlLink;
    }

    public abstract void setGoingElectricData(GoingElectricData goingElectricData);
}
