/*
 * Same picker as CustomNumberPicker, but with SMALL digits, 15 instead of 30.
 */
package de.valvirel.mehr_tanken.utils;

import android.content.Context;
import android.util.AttributeSet;

public class CustomNumberPickerSmall extends CustomNumberPicker {
	public CustomNumberPickerSmall(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected TextSize getDigitTextSize() {
		return TextSize.SMALL;
	}
}
