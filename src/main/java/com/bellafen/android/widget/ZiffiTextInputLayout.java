package com.bellafen.android.widget;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.util.AttributeSet;

/**
 * The app's TextInputLayout, used for the phone and referral fields of registration. It adds
 * nothing to the design library's widget; setEnabled there also enables or disables the field.
 */
public class ZiffiTextInputLayout extends TextInputLayout {

	public ZiffiTextInputLayout(Context context) {
		super(context);
	}

	public ZiffiTextInputLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZiffiTextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
