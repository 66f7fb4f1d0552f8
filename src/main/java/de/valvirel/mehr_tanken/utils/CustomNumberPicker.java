/*
 * NumberPicker whose text field is drawn in an LCD font from the app assets, in the app's theme
 * color, at a size chosen by getDigitTextSize. Each addView overload calls the parent first and
 * then styles the new child, so the field is styled however it is added.
 */
package de.valvirel.mehr_tanken.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import de.valvirel.mehr_tanken_common.storage.ThemeHelper;

public class CustomNumberPicker extends NumberPicker {

	public CustomNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void addView(View child) {
		super.addView(child);
		applyStyle(child);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		applyStyle(child);
	}

	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		super.addView(child, params);
		applyStyle(child);
	}

	private void applyStyle(View child) {
		// Only an EditText child is styled; the typeface is loaded from the asset again on every
		// such call.
		if (child instanceof EditText) {
			final Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/LCD-Family.TTF");
			final EditText editText = (EditText) child;
			// setTextSize with one argument takes scaled pixels, so NORMAL gives 30sp.
			editText.setTextSize(getDigitTextSize().getValue());
			editText.setTextColor(ThemeHelper.getAppColor(getContext()));
			editText.setTypeface(tf);
		}
	}

	protected TextSize getDigitTextSize() {
		return TextSize.NORMAL;
	}

	protected enum TextSize {
		SMALL(15),
		NORMAL(30);

		private final int value;

		TextSize(int i) {
			value = i;
		}

		public int getValue() {
			return value;
		}
	}
}
