/*
 * Measures as an 8dp square unless the parent's spec says otherwise. It draws a single "*" in
 * ASTERISK_COLOR with its own Paint, on top of whatever the ImageView itself draws.
 */
package com.alibaba.android.dingtalkui.widget.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.alibaba.android.dingtalkui.widget.base.AbstractImageView;

/**
 * The red "*" that marks a required form field. It draws the asterisk itself, centred and
 * scaled to the view size.
 */
public class DtRedAsteriskView extends AbstractImageView {

    private static final int ASTERISK_COLOR = 0xFFFF5219;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DtRedAsteriskView(Context context) {
        this(context, null);
    }

    public DtRedAsteriskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DtRedAsteriskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(ASTERISK_COLOR);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 8dp rounded to the nearest pixel, so density 3 gives 24px. resolveSize keeps 24 under a
        // larger AT_MOST or UNSPECIFIED spec, caps it to a smaller AT_MOST, and takes an EXACTLY
        // size as given.
        int defaultSize = (int) (getResources().getDisplayMetrics().density * 8 + 0.5f);
        setMeasuredDimension(resolveSize(defaultSize, widthMeasureSpec),
                resolveSize(defaultSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        int size = Math.min(w, h);
        // Padding as large as the view leaves zero or a negative size, so nothing is drawn.
        if (size <= 0) {
            return;
        }
        // the glyph's visible part is roughly the upper half of its em box
        mPaint.setTextSize(size * 2f);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        // The first term centres the font box on cy. Adding size * 0.45 moves the baseline down;
        // for example, size 24 gives text size 48 and a shift of 10.8px.
        float baseline = cy - (fm.ascent + fm.descent) / 2f + size * 0.45f;
        canvas.drawText("*", cx, baseline, mPaint);
    }
}
