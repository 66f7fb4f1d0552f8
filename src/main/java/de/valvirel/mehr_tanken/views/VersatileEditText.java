/*
 * Auto-complete text field with a tap-to-clear icon. onTextChanged shows the icon at the right end
 * only while there is text. The touch listener treats a finger lift over that icon as a clear: it
 * empties the field, refocuses it and shows the keyboard.
 */
package de.valvirel.mehr_tanken.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.utils.KeyboardUtils;
import de.valvirel.mehr_tanken_common.views.helpers.CursorStyler;

public class VersatileEditText extends android.support.v7.widget.AppCompatAutoCompleteTextView {

    Drawable clearIcon;

    public VersatileEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VersatileEditText(Context context) {
        super(context);
        init(context);
    }

    private void init(final Context context) {
        clearIcon = context.getResources().getDrawable(R.drawable.ic_clear_dark_gray);
        setOnTouchListener((v, event) -> onTouch(context, v, event));
        CursorStyler.setCursorDrawable(this, R.drawable.drawable_text_cursor);
    }

    private boolean onTouch(Context context, View v, MotionEvent event) {
        return handleClearTap(context, event);
    }

    private boolean handleClearTap(Context context, MotionEvent event) {
        boolean result;

        if (isClearTap(event)) {
            // Emptying the text triggers onTextChanged, which removes the icon again.
            setText("");

            requestFocus();
            KeyboardUtils.showKeyboard(context, this);

            result = true;
        }
        else {
            // Returning false leaves every other touch to the normal text handling.
            result = false;
        }

        return result;
    }

    private boolean isClearTap(MotionEvent event) {
        // Only the lift is checked, so what counts is where the finger leaves the screen.
        return isActionUp(event) && isTouchOnClearIcon(event);
    }

    private boolean isActionUp(MotionEvent event) {
        return event.getAction() == MotionEvent.ACTION_UP;
    }

    private boolean isTouchOnClearIcon(MotionEvent event) {
        // Index 2 is the right-hand compound drawable, the slot where onTextChanged puts
        // clearIcon.
        Drawable x = getCompoundDrawables()[2];
        // The hit area is a right-hand strip as wide as the icon's bounds; for example, a 40 px
        // icon on a 300 px field accepts x from 260.
        return x != null && event.getX() >= (getWidth() - x.getBounds().width());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (TextUtils.isEmpty(text)) {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        else {
            setCompoundDrawablesWithIntrinsicBounds(null, null, clearIcon, null);
        }
    }
}
