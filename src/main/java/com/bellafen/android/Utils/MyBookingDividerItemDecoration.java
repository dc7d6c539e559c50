/*
 * Draws the theme's list divider below each child of a vertical RecyclerView, spanning the list's
 * width inside its padding.
 */
package com.bellafen.android.Utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public
class MyBookingDividerItemDecoration extends RecyclerView.ItemDecoration {

    public static  final int VERTICAL_LIST = LinearLayoutManager.VERTICAL;

    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private Drawable mDivider;

    private int mOrientation;

    public MyBookingDividerItemDecoration(Context context, int orientation) {
        // Reads android:listDivider from the context's theme. The TypedArray is recycled right
        // away because only the drawable is kept.
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        mDivider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();
        setOrientation(orientation);
    }

    /**
     * Accepts only vertical; any other value throws, because onDraw only lays out horizontal
     * dividers below each child.
     */
    public void setOrientation(int orientation) {
        if (orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("Invalid orientation");
        }
        this.mOrientation = orientation;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Example: width 1080 with 16 px padding on each side gives left 16 and right 1064. A
        // child with bottom 200, an 8 px bottom margin and a 2 px divider gets top 208 and bottom
        // 210.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        // Only children attached at this moment are visited, so dividers are placed again on each
        // draw as the list scrolls.
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++ ) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
              final int top = child.getBottom() + params.bottomMargin;
              final int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds( left, top, right, bottom);

            mDivider.draw(canvas);
        }
    }

}
