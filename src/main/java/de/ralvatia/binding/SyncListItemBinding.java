/*
 * Abstract binding for a sync list row that has an icon view and a name view, plus the
 * SyncProfileViewModel they show. Its inflate helpers inflate the sync_list_item layout through
 * DataBindingUtil, which picks the concrete binding class.
 */
package de.ralvatia.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.models.SyncProfileViewModel;

public abstract class SyncListItemBinding extends ViewDataBinding {
  public final IconTextView icon;
  public final TextView name;
  /**
   * Assigned through setSyncProfile and read when the implementation binds.
   */
  protected SyncProfileViewModel syncProfile;
  protected SyncListItemBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount, IconTextView icon,
      TextView name) {
    super(bindingComponent, root_, localFieldCount);
    this.icon = icon;
    this.name = name;
  }
  /**
   * The implementation copies the profile's icon text, name, color and enabled flag into both
   * views and requests a rebind.
   */
  public abstract void setSyncProfile(SyncProfileViewModel syncProfile);
  public static SyncListItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    // Uses the default component, which is null when none has been set in DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  public static SyncListItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
    // The cast works because the mapper returns SyncListItemBindingImpl for the
    // layout/sync_list_item_0 tag; any other tag on this layout makes the mapper throw instead.
    return (SyncListItemBinding)DataBindingUtil.inflate(inflater, R.layout.sync_list_item, root, attachToRoot, bindingComponent);
  }
}
