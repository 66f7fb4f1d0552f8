// Stand-in for the data-binding runtime (com.android.databinding:library, not served): the binding component type.
package android.databinding;

public interface DataBindingComponent {
}
