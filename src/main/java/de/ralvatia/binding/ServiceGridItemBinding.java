/*
 * Abstract binding for the service grid item layout. It exposes the image, label and root layout
 * views and holds the bound Service. Its inflate helpers go through DataBindingUtil, so the
 * concrete class comes from the module's mapper.
 */
package de.ralvatia.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.models.Service;

public abstract class ServiceGridItemBinding extends ViewDataBinding {
  public final ImageView gridImage;
  public final TextView profileLabel;
  public final LinearLayout rootLayout;
  /**
   * Read by the implementation when it binds; assigned through setService.
   */
  protected Service service;
  protected ServiceGridItemBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount, ImageView gridImage,
      TextView profileLabel, LinearLayout rootLayout) {
    super(bindingComponent, root_, localFieldCount);
    this.gridImage = gridImage;
    this.profileLabel = profileLabel;
    this.rootLayout = rootLayout;
  }
  /**
   * The implementation registers the service for change callbacks, marks the label dirty and
   * requests a rebind.
   */
  public abstract void setService(Service service);
  public static ServiceGridItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component set in DataBindingUtil, which is null when none has been
    // set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  public static ServiceGridItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
    // The cast works because the mapper returns ServiceGridItemBindingImpl for a view tagged
    // layout/service_grid_item_0.
    return (ServiceGridItemBinding)DataBindingUtil.inflate(inflater, R.layout.service_grid_item, root, attachToRoot, bindingComponent);
  }
}
