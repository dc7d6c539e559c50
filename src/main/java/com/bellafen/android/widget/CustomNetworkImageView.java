/*
 * A NetworkImageView that can show a local bitmap in place of its URL image. setLocalImageBitmap
 * stores the bitmap and requests a layout. onLayout then applies it after the base layout, and
 * setImageUrl switches the view back to network loading.
 */
package com.bellafen.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

public class CustomNetworkImageView extends NetworkImageView {

	private Bitmap localBitmap;
	private boolean useLocalBitmap;

	public void setLocalImageBitmap(Bitmap mLocalBitmap) {
		// A null bitmap leaves useLocalBitmap unchanged; only setImageUrl turns it off.
		if (mLocalBitmap != null)
			useLocalBitmap = true;
		this.localBitmap = mLocalBitmap;
		requestLayout();

	}

	@Override
	public void setImageUrl(String url, ImageLoader imageLoader) {
		useLocalBitmap = false;
		super.setImageUrl(url, imageLoader);
	}

	public CustomNetworkImageView(Context context) {
		this(context, null);
	}

	public CustomNetworkImageView(final Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomNetworkImageView(final Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Runs the base layout first, so the local bitmap is the last image set in each layout
		// pass.
		super.onLayout(changed, left, top, right, bottom);
		if (useLocalBitmap)
			setImageBitmap(localBitmap);
	}
}
