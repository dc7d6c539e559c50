/*
 * An EditText that shows a clear icon in its right compound-drawable slot while it has focus and
 * holds text. Tapping the icon empties the field and notifies a ClearListener. The view installs
 * itself as its own touch and focus listener. The public setters for those listeners are
 * overridden to store outside listeners, which are called from onTouch and onFocusChange.
 */
package com.bellafen.android.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;

public class ClearableEditText extends EditText implements
		View.OnFocusChangeListener, View.OnTouchListener {

	private Drawable clearIcon;
	private ClearListener clearListener;
	/**
	 * Outside listener stored by setOnTouchListener; it only receives touches outside the icon
	 * area.
	 */
	private OnTouchListener touchListener;
	private OnFocusChangeListener focusListener;

	public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public ClearableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public void setListener(ClearListener listener) {
		this.clearListener = listener;
	}

	@Override
	public void setOnTouchListener(OnTouchListener listener) {
		// Only stores the listener. Passing it to super would replace this view's own onTouch
		// handler.
		this.touchListener = listener;
	}

	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener listener) {
		this.focusListener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean consumed = false;

		// Index 2 is the right drawable. It is non-null only while the icon is shown, so a hidden
		// icon never catches taps.
		if (getCompoundDrawables()[2] != null) {
			// For width 400, right padding 16 and a 48px icon, touches with x > 336 hit the icon.
			boolean isClearActionAreaVisible = event.getX() > (getWidth()
					- getPaddingRight() - clearIcon.getIntrinsicWidth());
			if (isClearActionAreaVisible) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// The text is cleared only on ACTION_UP, but every event in the area is
					// consumed so the outside listener never sees the gesture.
					setText("");
					if (this.clearListener != null) {
						this.clearListener.onClear();
					}
				}
				consumed = true;
				
	        } else {
				if (this.touchListener != null) {
					consumed = touchListener.onTouch(v, event);
				} else {
					consumed = false;
				}
			}
		} else {
			if (this.touchListener != null) {
				consumed = touchListener.onTouch(v, event);
			} else {
				consumed = false;
			}
		}
		return consumed;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The icon is only re-evaluated on focus changes, so editing text while focused does not
		// toggle it by itself.
		if (hasFocus) {
			String text = getText().toString();
			if (AppUtils.hasText(text)) {
				setClearIconVisible(true);
			} else {
				setClearIconVisible(false);
			}
		} else {
			setClearIconVisible(false);
		}
		if (this.focusListener != null) {
			this.focusListener.onFocusChange(v, hasFocus);
		}

	}

	private void initView() {
		// Uses a right drawable set in XML if there is one, otherwise R.drawable.ic_cross.
		clearIcon = getCompoundDrawables()[2];
		if (clearIcon == null) {
			clearIcon = getResources().getDrawable(R.drawable.ic_cross);
		}
		// Bounds are needed because setCompoundDrawables uses the drawable's own bounds rather
		// than its intrinsic size.
		clearIcon.setBounds(10, 0, clearIcon.getIntrinsicWidth(),
				clearIcon.getIntrinsicHeight());
		setClearIconVisible(false);
		// Registers through super, because the overridden setters would only store the listener.
		super.setOnTouchListener(this);
		super.setOnFocusChangeListener(this);
	}

	public void setClearIconVisible(boolean visible) {
		// Changes the drawables only when visibility actually flips, and keeps the left, top and
		// bottom slots as they are.
		boolean wasVisible = (getCompoundDrawables()[2] != null);
		if (visible != wasVisible) {
			Drawable x = visible ? clearIcon : null;
			setCompoundDrawables(getCompoundDrawables()[0],
					getCompoundDrawables()[1], x, getCompoundDrawables()[3]);
		}
	}

	/**
	 * To be notified when the Clear icon is pressed.
	 */
	public interface ClearListener {
		void onClear();
	}
}
