/*
 * Keeps the grid item's label in step with a Service. setService registers the service as
 * observable slot 0, sets dirty bit 0x1 and requests a rebind. executeBindings then copies
 * service.label into the label view. invalidateAll sets bit 0x2 to force a full rebind, and any
 * bit within 0x3 triggers the label update. An all-properties change notification from the
 * observed service also sets 0x1.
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
import de.valvirel.mehr_tanken.models.Service;

public class ServiceGridItemBindingImpl extends ServiceGridItemBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Views with no binding expression, each mapped from its id to a fixed slot in the bindings
   * array.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.profil, 2);
    sViewsWithIds.put(R.id.gridImage, 3);
  }
  // views
  private final LinearLayout rootLayout2;
  /**
   * The starting value of -1 is replaced with 0x2 when the constructor calls invalidateAll.
   */
  private long mDirtyFlags = -1L;

  public ServiceGridItemBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Four slots: the root layout at 0, the label at 1, and slots 2 and 3 for the ids registered
    // in sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private ServiceGridItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // A local field count of 1 reserves the single observable slot that setService registers the
    // service in.
    super(bindingComponent, root, 1
        , (ImageView) bindings[3]
        , (TextView) bindings[1]
        , (LinearLayout) bindings[2]
        );
    this.profileLabel.setTag(null);
    this.rootLayout2 = (LinearLayout) bindings[0];
    this.rootLayout2.setTag(null);
    setRootTag(root);
    // Schedules a first bind, so the label is set even before setService is called; with a null
    // service the label text is cleared.
    invalidateAll();
  }
  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void setService(Service service) {
    // Registering in slot 0 replaces any listener on a previously bound service, so only the
    // current service's changes reach onChangeService.
    updateRegistration(0, service);
    this.service = service;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(4);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeService((Service) object, fieldId);
    }
    return false;
  }
  private boolean onChangeService(Service service, int fieldId) {
    // field id 0 means all properties changed
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Flags are read and cleared under the lock, so a setService during binding sets fresh bits
      // for the next pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    Service service = this.service;
    java.lang.String serviceLabel = null;

    if ((dirtyFlags & 0x3L) != 0) {


      // A null service leaves serviceLabel null, which clears the label text.
      if (service != null) {
        // read service.label
        serviceLabel = service.label;
      }
    }
    if ((dirtyFlags & 0x3L) != 0) {

      TextViewBindingAdapter.setText(this.profileLabel, serviceLabel);
    }
  }
}
