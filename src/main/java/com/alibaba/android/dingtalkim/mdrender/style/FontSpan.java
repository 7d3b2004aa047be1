/*
 * Metric span that scales the text size, adds typeface style bits and sets the colour. Measuring
 * and drawing both go through apply, so measured widths match the drawn glyphs, and only drawing
 * sets the colour. The size is a factor on the paint's current size, so nested spans multiply.
 */
package com.alibaba.android.dingtalkim.mdrender.style;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Size scale, typeface style (Typeface.NORMAL/BOLD/ITALIC) and colour of a markdown run:
 * headings, emphasis and <font color> text.
 */
public class FontSpan extends MetricAffectingSpan {
    private final float size;
    private final int style;
    private final int color;

    public FontSpan(float size, int style, int color) {
        this.size = size;
        this.style = style;
        this.color = color;
    }

    public float getSize() {
        return size;
    }

    public int getStyle() {
        return style;
    }

    public int getColor() {
        return color;
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
        paint.setColor(color);
    }

    private void apply(TextPaint paint) {
        // A factor, not a size: 1.5 on a 14px paint gives 21px, and a further 1.5 inside it gives
        // 31.5px.
        paint.setTextSize(paint.getTextSize() * size);
        Typeface current = paint.getTypeface();
        int old = current == null ? Typeface.NORMAL : current.getStyle();
        // Style bits are OR-ed onto the current ones, so BOLD (1) inside ITALIC (2) asks for
        // BOLD_ITALIC (3).
        int want = old | style;
        Typeface typeface = current == null ? Typeface.defaultFromStyle(want) : Typeface.create(current, want);
        // Bits the chosen typeface cannot supply are faked: fake bold for BOLD, and a -0.25 skew
        // for ITALIC.
        int fake = want & ~typeface.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(typeface);
    }
}
