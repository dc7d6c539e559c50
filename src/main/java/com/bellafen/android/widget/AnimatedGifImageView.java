package com.bellafen.android.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * ImageView that plays a GIF from res/raw with android.graphics.Movie. Movie cannot draw on a
 * hardware canvas, so the view uses a software layer. When the GIF cannot be decoded as a movie,
 * its first frame is shown as a still bitmap.
 */
public class AnimatedGifImageView extends ImageView {

	/**
	 * How the movie is fitted into the view. AS_IS draws it at its own size, centred.
	 */
	public enum GifScaleMode {
		AS_IS
	}

	private Movie movie;
	private int gifResId;
	private GifScaleMode scaleMode = GifScaleMode.AS_IS;
	private long movieStart;

	public AnimatedGifImageView(Context context) {
		super(context);
		init();
	}

	public AnimatedGifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AnimatedGifImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	public void setAnimatedGif(int rawResId, GifScaleMode scaleMode) {
		setAnimatedGif(rawResId, scaleMode, null);
	}

	/**
	 * Called each time a loader is shown, so a GIF that is already loaded keeps playing instead
	 * of being decoded again.
	 */
	public void setAnimatedGif(int rawResId, GifScaleMode scaleMode, String tag) {
		if (rawResId == gifResId && movie != null) {
			this.scaleMode = scaleMode;
			setTag(tag);
			invalidate();
			return;
		}
		loadGif(rawResId, scaleMode, tag);
	}

	/**
	 * Decodes the raw resource and restarts playback from its first frame. The tag is set as the
	 * view's tag.
	 */
	public void loadGif(int rawResId, GifScaleMode scaleMode, String tag) {
		this.gifResId = rawResId;
		this.scaleMode = scaleMode;
		setTag(tag);
		movieStart = 0;

		byte[] gifData = readRawResource(rawResId);
		movie = Movie.decodeByteArray(gifData, 0, gifData.length);
		if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
			movie = null;
			setImageBitmap(BitmapFactory.decodeByteArray(gifData, 0, gifData.length));
		} else {
			setImageDrawable(null);
		}
		requestLayout();
		invalidate();
	}

	private byte[] readRawResource(int rawResId) {
		InputStream stream = getResources().openRawResource(rawResId);
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		try {
			int count;
			while ((count = stream.read(buffer)) != -1) {
				output.write(buffer, 0, count);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return output.toByteArray();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int width = resolveSize(movie.width() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(movie.height() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null) {
			super.onDraw(canvas);
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (movieStart == 0) {
			movieStart = now;
		}
		// A GIF without frame delays reports a duration of 0; it is then shown as a still frame.
		int duration = movie.duration();
		movie.setTime(duration > 0 ? (int) ((now - movieStart) % duration) : 0);

		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - movie.width()) / 2f;
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - movie.height()) / 2f;
		movie.draw(canvas, left, top);

		if (duration > 0 && getVisibility() == View.VISIBLE) {
			postInvalidateOnAnimation();
		}
	}
}
