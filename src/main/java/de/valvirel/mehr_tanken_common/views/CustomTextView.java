/*
 * Adds nothing to AppCompatTextView: each of the three constructors passes its arguments straight
 * to the matching parent constructor, so layouts can name this class and get the AppCompat text
 * view.
 */
package de.valvirel.mehr_tanken_common.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The app's text view in layouts.
 */
public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
