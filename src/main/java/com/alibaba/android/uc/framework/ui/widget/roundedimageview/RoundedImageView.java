/*
 * Draws the image through a rounded-rectangle clip in onDraw, then strokes the border over it.
 * mutateBackground can instead clip the whole view through its outline, so the background is
 * rounded too. The clip, the outline provider and the border all read the same radius and stroke
 * width, so each setter invalidates whatever reads them. Negative inputs are raised to 0.
 */
package com.alibaba.android.uc.framework.ui.widget.roundedimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/**
 * An ImageView clipped to rounded corners, with an optional border drawn along the rounded edge.
 * Radius and border width are in pixels; a radius of 0 gives square corners.
 */
public class RoundedImageView extends ImageView {

    /**
     * Reused on every draw. rect is first set to the full bounds, then inset for the border.
     */
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float cornerRadius;
    private float borderWidth;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setCornerRadius(float radius) {
        // invalidateOutline makes the mutateBackground provider pick up the new radius, and
        // invalidate redraws the clip and the border.
        cornerRadius = Math.max(0f, radius);
        invalidateOutline();
        invalidate();
    }

    /**
     * When true the background is rounded along with the image (the whole view is clipped to the
     * rounded outline); when false only the image content is.
     */
    public void mutateBackground(boolean mutate) {
        if (mutate) {
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // Reads cornerRadius each time the outline is rebuilt, so later radius changes
                    // apply through invalidateOutline.
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
                }
            });
            setClipToOutline(true);
        } else {
            setClipToOutline(false);
            // BACKGROUND brings back the default outline taken from the background drawable.
            setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        }
        invalidate();
    }

    public void setBorderWidth(float width) {
        borderWidth = Math.max(0f, width);
        borderPaint.setStrokeWidth(borderWidth);
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        // With a radius of 0, no clip is set and the image draws unchanged.
        if (cornerRadius > 0) {
            clipPath.reset();
            clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
            int save = canvas.save();
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restoreToCount(save);
        } else {
            super.onDraw(canvas);
        }
        // A color of 0 is fully transparent, so the border is skipped. Insetting by half the
        // stroke keeps the whole stroke inside the view. For example, with width 4 and radius 10
        // the rect shrinks by 2 on each side and the corner radius becomes 8, so the stroke
        // follows the clipped edge.
        if (borderWidth > 0 && borderPaint.getColor() != 0) {
            float half = borderWidth / 2f;
            rect.inset(half, half);
            float r = Math.max(0f, cornerRadius - half);
            canvas.drawRoundRect(rect, r, r, borderPaint);
        }
    }
}
