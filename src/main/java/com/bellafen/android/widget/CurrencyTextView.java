/*
 * An IconTextView that puts the rs_iconify_symbol string and a space before any text it is given,
 * then makes itself visible. For example, "500" becomes the symbol, a space and "500". The
 * combined string then goes through IconTextView.setText, so Iconify.compute runs on the symbol as
 * well.
 */
package com.bellafen.android.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.bellafen.android.R;

public class CurrencyTextView extends IconTextView {

	public CurrencyTextView(Context context) {
		super(context);
	}

	public CurrencyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CurrencyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		CharSequence newText;
		String s = getResources().getString(R.string.rs_iconify_symbol);

		// Spanned input is built with SpannableStringBuilder so its spans survive. Other text goes
		// into a plain StringBuilder.
		if (text instanceof Spanned) {
			SpannableStringBuilder ssb = new SpannableStringBuilder();
			newText = ssb.append(s).append(" ").append(text);
		} else {
			StringBuilder sb = new StringBuilder(s);
			newText = sb.append(" ").append(text);
		}
		super.setText(newText, type);
		// Setting any text, empty text included, makes the view visible.
		setVisibility(View.VISIBLE);
	}
}
