package com.bellafen.android.widget;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * Builds and shows a tooltip: the content view on a coloured background with a small arrow that
 * points at the anchor view. The tooltip goes below the anchor, or above it for Gravity.TOP.
 * Arrow sizes are in dp, animation durations in milliseconds.
 */
public class TooltipBuilder {

	private final Activity activity;
	private View contentView;
	private View anchorView;
	private int backgroundColor = Color.BLACK;
	private int gravity = Gravity.NO_GRAVITY;
	private int showDuration, hideDuration;
	private float showFromAlpha = 1f, showToAlpha = 1f;
	private float hideFromAlpha = 1f, hideToAlpha = 1f;
	private boolean cancelable = true;
	private boolean modal = false;
	private int arrowWidth = 16, arrowHeight = 8;
	private PopupWindow popupWindow;
	private LinearLayout tooltipLayout;
	private boolean hiding;

	public TooltipBuilder(Activity activity) {
		this.activity = activity;
	}

	public TooltipBuilder setContentView(View contentView) {
		this.contentView = contentView;
		return this;
	}

	public TooltipBuilder setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
		return this;
	}

	public TooltipBuilder setAnchorView(View anchorView) {
		this.anchorView = anchorView;
		return this;
	}

	public TooltipBuilder setGravity(int gravity) {
		this.gravity = gravity;
		return this;
	}

	public TooltipBuilder setShowAnimation(int duration, float fromAlpha, float toAlpha) {
		this.showDuration = duration;
		this.showFromAlpha = fromAlpha;
		this.showToAlpha = toAlpha;
		return this;
	}

	public TooltipBuilder setHideAnimation(int duration, float fromAlpha, float toAlpha) {
		this.hideDuration = duration;
		this.hideFromAlpha = fromAlpha;
		this.hideToAlpha = toAlpha;
		return this;
	}

	/**
	 * A cancelable tooltip closes on a touch anywhere, inside or outside it.
	 */
	public TooltipBuilder setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
		return this;
	}

	/**
	 * A modal tooltip takes the focus, so the screen behind it gets no touches while it shows.
	 */
	public TooltipBuilder setModal(boolean modal) {
		this.modal = modal;
		return this;
	}

	public TooltipBuilder setArrowSize(int width, int height) {
		this.arrowWidth = width;
		this.arrowHeight = height;
		return this;
	}

	/**
	 * Does nothing without a content view, an anchor or a running activity.
	 */
	public void show() {
		if (contentView == null || anchorView == null || activity.isFinishing()) {
			return;
		}
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		int arrowWidthPx = dpToPx(arrowWidth, metrics);
		int arrowHeightPx = dpToPx(arrowHeight, metrics);
		boolean above = gravity == Gravity.TOP;

		if (contentView.getParent() != null) {
			((ViewGroup) contentView.getParent()).removeView(contentView);
		}
		contentView.setBackgroundColor(backgroundColor);
		ArrowView arrowView = new ArrowView(arrowWidthPx, arrowHeightPx, above);

		tooltipLayout = new LinearLayout(activity);
		tooltipLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(arrowWidthPx, arrowHeightPx);
		// The content wraps its text: a match_parent child would not count toward the width.
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		if (above) {
			tooltipLayout.addView(contentView, contentParams);
			tooltipLayout.addView(arrowView, arrowParams);
		} else {
			tooltipLayout.addView(arrowView, arrowParams);
			tooltipLayout.addView(contentView, contentParams);
		}

		// Measured here so the popup can be placed and the arrow lined up with the anchor.
		int margin = dpToPx(8, metrics);
		int maxWidth = metrics.widthPixels - 2 * margin;
		tooltipLayout.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int popupWidth = tooltipLayout.getMeasuredWidth();
		int popupHeight = tooltipLayout.getMeasuredHeight();

		int[] anchorLocation = new int[2];
		anchorView.getLocationOnScreen(anchorLocation);
		int anchorCenterX = anchorLocation[0] + anchorView.getWidth() / 2;
		int x = Math.max(margin, Math.min(anchorCenterX - popupWidth / 2, metrics.widthPixels - popupWidth - margin));
		int y = above ? anchorLocation[1] - popupHeight : anchorLocation[1] + anchorView.getHeight();
		arrowParams.leftMargin = Math.max(0, Math.min(anchorCenterX - x - arrowWidthPx / 2, popupWidth - arrowWidthPx));

		popupWindow = new PopupWindow(tooltipLayout, popupWidth, popupHeight, modal);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(cancelable);
		if (cancelable) {
			popupWindow.setTouchInterceptor(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN
							|| event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						hide();
						return true;
					}
					return false;
				}
			});
		}
		popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y);

		if (showDuration > 0) {
			AlphaAnimation showAnimation = new AlphaAnimation(showFromAlpha, showToAlpha);
			showAnimation.setDuration(showDuration);
			tooltipLayout.startAnimation(showAnimation);
		}
	}

	/**
	 * Runs the hide animation, if any, and then dismisses the popup.
	 */
	private void hide() {
		if (popupWindow == null || !popupWindow.isShowing() || hiding) {
			return;
		}
		if (hideDuration <= 0) {
			popupWindow.dismiss();
			return;
		}
		hiding = true;
		AlphaAnimation hideAnimation = new AlphaAnimation(hideFromAlpha, hideToAlpha);
		hideAnimation.setDuration(hideDuration);
		hideAnimation.setFillAfter(true);
		hideAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				hiding = false;
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		tooltipLayout.startAnimation(hideAnimation);
	}

	private int dpToPx(int dp, DisplayMetrics metrics) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
	}

	/**
	 * Triangle in the tooltip colour, pointing up at the anchor, or down when the tooltip is
	 * above it.
	 */
	private class ArrowView extends View {

		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Path path = new Path();

		ArrowView(int width, int height, boolean pointsDown) {
			super(activity);
			paint.setColor(backgroundColor);
			if (pointsDown) {
				path.moveTo(0, 0);
				path.lineTo(width, 0);
				path.lineTo(width / 2f, height);
			} else {
				path.moveTo(0, height);
				path.lineTo(width, height);
				path.lineTo(width / 2f, 0);
			}
			path.close();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawPath(path, paint);
		}
	}
}
