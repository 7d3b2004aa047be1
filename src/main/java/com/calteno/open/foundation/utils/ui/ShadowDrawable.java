/*
 * Draws a rounded rectangle filled with a solid color over a soft, offset shadow. The constructor,
 * called directly or through the nested builder, fixes the colors, radii and offsets and prepares
 * two paints. setBounds then derives the inset shape rectangle, and draw paints the shadow and
 * then the fill into it, so bounds must be set before the first draw.
 */
package com.calteno.open.foundation.utils.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 一个带有阴影背景的Drawable
 */

public class ShadowDrawable extends Drawable {
    /** 背景色 */
    private final int bgColor;
    /** Shape的圆角半径 */
    private final int shapeRadius;
    /** 阴影半径 */
    private final int shadowRadius;
    /** 阴影偏移量, 方向见{@link Paint#setShadowLayer(float, float, float, int)} */
    private final int offsetX;
    /**
     * Vertical shadow offset; setBounds uses only its magnitude.
     */
    private final int offsetY;

    /**
     * 用于绘制阴影
     */
    private final Paint shadowPaint;
    /**
     * 用于绘制背景色
     */
    private final Paint bgPaint;
    /**
     * 用于绘制Shape外框的矩形, 即是{@link RectF}参数
     */
    private RectF shapeBounds;

    public ShadowDrawable(int bgColor, int shapeRadius,
                          int shadowColor, int shadowRadius, int offsetX, int offsetY) {
        this.bgColor = bgColor;
        this.shapeRadius = shapeRadius;
        this.shadowRadius = shadowRadius;
        this.offsetX = offsetX;
        this.offsetY = offsetY;

        shadowPaint = new Paint();
        // 必须要将画笔的颜色设成透明，否则无法绘制阴影
        shadowPaint.setColor(Color.TRANSPARENT);
        shadowPaint.setAntiAlias(true);
        // The same radius and offsets are reserved as margin in setBounds, so the blurred, shifted
        // shadow has room inside the bounds.
        shadowPaint.setShadowLayer(shadowRadius, offsetX, offsetY, shadowColor);

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // The shadow goes first so the fill drawn next covers the shape area and the shadow shows
        // around its edges; shapeBounds stays null until setBounds has run.
        bgPaint.setColor(bgColor);

        // 绘制阴影
        canvas.drawRoundRect(shapeBounds, shapeRadius, shapeRadius, shadowPaint);
        // 绘制背景色
        canvas.drawRoundRect(shapeBounds, shapeRadius, shapeRadius, bgPaint);
    }

    @Override
    public int getOpacity() {
        // Translucent because the shadow blends partly transparent pixels over what lies beneath.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        // Reaches only the shadow paint; the fill keeps the alpha of bgColor, which draw reapplies
        // every time.
        shadowPaint.setAlpha(alpha);
    }


    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        // As with setAlpha, only the shadow paint is filtered.
        shadowPaint.setColorFilter(colorFilter);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        // The superclass keeps the bounds for getBounds; the inset rectangle is rebuilt on every
        // resize.
        super.setBounds(left, top, right, bottom);
        // The shape is inset by the offset size plus shadow radius on each side, leaving room for the
        // offset shadow within the bounds. For example, bounds 0,0,100,100 with radius 10 and
        // offset 4 give 14,14,86,86.
        shapeBounds = new RectF(left + Math.abs(offsetX) + shadowRadius,
                top + Math.abs(offsetY) + shadowRadius,
                right - shadowRadius - Math.abs(offsetX),
                bottom - shadowRadius - Math.abs(offsetY));
    }

    // =============================================================================================
    // Builder
    // =============================================================================================

    public static class Builder {
        /**
         * Unset fields stay 0, giving square corners, no offset, no blur and transparent colors.
         */
        private int bgColor;
        private int shapeRadius;
        private int shadowColor;
        private int shadowRadius;
        private int offsetX;
        private int offsetY;

        /**
         * Each call builds a new drawable from the current values, so later setter calls affect
         * only later builds.
         */
        public ShadowDrawable builder() {
            return new ShadowDrawable(bgColor, shapeRadius, shadowColor, shadowRadius, offsetX, offsetY);
        }

        public Builder setBgColor(int bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        public Builder setOffsetX(int offsetX) {
            this.offsetX = offsetX;
            return this;
        }

        public Builder setOffsetY(int offsetY) {
            this.offsetY = offsetY;
            return this;
        }

        public Builder setShadowColor(int shadowColor) {
            this.shadowColor = shadowColor;
            return this;
        }

        public Builder setShadowRadius(int shadowRadius) {
            this.shadowRadius = shadowRadius;
            return this;
        }

        public Builder setShapeRadius(int shapeRadius) {
            this.shapeRadius = shapeRadius;
            return this;
        }

    }

}
