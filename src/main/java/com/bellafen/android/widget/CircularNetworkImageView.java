/*
 * A Volley NetworkImageView that crops every bitmap it is given to a centred circle.
 * setImageBitmap routes each non-null bitmap through makeCircularBitmap and then shows the result
 * as a BitmapDrawable.
 */
package com.bellafen.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * 
 * Circle NetworkImage view
 * 
 */
public class CircularNetworkImageView extends NetworkImageView {
	/**
	 * Stored by every constructor, because setImageBitmap needs it for getResources.
	 */
	Context context;

	public CircularNetworkImageView(Context context) {
		super(context);
		this.context = context;
	}

	public CircularNetworkImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
	}

	public CircularNetworkImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		// A null bitmap is ignored, so the previous image stays on screen.
		if (bitmap != null)
			setImageDrawable(new BitmapDrawable(context.getResources(),
					makeCircularBitmap(bitmap)));
	}

	/**
	 * Returns a new ARGB bitmap the same size as the input. It is transparent except for the
	 * largest circle centred on the shorter side.
	 */
	public Bitmap makeCircularBitmap(Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		final Paint paint = new Paint();
		int left = 0, top = 0;
		// Centres a square on the shorter side. For 200x300, top = 150 - 100 = 50 and height =
		// 200, so rect is (0,50,200,250) and roundPx is 100, which makes a full circle.
		if (width < height) {
			top = height / 2 - width / 2;
			height = width;
		} else {
			left = width / 2 - height / 2;
			width = height;
		}
		final Rect rect = new Rect(left, top, left + width, top + height);
		final RectF rectF = new RectF(rect);
		final float roundPx = width / 2;
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		// The opaque rounded rect acts as a mask. With SRC_IN, the bitmap drawn next keeps pixels
		// only where this shape was painted.
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Source and destination rects are equal, so pixels keep their positions and the corners
		// stay transparent.
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
