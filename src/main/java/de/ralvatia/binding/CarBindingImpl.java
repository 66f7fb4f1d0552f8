/*
 * Fills the car layout from a Car. setCar stores the car, sets bit 0x1 and requests a rebind.
 * executeBindings later copies the name, the latest kilometrage text and the average consumption
 * text into the three text views. Bit 0x2 comes from invalidateAll, which the constructor calls so
 * the first pass runs; the flags are read and cleared under the object's lock.
 */
package de.ralvatia.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.models.Car;

public class CarBindingImpl extends CarBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // The view found by the buttonAddRefill id goes into slot 4, and the constructor passes it to
    // the base class as the image field.
    sViewsWithIds.put(R.id.buttonAddRefill, 4);
  }
  private long dirtyFlags = -1L;
  private final CardView cardView;

  public CarBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private CarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot order is 0 the card, 1 the name, 2 the kilometrage, 3 the consumption and 4 the view
    // located by id.
    super(bindingComponent, root, 0
        , (ImageView) bindings[4]
        , (TextView) bindings[1]
        , (TextView) bindings[2]
        , (TextView) bindings[3]
        );
    this.cardView = (CardView) bindings[0];
    this.cardView.setTag(null);
    this.nameText.setTag(null);
    this.kilometrageText.setTag(null);
    this.consumptionText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigning the value drops a pending 0x1; 0x2 alone still passes the 0x3 test in
        // executeBindings.
        dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
          return dirtyFlags != 0;
    }
  }

  @Override
  public void setCar(Car car) {
    this.car = car;
    synchronized(this) {
        dirtyFlags |= 0x1L;
    }
    // 3 is the id of the car variable.
    notifyPropertyChanged(3);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = this.dirtyFlags;
        // Copying and clearing the flags together under the lock means a setCar during the pass
        // leaves a new bit set for the next pass.
        this.dirtyFlags = 0;
    }
    Car car = this.car;
    String carName = null;
    String carLatestKilometrageText = null;
    String carAverageConsumptionText = null;

    // With a null car all three strings stay null, which clears the text views.
    if ((dirtyFlags & 0x3L) != 0) {
      if (car != null) {
        // read car.name
        carName = car.getName();
        // read car.getLatestKilometrageText()
        carLatestKilometrageText = car.getLatestKilometrageText();
        // read car.getAverageConsumptionText()
        carAverageConsumptionText = car.getAverageConsumptionText();
      }
    }
    if ((dirtyFlags & 0x3L) != 0) {
      TextViewBindingAdapter.setText(this.nameText, carName);
      TextViewBindingAdapter.setText(this.kilometrageText, carLatestKilometrageText);
      TextViewBindingAdapter.setText(this.consumptionText, carAverageConsumptionText);
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The local field count is 0, so edits inside Car are not observed; setCar must be called
    // again to refresh the views.
    return false;
  }
}
