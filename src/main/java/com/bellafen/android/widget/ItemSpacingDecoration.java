package com.bellafen.android.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces the items of a list or grid. Each item gets half the spacing on every side, so two
 * neighbouring items are one full spacing apart. The spacings are dimension resource ids.
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

	private final int verticalSpacing;
	private final int horizontalSpacing;

	public ItemSpacingDecoration(Context context, int verticalSpacingResId, int horizontalSpacingResId) {
		verticalSpacing = context.getResources().getDimensionPixelSize(verticalSpacingResId);
		horizontalSpacing = context.getResources().getDimensionPixelSize(horizontalSpacingResId);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(horizontalSpacing / 2, verticalSpacing / 2, horizontalSpacing / 2, verticalSpacing / 2);
	}
}
