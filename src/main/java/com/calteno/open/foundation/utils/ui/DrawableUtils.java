/*
 * Builds shape, gradient, color and state-list drawables from plain pixel and color values. It
 * also recolors or tints drawables loaded through ResHelper, interpolates ARGB colors, and draws a
 * drawable into a fixed-size bitmap. The shape factories create a fresh drawable on each call. The
 * recoloring helpers call mutate() before changing colors, so the change stays off other drawables
 * from the same resource.
 */
package com.calteno.open.foundation.utils.ui;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;

import androidx.annotation.Nullable;

/**
 * @description 代码生成常用 Drawable（圆角、胶囊、圆形、染色、按压态等）
 */
public class DrawableUtils {

    private DrawableUtils() {
    }

    /**
     * 四角同一圆角的实心圆角矩形
     */
    public static ShapeDrawable getRoundRectShapeDrawable(int radius, int color) {
        return getRoundRectShapeDrawable(radius, radius, radius, radius, color);
    }

    /**
     * 依次为左上、右上、右下、左下的圆角
     */
    public static ShapeDrawable getRoundRectShapeDrawable(int leftTop, int rightTop, int rightBottom, int leftBottom, int color) {
        // RoundRectShape expects eight values, an x and a y radius for each corner in clockwise
        // order from top-left, so each corner radius is repeated. For example, (8, 8, 0, 0) rounds
        // only the top corners.
        float[] radii = {leftTop, leftTop, rightTop, rightTop, rightBottom, rightBottom, leftBottom, leftBottom};
        // Null inset and inner radii give a solid shape with no hole.
        ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(radii, null, null));
        drawable.getPaint().setColor(color);
        drawable.getPaint().setStyle(Paint.Style.FILL);
        drawable.getPaint().setAntiAlias(true);
        return drawable;
    }

    public static ShapeDrawable getRectShapeDrawableUseFill(int color) {
        ShapeDrawable drawable = new ShapeDrawable(new RectShape());
        drawable.getPaint().setColor(color);
        drawable.getPaint().setStyle(Paint.Style.FILL);
        return drawable;
    }

    public static GradientDrawable getCornerDrawable(int radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }

    /**
     * 胶囊形（圆角为高度一半）实心背景
     */
    public static GradientDrawable getCapsuleDrawable(int height, int color) {
        // Integer division drops the half pixel for odd heights, so height 41 gives radius 20. The
        // stroke overload below divides as a float and gives 20.5.
        return getCornerDrawable(height / 2, color);
    }

    /**
     * 胶囊形描边背景，内部透明
     */
    public static GradientDrawable getCapsuleDrawable(int height, int strokeWidth, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(height / 2f);
        drawable.setColor(Color.TRANSPARENT);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    public static GradientDrawable getGradientDrawable(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }

    public static GradientDrawable getGradientDrawable(int strokeColor, int fillColor, int strokeWidth) {
        return getGradientDrawable(strokeColor, fillColor, strokeWidth, 0f);
    }

    public static GradientDrawable getGradientDrawable(int strokeColor, int fillColor, int strokeWidth, float radius) {
        // Builds the filled rounded rectangle first, then adds the stroke. Through the
        // three-argument overload the radius is 0, which gives square corners.
        GradientDrawable drawable = getGradientDrawable(fillColor, radius);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    public static ShapeDrawable getCircleDrawable(int color, int size) {
        return getCircleDrawable(color, size, size, true);
    }

    public static ShapeDrawable getCircleDrawable(int color, int width, int height, boolean antiAlias) {
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        drawable.getPaint().setColor(color);
        drawable.getPaint().setStyle(Paint.Style.FILL);
        drawable.getPaint().setAntiAlias(antiAlias);
        // The intrinsic size is what views use for wrap_content. When width and height differ, the
        // oval becomes an ellipse.
        drawable.setIntrinsicWidth(width);
        drawable.setIntrinsicHeight(height);
        return drawable;
    }

    /**
     * 普通态 / 按压态两种颜色的背景
     */
    public static StateListDrawable getPressStateListDrawable(int normalColor, int pressedColor) {
        StateListDrawable drawable = new StateListDrawable();
        // State sets are matched in the order added and the first match wins, so the empty default
        // state must come last. The selected state reuses the pressed color.
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
        drawable.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(pressedColor));
        drawable.addState(new int[]{}, new ColorDrawable(normalColor));
        return drawable;
    }

    public static Drawable getColorDrawable(int normalColor, int pressedColor) {
        // Equal colors need no state switching, so a plain ColorDrawable is returned.
        if (normalColor == pressedColor) {
            return new ColorDrawable(normalColor);
        }
        return getPressStateListDrawable(normalColor, pressedColor);
    }

    public static ColorDrawable getAlphaColorDrawable(int color, int alpha) {
        ColorDrawable drawable = new ColorDrawable(color);
        // ColorDrawable.setAlpha scales the color's own alpha. For example, a color with alpha 128
        // given alpha 128 draws at about 64.
        drawable.setAlpha(alpha);
        return drawable;
    }

    /**
     * 按 fraction（0~1）在两种颜色间插值，含透明度
     */
    public static int getGradientColor(int fromColor, int toColor, float fraction) {
        // fraction is clamped to 0 to 1 and each channel is interpolated separately, truncating
        // toward zero. For example, red going from 0 to 255 at 0.5 gives 127.
        float f = Math.max(0f, Math.min(1f, fraction));
        int a = (int) (Color.alpha(fromColor) + (Color.alpha(toColor) - Color.alpha(fromColor)) * f);
        int r = (int) (Color.red(fromColor) + (Color.red(toColor) - Color.red(fromColor)) * f);
        int g = (int) (Color.green(fromColor) + (Color.green(toColor) - Color.green(fromColor)) * f);
        int b = (int) (Color.blue(fromColor) + (Color.blue(toColor) - Color.blue(fromColor)) * f);
        return Color.argb(a, r, g, b);
    }

    /**
     * 资源图按颜色值染色（独立实例，不影响同一资源的其他使用方）
     */
    @Nullable
    public static Drawable getDyeDrawable(int drawableResId, int color) {
        Drawable drawable = ResHelper.getDrawable(drawableResId);
        if (drawable == null) {
            return null;
        }
        drawable = drawable.mutate();
        // SRC_IN keeps the image's alpha and replaces its colors, so an icon keeps its outline
        // while every opaque pixel takes the given color.
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    @Nullable
    public static Drawable getDyeMutableDrawable(int drawableResId, int color) {
        // Same result as getDyeDrawable, which already mutates before recoloring.
        return getDyeDrawable(drawableResId, color);
    }

    /**
     * 资源图按颜色资源染色
     */
    @Nullable
    public static Drawable getDyeDrawableByResId(int drawableResId, int colorResId) {
        return getDyeDrawable(drawableResId, ResHelper.getColor(colorResId));
    }

    /**
     * 使用 tint 整体染色（含 selector 的所有状态）
     */
    @Nullable
    public static Drawable deepTintDrawable(@Nullable Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        Drawable wrapped = drawable.mutate();
        // Unlike the color filter in getDyeDrawable, a single-color tint list applies in every
        // state. SRC_IN keeps only the drawable's alpha.
        wrapped.setTintList(ColorStateList.valueOf(color));
        wrapped.setTintMode(PorterDuff.Mode.SRC_IN);
        return wrapped;
    }

    @Nullable
    public static Drawable deepTintDrawable(int drawableResId, int color) {
        return deepTintDrawable(ResHelper.getDrawable(drawableResId), color);
    }

    /**
     * 将 drawable 绘制成指定大小的位图
     */
    @Nullable
    public static Drawable resizeBitmapDrawable(@Nullable Drawable drawable, int width, int height) {
        if (drawable == null || width <= 0 || height <= 0) {
            // A null drawable or a non-positive size returns the input unchanged rather than a
            // bitmap.
            return drawable;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Drawing a copy made from the constant state leaves the caller's bounds untouched.
        // Without a constant state, the original is drawn and its bounds are changed to width by
        // height.
        Drawable copy = drawable.getConstantState() != null ? drawable.getConstantState().newDrawable().mutate() : drawable;
        copy.setBounds(0, 0, width, height);
        copy.draw(canvas);
        // Passing resources lets the BitmapDrawable report its intrinsic size using the display
        // density.
        BitmapDrawable result = new BitmapDrawable(ResHelper.getResources(), bitmap);
        result.setBounds(0, 0, width, height);
        return result;
    }

    public static ShadowDrawable getShadowDrawable(int bgColor, int shapeRadius, int shadowColor, int shadowRadius,
                                                   int offsetX, int offsetY) {
        return new ShadowDrawable(bgColor, shapeRadius, shadowColor, shadowRadius, offsetX, offsetY);
    }
}
