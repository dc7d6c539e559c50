/*
 * A Button whose text always passes through Iconify.compute, so icon markup in its label is turned
 * into icons. The constructors call initIcons after the base setup.
 */
package com.bellafen.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

import com.joanzapata.android.iconify.Iconify;

public class IconButton extends Button {

	public IconButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initIcons();
	}

	public IconButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initIcons();
	}

	private void initIcons() {
		if (!isInEditMode()) {
			Iconify.addIcons(this);
		} else {
			// In the layout editor, addIcons is skipped and the current text is set again so it
			// still goes through the setText override.
			setText(getText());
		}
	}

	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		text = Iconify.compute(text);
		super.setText(text, type);
	}
}
