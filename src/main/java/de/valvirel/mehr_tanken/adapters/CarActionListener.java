/*
 * Callbacks from the car list: open a car, edit one, or add one.
 */
package de.valvirel.mehr_tanken.adapters;

import de.valvirel.mehr_tanken.models.Car;

public interface CarActionListener {
    void onCarClicked(Car car);

    void onCarEdited(Car car);

    void onAddCarClicked();
}
