/*
 * Forces a given typeface, pixel size and colour on the text it covers, applying identical
 * settings when the layout measures the text and when it draws it, so measured widths match the
 * drawn glyphs; subpixel text positioning is also enabled.
 */
package com.bellafen.android.Utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class ZiffiTypefaceSpan extends MetricAffectingSpan {
    /** An <code>Typeface</code> object */
    private Typeface mTypeface;
    private float textSize;
    private int textColor;

    public ZiffiTypefaceSpan(@SuppressWarnings("unused") Context context, Typeface typeface, float textSize, int textColor) {
        this.textSize = textSize;
        this.textColor = textColor;
        mTypeface = typeface;
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        p.setTypeface(mTypeface);
        // TextPaint.setTextSize takes pixels, so textSize must already be converted from sp or dp
        // by the caller.
        p.setTextSize(textSize);
        p.setColor(textColor);
        p.setFlags(p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setTypeface(mTypeface);
        tp.setTextSize(textSize);
        tp.setColor(textColor);
        tp.setFlags(tp.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
