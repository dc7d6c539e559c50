/*
 * An AutoCompleteTextView that debounces filtering. Each performFiltering call cancels the pending
 * message and posts a new one autoCompleteDelay milliseconds later. The handler then runs the real
 * filtering, so typing "ab" within 750 ms filters only "ab". An optional loading indicator is
 * shown while the filter waits and runs, and it swaps places with clearView when filtering
 * completes.
 */
package com.bellafen.android.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;

public class DelayAutoCompleteTextView extends AutoCompleteTextView {

	private static final int MESSAGE_TEXT_CHANGED = 100;

	/**
	 * Delay in milliseconds. A new value only affects messages posted after the change.
	 */
	private int autoCompleteDelay = 750;

	private ProgressBar loadingIndicator;
	private View clearView;

	/**
	 * Created without a Looper argument, so it is bound to the thread that builds the view.
	 * msg.obj carries the text to filter.
	 */
	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			DelayAutoCompleteTextView.super.performFiltering((CharSequence) msg.obj, msg.arg1);
		}
	};

	public DelayAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLoadingIndicator(ProgressBar progressBar) {
		loadingIndicator = progressBar;
	}
	
	public void setClearView(View clearView) {
		this.clearView = clearView;
	}

	public void setAutoCompleteDelay(int delay) {
		autoCompleteDelay = delay;
	}

	@Override
	protected void performFiltering(CharSequence text, int keyCode) {
		if (loadingIndicator != null) {
			loadingIndicator.setVisibility(View.VISIBLE);
			clearView.setVisibility(View.GONE);
		}
		// Dropping the pending message restarts the delay on every change, so only the last text
		// in a quick burst is filtered.
		handler.removeMessages(MESSAGE_TEXT_CHANGED);
		handler.sendMessageDelayed(handler.obtainMessage(MESSAGE_TEXT_CHANGED, text), autoCompleteDelay);
	}

	@Override
	public void onFilterComplete(int count) {
		if (loadingIndicator != null) {
			loadingIndicator.setVisibility(View.GONE);
			clearView.setVisibility(View.VISIBLE);
		}
		super.onFilterComplete(count);
	}
}
