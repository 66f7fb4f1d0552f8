/*
 * Declares the abstract binding for the car detail screen. It holds the root layout, an image,
 * nine text views (name; average, maximum and minimum cost per litre; total costs; latest
 * kilometrage; consumption; start kilometrage; date) and the bound Car. Only the constructor is
 * defined; unlike CarBinding it has no inflate helpers, and setCar is left to the subclass.
 */
package de.ralvatia.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.valvirel.mehr_tanken.models.Car;

public abstract class CarDetailBinding extends ViewDataBinding {

    public final LinearLayout root;
    public final ImageView image;
    public final TextView nameText;
    public final TextView avgCostsPerLiterText;
    public final TextView maxCostsPerLiterText;
    public final TextView minCostsPerLiterText;
    public final TextView totalCostsText;
    public final TextView latestKilometrageText;
    public final TextView averageConsumptionText;
    public final TextView startKilometrageText;
    public final TextView dateText;
    protected Car car;

    protected CarDetailBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, LinearLayout root0, ImageView image, TextView nameText,
                               TextView avgCostsPerLiterText, TextView maxCostsPerLiterText, TextView minCostsPerLiterText, TextView totalCostsText,
                               TextView latestKilometrageText, TextView averageConsumptionText, TextView startKilometrageText, TextView dateText) {
        super(bindingComponent, root, localFieldCount);
        // The layout root arrives as root0 because the name root is already taken by the View
        // parameter passed to super.
        this.root = root0;
        this.image = image;
        this.nameText = nameText;
        this.avgCostsPerLiterText = avgCostsPerLiterText;
        this.maxCostsPerLiterText = maxCostsPerLiterText;
        this.minCostsPerLiterText = minCostsPerLiterText;
        this.totalCostsText = totalCostsText;
        this.latestKilometrageText = latestKilometrageText;
        this.averageConsumptionText = averageConsumptionText;
        this.startKilometrageText = startKilometrageText;
        this.dateText = dateText;
    }

    public abstract void setCar(Car car);

}
