/*
 * Draws one text string with its own Paint. The constructor sets the color and centre alignment,
 * and sets the icon typeface when IconFontUtils.get() does not throw. The color comes either from
 * a fixed int or from a ColorStateList. With a list, isStateful and onStateChange pick the paint
 * color again whenever the drawable state changes. draw() works out the text size from the current
 * bounds and padding on each call, so changing either needs no extra bookkeeping.
 */
package com.alibaba.android.dingtalkui.icon;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.alibaba.android.dingtalkbase.iconfont.IconFontUtils;

/**
 * Drawable showing one iconfont glyph in a color, centred and scaled to fit the bounds minus the
 * padding. Its intrinsic size is set by the caller (-1 until then).
 */
public class DtIconFontDrawable extends Drawable {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String mText;
    /**
     * A value of -1 reports no intrinsic size to the host until setIntrinsicWidth or
     * setIntrinsicHeight is called.
     */
    private int mIntrinsicWidth = -1;
    private int mIntrinsicHeight = -1;
    private int mPadding;
    private ColorStateList mColors;

    public DtIconFontDrawable(String text, int color) {
        // A null text is stored as empty, which draw() treats as nothing to draw.
        mText = text == null ? "" : text;
        mPaint.setColor(color);
        mPaint.setTextAlign(Paint.Align.CENTER);
        try {
            mPaint.setTypeface(IconFontUtils.get());
        } catch (RuntimeException e) {
            // no icon font available: the glyph falls back to the default typeface
        }
    }

    /** A glyph whose color follows the drawable state (pressed, disabled...) through the list. */
    public DtIconFontDrawable(String text, ColorStateList colors) {
        // With a null list, the paint starts at 0xFF000000 and mColors stays null, so the drawable
        // is not stateful.
        this(text, colors == null ? 0xFF000000 : colors.getDefaultColor());
        mColors = colors;
    }

    public void setColor(int color) {
        // Clearing the list stops onStateChange from replacing this fixed color on the next state
        // change.
        mColors = null;
        mPaint.setColor(color);
        invalidateSelf();
    }

    public void setColor(ColorStateList colors) {
        mColors = colors;
        if (colors != null) {
            // Applies the list's color for the current state at once. A null list keeps the
            // current paint color but makes the drawable non-stateful.
            mPaint.setColor(colors.getColorForState(getState(), colors.getDefaultColor()));
        }
        invalidateSelf();
    }

    @Override
    public boolean isStateful() {
        return mColors != null && mColors.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        if (mColors == null) {
            return false;
        }
        int color = mColors.getColorForState(state, mColors.getDefaultColor());
        // Returns true only when the color actually changes, and only then redraws. A state that
        // maps to the same color returns false.
        if (color != mPaint.getColor()) {
            mPaint.setColor(color);
            invalidateSelf();
            return true;
        }
        return false;
    }

    public void setIntrinsicWidth(int width) {
        mIntrinsicWidth = width;
    }

    public void setIntrinsicHeight(int height) {
        mIntrinsicHeight = height;
    }

    public void setPadding(int padding) {
        mPadding = padding;
        invalidateSelf();
    }

    public void setPadding(float padding) {
        // Rounds to the nearest pixel, so 2.5f becomes 3.
        setPadding(Math.round(padding));
    }

    @Override
    public int getIntrinsicWidth() {
        return mIntrinsicWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return mIntrinsicHeight;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int w = bounds.width() - 2 * mPadding;
        int h = bounds.height() - 2 * mPadding;
        if (w <= 0 || h <= 0 || mText.length() == 0) {
            return;
        }
        // Bounds of 48x40 with padding 4 give w=40 and h=32, so the text size is 32.
        mPaint.setTextSize(Math.min(w, h));
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float x = bounds.exactCenterX();
        // Ascent is negative, so this centres the glyph vertically on the bounds. For example,
        // ascent -28 and descent 7 give y = centre + 10.5.
        float y = bounds.exactCenterY() - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(mText, x, y, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Only the glyph is painted, so the rest of the bounds stays transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
