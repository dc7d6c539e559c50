package com.bellafen.android.Utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * An animation that changes the height of a {@link View} from one
 * value to another.
 */
public class HeightAnimation extends Animation {

	protected final int originalHeight;
	protected final View view;
	protected float perValue;

	public HeightAnimation(View view, int fromHeight, int toHeight) {
		this.view = view;
		this.originalHeight = fromHeight;
		// Total change, e.g. 100 to 300 gives 200, so at time 0.5 the height is 200.
		this.perValue = toHeight - fromHeight;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		view.getLayoutParams().height = (int) (originalHeight + perValue * interpolatedTime);
		// Needed each frame so the new height is laid out.
		view.requestLayout();
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}
}
