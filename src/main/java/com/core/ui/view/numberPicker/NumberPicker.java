/*
 * Extends the platform NumberPicker with setRange, setCurrent and setOnChangeListener, which map
 * onto the platform's min/max, value and value-change listener.
 */
package com.core.ui.view.numberPicker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The platform's number picker under the calls the app makes.
 */
public class NumberPicker extends android.widget.NumberPicker {

	public interface OnChangedListener {

		void onChanged(NumberPicker picker, int oldValue, int newValue);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRange(int min, int max) {
		setMinValue(min);
		setMaxValue(max);
	}

	public void setCurrent(int current) {
		setValue(current);
	}

	public void setOnChangeListener(final OnChangedListener listener) {
		setOnValueChangedListener(new OnValueChangeListener() {
			@Override
			public void onValueChange(android.widget.NumberPicker picker, int oldValue, int newValue) {
				// The listener receives this subclass rather than the platform type, so it can use
				// this class's own methods.
				listener.onChanged(NumberPicker.this, oldValue, newValue);
			}
		});
	}
}
