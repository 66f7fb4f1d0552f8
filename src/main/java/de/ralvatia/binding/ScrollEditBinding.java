/*
 * Base binding for a layout where a scroll view holds an editable text field; both views are
 * exposed as final fields that subclasses set once through the protected constructor.
 */
package de.ralvatia.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ScrollView;

import de.valvirel.mehr_tanken.views.VersatileEditText;

public abstract class ScrollEditBinding extends ViewDataBinding {
  public final VersatileEditText editText;
  public final ScrollView scrollView;
  protected ScrollEditBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount, ScrollView scrollView,
      VersatileEditText editText) {
    super(bindingComponent, root_, localFieldCount);
    this.scrollView = scrollView;
    this.editText = editText;
  }
}
