/*
 * Concrete binding for the car list layout that maps the scroll view, the list container and the
 * list view. setCar only stores the car: it sets no dirty bit and requests no rebind.
 * executeBindings just reads and clears the flags, so the car is not written into any view here.
 */
package de.ralvatia.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.models.Car;
import de.valvirel.mehr_tanken_common.views.ExtendedListView;

public class CarListBindingImpl extends CarListBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // The list view is located by id into slot 2; slots 0 and 1 hold the scroll view and the list
    // container.
    sViewsWithIds.put(R.id.listView, 2);
  }
  private long dirtyFlags = -1L;
  private final ScrollView scrollView;

  public CarListBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private CarListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (LinearLayout) bindings[1]
        , (ExtendedListView) bindings[2]
        );
    this.listContainer.setTag(null);
    this.scrollView = (ScrollView) bindings[0];
    this.scrollView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // The only bit used is 0x2, and it only makes hasPendingBindings return true until the
        // next executeBindings clears it.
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
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        // Reads and clears the flags under the lock; no view is updated afterwards.
        dirtyFlags = this.dirtyFlags;
        this.dirtyFlags = 0;
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
