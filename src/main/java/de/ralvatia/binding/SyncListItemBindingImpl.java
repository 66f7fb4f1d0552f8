/*
 * Binds one sync profile row. setSyncProfile stores the view model, sets dirty bit 0x1 and
 * requests a rebind. executeBindings copies the profile's icon text, name, color and enabled flag
 * into the icon and name views. The profile is not observed, so changes inside it show only after
 * another setSyncProfile or invalidateAll, which sets bit 0x2. Color and enabled state go to both
 * views, so the icon and the label always match.
 */
package de.ralvatia.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;

import de.valvirel.mehr_tanken.models.SyncProfileViewModel;

public class SyncListItemBindingImpl extends SyncListItemBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Null because every view that needs a slot has a binding expression.
   */
  private static final SparseIntArray sViewsWithIds = null;
  // views
  private final LinearLayout rootLayout;
  private long mDirtyFlags = -1L;

  public SyncListItemBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Three slots: the root layout at 0, the name at 1 and the icon at 2.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private SyncListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (IconTextView) bindings[2]
        , (TextView) bindings[1]
        );
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.icon.setTag(null);
    this.name.setTag(null);
    setRootTag(root);
    // Schedules a first bind, so the row shows the null-profile defaults until setSyncProfile is
    // called.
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
  public void setSyncProfile(SyncProfileViewModel syncProfile) {
    this.syncProfile = syncProfile;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(7);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Taking and clearing the flags under the lock keeps a setSyncProfile that arrives during
      // binding for the next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Defaults used when the profile is null: color 0, null texts and the disabled state.
    int syncProfileColor = 0;
    java.lang.String syncProfileIcon = null;
    boolean syncProfileEnabled = false;
    SyncProfileViewModel syncProfile = this.syncProfile;
    java.lang.String syncProfileName = null;

    // Bit 0x1 from setSyncProfile and bit 0x2 from invalidateAll both lead to the full update,
    // since every view depends on the one profile.
    if ((dirtyFlags & 0x3L) != 0) {


      if (syncProfile != null) {
        // read syncProfile.color
        syncProfileColor = syncProfile.getColor();
        // read syncProfile.icon
        syncProfileIcon = syncProfile.getIcon();
        // read syncProfile.enabled
        syncProfileEnabled = syncProfile.isEnabled();
        // read syncProfile.name
        syncProfileName = syncProfile.getName();
      }
    }
    if ((dirtyFlags & 0x3L) != 0) {

      TextViewBindingAdapter.setText(this.icon, syncProfileIcon);
      // With a null profile the color 0 is a fully transparent color value, so the icon and name
      // text draw invisibly.
      this.icon.setTextColor(syncProfileColor);
      // Enabled follows the profile's flag; with a null profile both views are disabled.
      this.icon.setEnabled(syncProfileEnabled);
      TextViewBindingAdapter.setText(this.name, syncProfileName);
      this.name.setTextColor(syncProfileColor);
      this.name.setEnabled(syncProfileEnabled);
    }
  }
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable slots exist (the local field count is 0), so this always reports no change.
    return false;
  }
}
