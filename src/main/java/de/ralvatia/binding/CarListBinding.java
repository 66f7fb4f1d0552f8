/*
 * Declares the abstract binding for the car list layout, which exposes the container LinearLayout,
 * the ExtendedListView and a Car field that the subclass's setCar assigns.
 */
package de.ralvatia.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.LinearLayout;

import de.valvirel.mehr_tanken.models.Car;
import de.valvirel.mehr_tanken_common.views.ExtendedListView;

public abstract class CarListBinding extends ViewDataBinding {

    public final LinearLayout listContainer;
    public final ExtendedListView listView;
    protected Car car;

    protected CarListBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, LinearLayout listContainer, ExtendedListView listView) {
        super(bindingComponent, root, localFieldCount);
        this.listContainer = listContainer;
        this.listView = listView;
    }

    public abstract void setCar(Car car);

}
