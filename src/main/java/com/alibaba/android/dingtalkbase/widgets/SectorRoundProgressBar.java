/*
 * Draws progress as a pie slice inside a ring, both centered in the largest square that fits the
 * view. setProgress clamps the values and invalidates, and onDraw turns progress over max into a
 * sweep angle on each draw.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress shown as a filled pie sector growing clockwise from 12 o'clock, inside a thin
 * ring.
 */
public class SectorRoundProgressBar extends View {

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mMax = 100;
    private int mProgress;

    public SectorRoundProgressBar(Context context) {
        this(context, null);
    }

    public SectorRoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SectorRoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(1.5f * density);
        // Both paints use the same semi-transparent white.
        mRingPaint.setColor(0xCCFFFFFF);
        mSectorPaint.setStyle(Paint.Style.FILL);
        mSectorPaint.setColor(0xCCFFFFFF);
    }

    public void setProgress(int max, int progress) {
        // max is at least 1, so the sweep in onDraw never divides by zero, and progress stays
        // within 0..max.
        mMax = Math.max(1, max);
        mProgress = Math.max(0, Math.min(progress, mMax));
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = mRingPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2f + stroke;
        float top = (getHeight() - size) / 2f + stroke;
        // The ring's oval is inset by one stroke width on each side of the square.
        mRect.set(left, top, left + size - 2 * stroke, top + size - 2 * stroke);
        canvas.drawOval(mRect, mRingPaint);
        float inset = stroke * 2;
        // The sector sits a further two stroke widths inside the ring, leaving a gap between them.
        mRect.inset(inset, inset);
        // Starts at -90 degrees (12 o'clock) and sweeps clockwise: progress 25 of 100 gives 90
        // degrees, a quarter pie, and useCenter true closes it to the center.
        canvas.drawArc(mRect, -90f, 360f * mProgress / mMax, true, mSectorPaint);
    }
}
