/*
 * Fills the car detail layout from a Car. setCar stores the car, sets bit 0x1 and schedules a
 * rebind. executeBindings reads nine text getters from the car and writes each result into its
 * view. Bit 0x2 comes from invalidateAll, which the constructor calls so the views are filled or
 * cleared on the first pass. The flags are copied and cleared under the object's lock before any
 * view is touched.
 */
package de.ralvatia.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.models.Car;

public class CarDetailBindingImpl extends CarDetailBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Only the editCar view is located by id; it lands in slot 10 and is passed to the base class
    // as the image field.
    sViewsWithIds.put(R.id.editCar, 10);
  }
  private long dirtyFlags = -1L;

  public CarDetailBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Eleven slots: 0 is the root layout, 1 to 9 are the text views, and 10 is the view located by
    // id.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }
  private CarDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot order differs from parameter order; for example, bindings[7] becomes the average cost
    // per litre text and bindings[2] the date text. Reordering these casts would silently change
    // which value each view shows.
    super(bindingComponent, root, 0
        , (LinearLayout) bindings[0]
        , (ImageView) bindings[10]
        , (TextView) bindings[1]
        , (TextView) bindings[7]
        , (TextView) bindings[9]
        , (TextView) bindings[8]
        , (TextView) bindings[6]
        , (TextView) bindings[4]
        , (TextView) bindings[5]
        , (TextView) bindings[3]
        , (TextView) bindings[2]
        );
    this.root.setTag(null);
    this.nameText.setTag(null);
    this.avgCostsPerLiterText.setTag(null);
    this.maxCostsPerLiterText.setTag(null);
    this.minCostsPerLiterText.setTag(null);
    this.totalCostsText.setTag(null);
    this.latestKilometrageText.setTag(null);
    this.averageConsumptionText.setTag(null);
    this.startKilometrageText.setTag(null);
    this.dateText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigning the value drops a pending 0x1; 0x2 alone still passes the 0x3 test.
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
    // 3 is the id of the car variable, the same as in CarBindingImpl.
    notifyPropertyChanged(3);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = this.dirtyFlags;
        // A setCar that arrives after this locked copy sets a new bit, so its car is shown on the
        // next pass.
        this.dirtyFlags = 0;
    }
    Car car = this.car;
    String carMaxCostsPerLiterText = null;
    String carMinCostsPerLiterText = null;
    String carAverageConsumptionText = null;
    String carTotalCostsText = null;
    String carAvgCostsPerLiterText = null;
    String carLatestKilometrageText = null;
    String carDateText = null;
    String carStartKilometrageTextWithSuffix = null;
    String carName = null;

    // 0x3 accepts either a new car or a full invalidation. With a null car all nine strings stay
    // null and every text view is cleared.
    if ((dirtyFlags & 0x3L) != 0) {
      if (car != null) {
        // read car.getMaxCostsPerLiterText()
        carMaxCostsPerLiterText = car.getMaxCostsPerLiterText();
        // read car.getMinCostsPerLiterText()
        carMinCostsPerLiterText = car.getMinCostsPerLiterText();
        // read car.getAverageConsumptionText()
        carAverageConsumptionText = car.getAverageConsumptionText();
        // read car.getTotalCostsText()
        carTotalCostsText = car.getTotalCostsText();
        // read car.getAvgCostsPerLiterText()
        carAvgCostsPerLiterText = car.getAvgCostsPerLiterText();
        // read car.getLatestKilometrageText()
        carLatestKilometrageText = car.getLatestKilometrageText();
        // read car.getDateText()
        carDateText = car.getDateText();
        // read car.getStartKilometrageTextWithSuffix()
        carStartKilometrageTextWithSuffix = car.getStartKilometrageTextWithSuffix();
        // read car.name
        carName = car.getName();
      }
    }
    if ((dirtyFlags & 0x3L) != 0) {
      TextViewBindingAdapter.setText(this.avgCostsPerLiterText, carAvgCostsPerLiterText);
      TextViewBindingAdapter.setText(this.averageConsumptionText, carAverageConsumptionText);
      TextViewBindingAdapter.setText(this.dateText, carDateText);
      TextViewBindingAdapter.setText(this.latestKilometrageText, carLatestKilometrageText);
      TextViewBindingAdapter.setText(this.maxCostsPerLiterText, carMaxCostsPerLiterText);
      TextViewBindingAdapter.setText(this.minCostsPerLiterText, carMinCostsPerLiterText);
      TextViewBindingAdapter.setText(this.nameText, carName);
      // The start kilometrage view receives the suffixed text from
      // getStartKilometrageTextWithSuffix, not the plain value.
      TextViewBindingAdapter.setText(this.startKilometrageText, carStartKilometrageTextWithSuffix);
      TextViewBindingAdapter.setText(this.totalCostsText, carTotalCostsText);
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The local field count is 0, so changes inside Car are not observed; only setCar triggers a
    // refresh.
    return false;
  }
}
