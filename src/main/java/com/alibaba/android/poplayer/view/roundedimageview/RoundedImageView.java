package com.alibaba.android.poplayer.view.roundedimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose content is clipped to rounded corners. Each corner (see {@link Corner}) has its
 * own radius in pixels; a radius of 0 leaves that corner square.
 */
public class RoundedImageView extends ImageView {

    private final float[] cornerRadii = new float[4];
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The largest of the four corner radii.
     */
    public float getCornerRadius() {
        float max = 0f;
        for (float r : cornerRadii) {
            max = Math.max(max, r);
        }
        return max;
    }

    /**
     * Sets the same radius on all four corners.
     */
    public void setCornerRadius(float radius) {
        setCornerRadius(radius, radius, radius, radius);
    }

    /**
     * Sets the radius of one corner, given as a {@link Corner} index.
     */
    public void setCornerRadius(int corner, float radius) {
        cornerRadii[corner] = Math.max(0f, radius);
        invalidate();
    }

    /**
     * Sets the radii clockwise from the top left corner.
     */
    public void setCornerRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        cornerRadii[Corner.TOP_LEFT] = Math.max(0f, topLeft);
        cornerRadii[Corner.TOP_RIGHT] = Math.max(0f, topRight);
        cornerRadii[Corner.BOTTOM_RIGHT] = Math.max(0f, bottomRight);
        cornerRadii[Corner.BOTTOM_LEFT] = Math.max(0f, bottomLeft);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getCornerRadius() <= 0f) {
            super.onDraw(canvas);
            return;
        }
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(rect, new float[]{
                cornerRadii[Corner.TOP_LEFT], cornerRadii[Corner.TOP_LEFT],
                cornerRadii[Corner.TOP_RIGHT], cornerRadii[Corner.TOP_RIGHT],
                cornerRadii[Corner.BOTTOM_RIGHT], cornerRadii[Corner.BOTTOM_RIGHT],
                cornerRadii[Corner.BOTTOM_LEFT], cornerRadii[Corner.BOTTOM_LEFT]
        }, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
