/*
 * Declares the abstract binding for the car layout, which exposes the image, name, kilometrage and
 * consumption views and the bound Car. Both inflate methods resolve to DataBindingUtil.inflate
 * with R.layout.car, and the three-argument one supplies the default DataBindingComponent. The
 * result is cast to this type, and a concrete subclass implements setCar to fill the text views.
 */
package de.ralvatia.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.models.Car;

public abstract class CarBinding extends ViewDataBinding {

    public final ImageView image;
    public final TextView nameText;
    public final TextView kilometrageText;
    public final TextView consumptionText;
    protected Car car;

    protected CarBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, ImageView image, TextView nameText, TextView kilometrageText,
                         TextView consumptionText) {
        super(bindingComponent, root, localFieldCount);
        this.image = image;
        this.nameText = nameText;
        this.kilometrageText = kilometrageText;
        this.consumptionText = consumptionText;
    }

    public static CarBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static CarBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // The cast relies on the binding created for R.layout.car being a CarBinding subclass; any
        // other type throws ClassCastException.
        return (CarBinding) DataBindingUtil.inflate(inflater, R.layout.car, root, attachToRoot, bindingComponent);
    }


    public abstract void setCar(Car car);

}
