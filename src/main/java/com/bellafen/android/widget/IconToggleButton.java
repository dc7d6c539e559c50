package com.bellafen.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import com.joanzapata.android.iconify.Iconify;

public class IconToggleButton extends ToggleButton {

	public IconToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initIcons();
	}

	public IconToggleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initIcons();
	}

	/**
	 * Both on and off labels are set again so that each goes through Iconify.compute; the base
	 * constructor stored them raw.
	 */
	private void initIcons() {
		if (!isInEditMode()) {
			Iconify.addIcons(this);
		}
		setTextOn(getTextOn());
		setTextOff(getTextOff());
	}

	/**
	 * ToggleButton shows textOn or textOff rather than plain text, so both setters must compute
	 * icons.
	 */
	@Override
	public void setTextOn(CharSequence text) {
		text = Iconify.compute(text);
		super.setTextOn(text);
	}

	@Override
	public void setTextOff(CharSequence text) {
		text = Iconify.compute(text);
		super.setTextOff(text);
	}
}
