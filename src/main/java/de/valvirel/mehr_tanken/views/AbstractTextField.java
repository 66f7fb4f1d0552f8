/*
 * Base for field wrappers that hold the activity, fixed at construction, and a TextView set by
 * subclasses.
 */
package de.valvirel.mehr_tanken.views;

import android.app.Activity;
import android.widget.TextView;

public abstract class AbstractTextField {
    protected TextView textView;
    protected final Activity activity;
    
    public AbstractTextField(Activity activity) {
        this.activity = activity;
    }
}
