/*
 * A TextView whose text always passes through Iconify.compute before it is shown. It is the base
 * class of CurrencyTextView. The constructors call initIcons, which applies Iconify to the view
 * outside edit mode.
 */
package com.bellafen.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.joanzapata.android.iconify.Iconify;

public class IconTextView extends TextView {

	public IconTextView(Context context) {
		super(context);
		initIcons();
	}

	public IconTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initIcons();
	}

	public IconTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initIcons();
	}

	private void initIcons() {
		if (!isInEditMode()) {
			Iconify.addIcons(this);
		} else {
			// Reapplies the current text so the layout preview still shows computed icons.
			setText(getText());
		}
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		text = Iconify.compute(text);
		super.setText(text, type);
	}
}
