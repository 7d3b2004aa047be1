package com.alibaba.android.uc.framework.ui.widget.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 圆角的LinearLayout：子view绘制在离屏图层中，绘制后擦除四角，可以设置不同角的圆角
 */
public class RoundedLayerLinearLayout extends LinearLayout {
    public RoundedLayerLinearLayout(Context context) {
        this(context, null);
    }

    private RoundedLayoutAgent agent;

    /** Clip to a rounded outline instead of erasing the corners in an offscreen layer. */
    private boolean useDrawV2;
    private final Path clipPath = new Path();
    private final RectF clipRect = new RectF();

    public RoundedLayerLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedLayerLinearLayout(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        // The agent keeps this view to read its size and to invalidate it when the radii change.
        agent = new RoundedLayoutAgent(this);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // With no radius, draw normally and skip the offscreen layer.
        if (agent.needReturn()) {
            super.dispatchDraw(canvas);
        } else if (useDrawV2) {
            int save = canvas.save();
            canvas.clipPath(buildClipPath());
            super.dispatchDraw(canvas);
            canvas.restoreToCount(save);
        } else {
            // Order matters. The layer must be open before the children draw so the corner erase
            // hits only them, and agent.dispatchDraw restores it. The view's own background is
            // drawn before dispatchDraw and is not rounded.
            agent.saveLayer(canvas);
            super.dispatchDraw(canvas);
            agent.dispatchDraw(canvas);
        }
        drawBorder(canvas);
    }

    private boolean showBorder;
    private final android.graphics.Paint borderPaint = newBorderPaint();
    private final RectF borderRect = new RectF();
    private final Path borderPath = new Path();

    private static android.graphics.Paint newBorderPaint() {
        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(android.graphics.Paint.Style.STROKE);
        return paint;
    }

    /** Draws a stroke along the (rounded) edge, over the children, when shown and wider than 0. */
    public void showBorder(boolean show) {
        if (showBorder != show) {
            showBorder = show;
            invalidate();
        }
    }

    public void setBorderWidth(float width) {
        borderPaint.setStrokeWidth(Math.max(0f, width));
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    private void drawBorder(Canvas canvas) {
        float width = borderPaint.getStrokeWidth();
        if (!showBorder || width <= 0) {
            return;
        }
        int[] radii = agent.getRadius();
        float half = width / 2f;
        borderRect.set(half, half, getWidth() - half, getHeight() - half);
        borderPath.reset();
        borderPath.addRoundRect(borderRect, new float[]{
                radii[0], radii[0], radii[1], radii[1],
                radii[3], radii[3], radii[2], radii[2]}, Path.Direction.CW);
        canvas.drawPath(borderPath, borderPaint);
    }

    /**
     * @return the topLeftRadius, topRightRadius, bottomLeftRadius,
     * bottomRightRadius
     */
    public int[] getRadius() {
        return agent.getRadius();
    }

    /**
     * @param radius the radius to set
     */
    public void setRadius(int radius) {
        setRadius(radius, radius, radius, radius);
    }

    public void setRadiusEnable(boolean enable) {
        // Not invalidated here. The change takes effect on the next draw.
        agent.setRadiusEnable(enable);
    }

    public void setRadius(float radius) {
        // Rounds half up for non-negative values, so 4.5 becomes 5.
        setRadius((int) (radius + 0.5));
    }

    public void setRadius(int topLeftRadius, int topRightRadius,
                          int bottomLeftRadius, int bottomRightRadius) {
        agent.setRadius(topLeftRadius, topRightRadius, bottomLeftRadius,
                bottomRightRadius);
    }

    /**
     * Switches corner rounding to clipping the children with a rounded outline, which needs no
     * offscreen layer. Edges are not anti-aliased this way.
     */
    public void setUseDrawV2(boolean useDrawV2) {
        if (this.useDrawV2 != useDrawV2) {
            this.useDrawV2 = useDrawV2;
            invalidate();
        }
    }

    private Path buildClipPath() {
        int[] radii = agent.getRadius();
        clipRect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        // The agent gives top-left, top-right, bottom-left, bottom-right; the path wants them
        // clockwise from top-left.
        clipPath.addRoundRect(clipRect, new float[]{
                radii[0], radii[0], radii[1], radii[1],
                radii[3], radii[3], radii[2], radii[2]}, Path.Direction.CW);
        return clipPath;
    }
}
