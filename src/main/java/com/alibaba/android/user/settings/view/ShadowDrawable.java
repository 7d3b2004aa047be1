/*
 * Draws a rounded-rectangle or circular background with a drop shadow, and offers static helpers
 * that install it as a view background. The Builder holds defaults and passes its values to the
 * private constructor, which bakes the shadow colour, radius and offsets into shadowPaint.
 * setBounds shrinks the drawn shape inside the given bounds to leave room for the shadow, and draw
 * paints the shadow first and then the solid or gradient fill over it. draw depends on setBounds
 * having run first, because bounds stays null until then.
 */
package com.alibaba.android.user.settings.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

public class ShadowDrawable extends Drawable {


    public static void setShadowDrawable(View view, int shapeRadius, int shadowColor, int shadowRadius, int offsetX, int offsetY) {
        ShadowDrawable drawable = new ShadowDrawable.Builder()
                .setShapeRadius(shapeRadius)
                .setShadowColor(shadowColor)
                .setShadowRadius(shadowRadius)
                .setOffsetX(offsetX)
                .setOffsetY(offsetY)
                .builder();
        // Switches the view to software rendering so the shadow layer set on the paint is drawn
        // around shapes; hardware-accelerated canvases skip it on older Android versions.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(view, drawable);
    }

    public static void setShadowDrawable(View view, int bgColor, int shapeRadius, int shadowColor, int shadowRadius, int offsetX, int offsetY) {
        ShadowDrawable drawable = new ShadowDrawable.Builder()
                .setBgColor(bgColor)
                .setShapeRadius(shapeRadius)
                .setShadowColor(shadowColor)
                .setShadowRadius(shadowRadius)
                .setOffsetX(offsetX)
                .setOffsetY(offsetY)
                .builder();
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(view, drawable);
    }

    public static void setShadowDrawable(View view, int shape, int bgColor, int shapeRadius, int shadowColor, int shadowRadius, int offsetX, int offsetY) {
        ShadowDrawable drawable = new ShadowDrawable.Builder()
                .setShape(shape)
                .setBgColor(bgColor)
                .setShapeRadius(shapeRadius)
                .setShadowColor(shadowColor)
                .setShadowRadius(shadowRadius)
                .setOffsetX(offsetX)
                .setOffsetY(offsetY)
                .builder();
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(view, drawable);
    }

    public static void setShadowDrawable(View view, int[] bgColors, int shapeRadius, int shadowColor, int shadowRadius, int offsetX, int offsetY) {
        ShadowDrawable drawable = new ShadowDrawable.Builder()
                .setBgColor(bgColors)
                .setShapeRadius(shapeRadius)
                .setShadowColor(shadowColor)
                .setShadowRadius(shadowRadius)
                .setOffsetX(offsetX)
                .setOffsetY(offsetY)
                .builder();
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(view, drawable);
    }

    /**
     * Installs an already built drawable with the same software layer setting as the other
     * helpers.
     */
    public static void setShadowDrawable(View view, Drawable drawable){
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(view, drawable);
    }

    public static class Builder {

        private int shape;
        private int[] bgColor;
        private int shapeRadius;
        private int offsetX = 0;
        private int offsetY = 0;
        private int shadowColor;
        private int shadowRadius;

        /**
         * Defaults are a round shape, radius 12, a single transparent colour, shadow radius 18 and
         * no offset; the setters below override them.
         */
        public Builder() {
            this.shape = SHAPE_ROUND;
            this.shapeRadius = 12;
            this.bgColor = new int[1];
            this.bgColor[0] = 0x00000000;
            this.offsetX = 0;
            this.offsetY = 0;
            this.shadowColor = Color.parseColor("#4d000000");
            this.shadowRadius = 18;
        }

        public ShadowDrawable builder() {
            return new ShadowDrawable(shape, bgColor, shapeRadius, shadowColor, shadowRadius, offsetX, offsetY);
        }

        /**
         * Writes into index 0 of the current array. After setBgColor(int[]), this overwrites the
         * caller's first colour. After builder(), it also changes a drawable already built,
         * because the array is passed on without copying.
         */
        public Builder setBgColor(int bgColor) {
            this.bgColor[0] = bgColor;
            return this;
        }

        /**
         * One entry gives a solid fill in draw, and more entries give a horizontal gradient. A
         * null array leaves bgPaint untouched, and a later setBgColor(int) on it throws.
         */
        public Builder setBgColor(int[] bgColor) {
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

        public Builder setShape(int shape) {
            this.shape = shape;
            return this;
        }

        public Builder setShapeRadius(int shapeRadius) {
            this.shapeRadius = shapeRadius;
            return this;
        }
    }

    /**
     * Any shape value other than SHAPE_ROUND is drawn as a circle.
     */
    public static final int SHAPE_ROUND = 1;
    public static final int SHAPE_CIRCLE = 1 << 1;


    /**
     * Shape area inside the drawable bounds; it is set by setBounds and is null until then.
     */
    private RectF bounds;
    private int[] colors;

    //阴影半径
    private int shadowRadius;
    //水平偏移
    private int offsetX;
    //垂直偏移
    private int offsetY;
    private int shape;


    private Paint shadowPaint;
    private Paint bgPaint;
    private int shapeRadius;


    private ShadowDrawable(int shape, int[] colors, int shapeRadius, int shadowColor, int shadowRadius, int offsetX, int offsetY) {
        this.shape = shape;
        this.colors = colors;
        this.shapeRadius = shapeRadius;
        this.shadowRadius = shadowRadius;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        shadowPaint = new Paint();
        shadowPaint.setColor(Color.TRANSPARENT);
        shadowPaint.setAntiAlias(true);
        // With a transparent colour, this paint adds only the shadow, blurred by shadowRadius and
        // shifted by the offsets.
        shadowPaint.setShadowLayer(shadowRadius, offsetX, offsetY, shadowColor);
        shadowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // The fill is applied on every draw. A single colour sets the paint colour, while two or
        // more build a left-to-right gradient at mid height. LinearGradient needs at least two
        // colours, so an empty array throws here.
        if (null != colors) {
            if (colors.length == 1) {
                bgPaint.setColor(colors[0]);
            } else {
                bgPaint.setShader(new LinearGradient(
                        bounds.left,
                        bounds.height() / 2f,
                        bounds.right,
                        bounds.height() / 2,
                        colors,
                        null,
                        Shader.TileMode.CLAMP
                ));
            }
        }
        // The shadow is drawn first so the fill over the same shape covers it, leaving visible
        // only what spills past the edges through offset and blur.
        if (shape == SHAPE_ROUND) {
            canvas.drawRoundRect(bounds, shapeRadius, shapeRadius, shadowPaint);
            canvas.drawRoundRect(bounds, shapeRadius, shapeRadius, bgPaint);
        } else {
            // The radius is half the shorter side, so a non-square area gets a centred circle that
            // touches only the shorter sides.
            canvas.drawCircle(
                    bounds.centerX(),
                    bounds.centerY(),
                    Math.min(bounds.width(), bounds.height()) / 2,
                    shadowPaint
            );
            canvas.drawCircle(
                    bounds.centerX(),
                    bounds.centerY(),
                    Math.min(bounds.width(), bounds.height()) / 2,
                    bgPaint
            );
        }
    }

    /**
     * Alpha and the colour filter reach only shadowPaint; the background fill ignores both.
     */
    @Override
    public void setAlpha(int alpha) {
        shadowPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        shadowPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Insets the shape by shadowRadius on each side and shifts it against the offset, so the
     * shifted shadow stays inside the drawable. For example, bounds 0,0,200,100 with shadowRadius
     * 18, offsetX 0 and offsetY 4 give a shape of 18,14,182,78, whose shadow lands 4 pixels lower.
     */
    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        bounds = new RectF(
                left + shadowRadius - offsetX,
                top + shadowRadius - offsetY,
                right - shadowRadius - offsetX,
                bottom - shadowRadius - offsetY
        );
    }

}
