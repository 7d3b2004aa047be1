/*
 * Holds the settings of a shimmer band and turns them into the four colour stops and positions of
 * its gradient and the rect it is drawn in. A Builder subclass fills one Shimmer instance from
 * setters or from layout attributes. build then derives colors and positions from shape, intensity
 * and dropoff, and updateBounds takes a view size and pads the rect for the tilt. The alpha and
 * colour builders differ only in alphaShimmer and in which colours they let the caller set.
 */
package com.alibaba.android.dingtalkbase.shimmer;

import android.animation.ValueAnimator;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.RectF;

import com.alibaba.android.dingtalkbase.R;

/**
 * Settings of the shimmer band drawn by {@link ShimmerFrameLayout}: its colours and gradient
 * stops, shape, direction, tilt, size and animation timing. Built with
 * {@link AlphaHighlightBuilder} (the band changes the alpha of the content) or
 * {@link ColorHighlightBuilder} (the band is painted in colour over the content).
 */
public class Shimmer {

    /** Directions: 0 left to right, 1 top to bottom, 2 right to left, 3 bottom to top. */
    public static final int DIRECTION_LEFT_TO_RIGHT = 0;
    public static final int DIRECTION_TOP_TO_BOTTOM = 1;
    public static final int DIRECTION_RIGHT_TO_LEFT = 2;
    public static final int DIRECTION_BOTTOM_TO_TOP = 3;

    /** Shapes: 0 linear band, 1 radial spot. */
    public static final int SHAPE_LINEAR = 0;
    public static final int SHAPE_RADIAL = 1;

    /**
     * Every gradient has exactly four stops, so positions and colors are filled as pairs of this
     * length.
     */
    private static final int COMPONENT_COUNT = 4;

    /**
     * Gradient stops in 0..1 that match colors index by index; they are filled by build through
     * updatePositions and updateColors.
     */
    final float[] positions = new float[COMPONENT_COUNT];
    final int[] colors = new int[COMPONENT_COUNT];
    /**
     * Draw rect set by updateBounds; it reaches past the band by the padding on every side.
     */
    final RectF bounds = new RectF();

    int direction = DIRECTION_LEFT_TO_RIGHT;
    int highlightColor = Color.WHITE;
    /**
     * White with alpha 0x4c, which is 76 of 255. This is the same value setBaseAlpha(0.3f) gives:
     * 0.3 * 255 = 76.5, truncated to 76.
     */
    int baseColor = 0x4cffffff;
    int shape = SHAPE_LINEAR;
    /**
     * A fixed size above 0 wins over the ratio for that axis.
     */
    int fixedWidth = 0;
    int fixedHeight = 0;
    float widthRatio = 1f;
    float heightRatio = 1f;
    /**
     * intensity widens the fully highlighted middle of the band and dropoff the fade on each side;
     * both are fractions of the gradient.
     */
    float intensity = 0f;
    float dropoff = 0.5f;
    /**
     * Tilt in degrees; only tilt % 90 enters the bounds.
     */
    float tilt = 20f;

    boolean clipToChildren = true;
    boolean autoStart = true;
    boolean alphaShimmer = true;
    boolean useHardwareLayer = false;

    int repeatCount = ValueAnimator.INFINITE;
    int repeatMode = ValueAnimator.RESTART;
    long animationDuration = 1000L;
    long repeatDelay = 0L;

    Shimmer() {
    }

    /** Width of the band for a view of the given width. */
    int width(int width) {
        // For example, fixedWidth 0 with widthRatio 1 on a 300 px view gives 300, and widthRatio
        // 0.5 gives 150.
        return fixedWidth > 0 ? fixedWidth : Math.round(widthRatio * width);
    }

    /** Height of the band for a view of the given height. */
    int height(int height) {
        return fixedHeight > 0 ? fixedHeight : Math.round(heightRatio * height);
    }

    void updateColors() {
        // Unknown shapes fall through default into the linear case.
        switch (shape) {
            default:
            case SHAPE_LINEAR:
                // Linear: base colour at both ends and highlight in the middle two stops, so the
                // band is brightest along its centre.
                colors[0] = baseColor;
                colors[1] = highlightColor;
                colors[2] = highlightColor;
                colors[3] = baseColor;
                break;
            case SHAPE_RADIAL:
                // Radial: highlight from the centre outward, fading to the base colour towards the
                // edge.
                colors[0] = highlightColor;
                colors[1] = highlightColor;
                colors[2] = baseColor;
                colors[3] = baseColor;
                break;
        }
    }

    void updatePositions() {
        switch (shape) {
            default:
            case SHAPE_LINEAR:
                // With intensity 0 and dropoff 0.5 this gives 0.25, 0.4995, 0.5005 and 0.75. The
                // 0.001 keeps stops 1 and 2 apart even at zero intensity, and max and min keep
                // every stop inside 0..1.
                positions[0] = Math.max((1f - intensity - dropoff) / 2f, 0f);
                positions[1] = Math.max((1f - intensity - 0.001f) / 2f, 0f);
                positions[2] = Math.min((1f + intensity + 0.001f) / 2f, 1f);
                positions[3] = Math.min((1f + intensity + dropoff) / 2f, 1f);
                break;
            case SHAPE_RADIAL:
                // Radial stops run outward from the centre; the defaults give 0, 0, 0.5 and 1.
                positions[0] = 0f;
                positions[1] = Math.min(intensity, 1f);
                positions[2] = Math.min(intensity + dropoff, 1f);
                positions[3] = 1f;
                break;
        }
    }

    /** Grows the drawing rect so the tilted band still covers a view of this size. */
    void updateBounds(int viewWidth, int viewHeight) {
        int magnitude = Math.max(viewWidth, viewHeight);
        // This is the complement of the tilt: a tilt of 20 gives 70 degrees, and a tilt of 90
        // counts as 0.
        double rad = Math.PI / 2f - Math.toRadians(tilt % 90f);
        double hyp = magnitude / Math.sin(rad);
        // Example: a 1000 px view with tilt 20 gives hyp = 1000 / sin 70° ≈ 1064.2. Half the
        // excess is ≈ 32.1, rounded to 32, so the padding is 96.
        int padding = 3 * Math.round((float) (hyp - magnitude) / 2f);
        // The right and bottom edges use the band size from width() and height(), not the raw view
        // size.
        bounds.set(-padding, -padding, width(viewWidth) + padding, height(viewHeight) + padding);
    }

    /** Common builder of both shimmer kinds. */
    public abstract static class Builder<T extends Builder<T>> {
        /**
         * Each builder has one Shimmer, and build returns this same instance. Setters called after
         * build change it, but colors and positions are recomputed only by the next build.
         */
        final Shimmer mShimmer = new Shimmer();

        /**
         * Lets the shared setters return the concrete builder type, so chained calls keep the
         * subclass methods.
         */
        protected abstract T getThis();

        /** Reads the shimmer_* attributes of a ShimmerFrameLayout. */
        public T consumeAttributes(TypedArray a) {
            // Only attributes present in the array change a value; absent ones keep the current
            // setting.
            if (a.hasValue(R.styleable.ShimmerFrameLayout_shimmer_auto_start)) {
                setAutoStart(a.getBoolean(R.styleable.ShimmerFrameLayout_shimmer_auto_start, mShimmer.autoStart));
            }
            if (a.hasValue(R.styleable.ShimmerFrameLayout_shimmer_base_alpha)) {
                setBaseAlpha(a.getFloat(R.styleable.ShimmerFrameLayout_shimmer_base_alpha, 0.3f));
            }
            if (a.hasValue(R.styleable.ShimmerFrameLayout_shimmer_highlight_alpha)) {
                setHighlightAlpha(a.getFloat(R.styleable.ShimmerFrameLayout_shimmer_highlight_alpha, 1f));
            }
            if (a.hasValue(R.styleable.ShimmerFrameLayout_shimmer_duration)) {
                setDuration(a.getInt(R.styleable.ShimmerFrameLayout_shimmer_duration, (int) mShimmer.animationDuration));
            }
            if (a.hasValue(R.styleable.ShimmerFrameLayout_shimmer_repeat_count)) {
                setRepeatCount(a.getInt(R.styleable.ShimmerFrameLayout_shimmer_repeat_count, mShimmer.repeatCount));
            }
            if (a.hasValue(R.styleable.ShimmerFrameLayout_shimmer_repeat_delay)) {
                setRepeatDelay(a.getInt(R.styleable.ShimmerFrameLayout_shimmer_repeat_delay, (int) mShimmer.repeatDelay));
            }
            if (a.hasValue(R.styleable.ShimmerFrameLayout_shimmer_repeat_mode)) {
                setRepeatMode(a.getInt(R.styleable.ShimmerFrameLayout_shimmer_repeat_mode, mShimmer.repeatMode));
            }
            if (a.hasValue(R.styleable.ShimmerFrameLayout_shimmer_direction)) {
                setDirection(a.getInt(R.styleable.ShimmerFrameLayout_shimmer_direction, mShimmer.direction));
            }
            if (a.hasValue(R.styleable.ShimmerFrameLayout_shimmer_shape)) {
                setShape(a.getInt(R.styleable.ShimmerFrameLayout_shimmer_shape, mShimmer.shape));
            }
            if (a.hasValue(R.styleable.ShimmerFrameLayout_shimmer_tilt)) {
                setTilt(a.getFloat(R.styleable.ShimmerFrameLayout_shimmer_tilt, mShimmer.tilt));
            }
            return getThis();
        }

        public T setDirection(int direction) {
            mShimmer.direction = direction;
            return getThis();
        }

        public T setShape(int shape) {
            mShimmer.shape = shape;
            return getThis();
        }

        public T setTilt(float tilt) {
            mShimmer.tilt = tilt;
            return getThis();
        }

        public T setAutoStart(boolean autoStart) {
            mShimmer.autoStart = autoStart;
            return getThis();
        }

        /** Alpha (0..1) of the content outside the band. */
        public T setBaseAlpha(float alpha) {
            // Alpha is clamped to 0..1 and then truncated, so 0.5 gives 127 (0x7f). The RGB bits
            // of the colour are kept.
            int intAlpha = (int) (clamp(0f, 1f, alpha) * 255f);
            mShimmer.baseColor = intAlpha << 24 | (mShimmer.baseColor & 0x00FFFFFF);
            return getThis();
        }

        /** Alpha (0..1) of the content under the band. */
        public T setHighlightAlpha(float alpha) {
            int intAlpha = (int) (clamp(0f, 1f, alpha) * 255f);
            mShimmer.highlightColor = intAlpha << 24 | (mShimmer.highlightColor & 0x00FFFFFF);
            return getThis();
        }

        public T setDuration(long millis) {
            if (millis < 0) {
                // A negative value throws and leaves the current duration unchanged.
                throw new IllegalArgumentException("Given a negative duration: " + millis);
            }
            mShimmer.animationDuration = millis;
            return getThis();
        }

        public T setRepeatCount(int repeatCount) {
            mShimmer.repeatCount = repeatCount;
            return getThis();
        }

        public T setRepeatDelay(long millis) {
            if (millis < 0) {
                throw new IllegalArgumentException("Given a negative repeat delay: " + millis);
            }
            mShimmer.repeatDelay = millis;
            return getThis();
        }

        public T setRepeatMode(int mode) {
            mShimmer.repeatMode = mode;
            return getThis();
        }

        public Shimmer build() {
            mShimmer.updateColors();
            mShimmer.updatePositions();
            return mShimmer;
        }

        /**
         * For example, clamp(0, 1, 1.4) gives 1 and clamp(0, 1, -0.2) gives 0.
         */
        static float clamp(float min, float max, float value) {
            return Math.min(max, Math.max(min, value));
        }
    }

    /** Band that changes the alpha of the content (drawn with DST_IN). */
    public static class AlphaHighlightBuilder extends Builder<AlphaHighlightBuilder> {
        public AlphaHighlightBuilder() {
            mShimmer.alphaShimmer = true;
        }

        @Override
        protected AlphaHighlightBuilder getThis() {
            return this;
        }
    }

    /** Band painted in colour over the content (drawn with SRC_IN). */
    public static class ColorHighlightBuilder extends Builder<ColorHighlightBuilder> {
        public ColorHighlightBuilder() {
            mShimmer.alphaShimmer = false;
        }

        public ColorHighlightBuilder setHighlightColor(int color) {
            // Replaces the whole colour, alpha included, unlike setBaseColor.
            mShimmer.highlightColor = color;
            return getThis();
        }

        /** Colour outside the band; its alpha is kept from the current base colour. */
        public ColorHighlightBuilder setBaseColor(int color) {
            mShimmer.baseColor = (mShimmer.baseColor & 0xFF000000) | (color & 0x00FFFFFF);
            return getThis();
        }

        @Override
        public ColorHighlightBuilder consumeAttributes(TypedArray a) {
            // The common attributes are read first, so any base_alpha is already in place when
            // base_color below keeps only its RGB. For example, base_alpha 0.5 with a red
            // base_color gives red at alpha 127.
            super.consumeAttributes(a);
            if (a.hasValue(R.styleable.ShimmerFrameLayout_shimmer_base_color)) {
                setBaseColor(a.getColor(R.styleable.ShimmerFrameLayout_shimmer_base_color, mShimmer.baseColor));
            }
            if (a.hasValue(R.styleable.ShimmerFrameLayout_shimmer_highlight_color)) {
                setHighlightColor(a.getColor(R.styleable.ShimmerFrameLayout_shimmer_highlight_color, mShimmer.highlightColor));
            }
            return getThis();
        }

        @Override
        protected ColorHighlightBuilder getThis() {
            return this;
        }
    }
}
