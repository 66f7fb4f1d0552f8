/*
 * Concrete binding for the station input layout, built on ScrollEditBinding. It maps the root
 * scroll view into slot 0 and the editStationInput field, located by id, into slot 1, and hands
 * both to the base class. No data is bound, so executeBindings only reads and clears the flag that
 * invalidateAll sets to 0x1.
 */
package de.ralvatia.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.views.VersatileEditText;

public class StationInputBinding extends ScrollEditBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  private long dirtyFlags = -1L;

  static {
    sViewsWithIds.put(R.id.editStationInput, 1);
  }

  public StationInputBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private StationInputBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (ScrollView) bindings[0]
        , (VersatileEditText) bindings[1]
        );
    // Only the scroll view's tag is cleared; the edit field was found by its id.
    this.scrollView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // This layout has no variables, so 0x1 is the only bit and simply marks a pending pass.
        dirtyFlags = 0x1L;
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
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = this.dirtyFlags;
        // Clears the flag under the lock; no view is written.
        this.dirtyFlags = 0;
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
