/*
 * Draws an animated highlight band over a FrameLayout's children. Construction turns XML
 * attributes, or defaults, into a Shimmer config through setShimmer. setShimmer sets the layer
 * type and blend mode, rebuilds the gradient shader and recreates the ValueAnimator, and onLayout
 * supplies the size the shader needs. Each animator frame triggers a redraw, and dispatchDraw
 * paints the children and then one large gradient rectangle, shifted by the animated value and
 * tilted, blended onto them. The animator starts on attach or layout only when the config asks for
 * auto-start, and it is cancelled on detach.
 */
package com.alibaba.android.dingtalkbase.shimmer;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * ShimmerFrameLayout will add shimmer effect on top of its content.
 */
public class ShimmerFrameLayout extends FrameLayout {
    /**
     * When the runtime reports a replacement for a method, that method's first check forwards the
     * call to it and skips the body below.
     */
    private static transient IpChange $ipChange;
    /**
     * Shared by every animator that resetAnimator creates. It is removed from the old animator
     * before the swap, so only the current one triggers redraws.
     */
    private final ValueAnimator.AnimatorUpdateListener updateListener =
            new ValueAnimator.AnimatorUpdateListener() {

                private static transient IpChange $ipChange;

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (AndroidInstantRuntime.support($ipChange,"47407")) {
                        $ipChange.ipc$dispatch("47407", new Object[]{this, animation});
                        return;
                    }
                    // Repaints every animation frame so drawShimmer picks up the new value;
                    // postInvalidate can be called off the UI thread.
                    postInvalidate();
                }
            };
    private final Paint paint = new Paint();
    private final Paint maskPaint = new Paint();
    /**
     * The area drawShimmer paints, sized in onLayout.
     */
    private final RectF rect = new RectF();
    /**
     * Replaced on every setShimmer call, and init always calls setShimmer, so it is set once
     * construction finishes.
     */
    @Nullable
    private ValueAnimator animator;
    /**
     * Set during construction through init, so drawShimmer and updateShader read it without a null
     * check. setShimmer rejects null.
     */
    private Shimmer shimmer;

    public ShimmerFrameLayout(final Context context) {
        super(context);
        init(context, null);
    }

    public ShimmerFrameLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ShimmerFrameLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ShimmerFrameLayout(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Fraction is not clamped: from -100 to 100, a fraction of 0.5 gives 0 and 1.5 gives 200.
     */
    private float lerp(final float startValue, final float endValue, final float fraction) {
        if (AndroidInstantRuntime.support($ipChange,"47435")) {
            return (Float) $ipChange.ipc$dispatch("47435", new Object[]{this, startValue, endValue, fraction});
        }
        return startValue + fraction * (endValue - startValue);
    }

    @Override
    public void dispatchDraw(final Canvas canvas) {
        if (AndroidInstantRuntime.support($ipChange,"47423")) {
            $ipChange.ipc$dispatch("47423", new Object[]{this, canvas});
            return;
        }
        // Children are drawn first so the shimmer's blend mode has their pixels to mask or tint.
        super.dispatchDraw(canvas);
        drawShimmer(canvas);
    }

    private void drawShimmer(final Canvas canvas) {
        if (AndroidInstantRuntime.support($ipChange,"47426")) {
            $ipChange.ipc$dispatch("47426", new Object[]{this, canvas});
            return;
        }
        final float w = getWidth();
        final float h = getHeight();
        float dx = 0;
        float dy = 0;
        // With no animator p is 0, which puts the band at its start offset. p can exceed 1 during
        // the repeat delay (see resetAnimator), which pushes the band past the far edge.
        final float p = animator != null ? (float) animator.getAnimatedValue() : 0;
        switch (shimmer.direction) {
            default:
                // left to right
                dx = lerp(-w, w, p);
                break;
            case 2:
                // right to left
                dx = lerp(w, -w, p);
                break;
            case 1:
                // top to bottom
                dy = lerp(-h, h, p);
                break;
            case 3:
                // bottom to top
                dy = lerp(h, -h, p);
                break;
        }
        // Saving and restoring keeps the translate and rotate from affecting later drawing on this
        // canvas.
        final int c = canvas.save();
        canvas.translate(dx, dy);
        // The tilt is in degrees, about the view's centre.
        canvas.rotate(shimmer.tilt, w / 2f, h / 2f);
        canvas.drawRect(rect, paint);
        canvas.restoreToCount(c);
    }

    private void init(final Context context, @Nullable final AttributeSet attrs) {
        if (AndroidInstantRuntime.support($ipChange,"47428")) {
            $ipChange.ipc$dispatch("47428", new Object[]{this, context, attrs});
            return;
        }
        // Clears the skip-drawing flag that a ViewGroup sets by default.
        setWillNotDraw(false);
        paint.setAntiAlias(true);
        // Views built in code, with no attributes, get the default alpha-highlight config.
        if (attrs == null) {
            setShimmer(new Shimmer.AlphaHighlightBuilder().build());
            return;
        }
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShimmerFrameLayout, 0, 0);
        try {
            // Colour mode needs the attribute to be both present and true. Otherwise the alpha
            // builder reads the same attributes.
            final boolean colored = a.hasValue(R.styleable.ShimmerFrameLayout_shimmer_colored)
                    && a.getBoolean(R.styleable.ShimmerFrameLayout_shimmer_colored, false);
            setShimmer((colored ? new Shimmer.ColorHighlightBuilder() : new Shimmer.AlphaHighlightBuilder())
                    .consumeAttributes(a).build());
        } finally {
            // Recycled in finally, so the TypedArray is returned even if parsing throws.
            a.recycle();
        }
    }

    private void maybeStartAnimator() {
        if (AndroidInstantRuntime.support($ipChange,"47434")) {
            $ipChange.ipc$dispatch("47434", new Object[]{this});
            return;
        }
        // Called from both attach and layout. A running animator is left alone, and when autoStart
        // is false, starting is left to startShimmer.
        if (animator != null && !animator.isStarted() && shimmer.autoStart) {
            animator.start();
        }
    }

    private void updateShader() {
        if (AndroidInstantRuntime.support($ipChange,"47464")) {
            $ipChange.ipc$dispatch("47464", new Object[]{this});
            return;
        }
        final int width = getWidth();
        final int height = getHeight();
        // Before the first layout the size is zero and no shader is built. onLayout calls back
        // here once the size is known.
        if (width == 0 || height == 0) {
            return;
        }
        final int shimmerWidth = shimmer.width(getWidth());
        final int shimmerHeight = shimmer.height(getHeight());
        final Shader shader;
        switch (shimmer.shape) {
            case 1:
                // radial
                final float radius = (float) (Math.max(shimmerWidth, shimmerHeight) / Math.sqrt(2d));
                shader = new RadialGradient(shimmerWidth / 2f, shimmerHeight / 2f, radius, shimmer.colors, shimmer.positions, Shader.TileMode.CLAMP);
                break;
            default:
                // linear
                final boolean vertical = shimmer.direction == 1 || shimmer.direction == 3;
                final float endX = vertical ? 0 : shimmerWidth;
                final float endY = vertical ? shimmerHeight : 0;
                shader = new LinearGradient(0, 0, endX, endY, shimmer.colors, shimmer.positions, Shader.TileMode.CLAMP);
        }
        paint.setShader(shader);
    }

    private void resetAnimator() {
        if (AndroidInstantRuntime.support($ipChange,"47473")) {
            $ipChange.ipc$dispatch("47473", new Object[]{this});
            return;
        }
        // The old run state is carried over, so changing the config neither stops nor starts the
        // animation.
        boolean started = false;
        if (animator != null) {
            started = animator.isStarted();
            // Cancelling and removing the listener stop the discarded animator from triggering
            // redraws.
            animator.cancel();
            animator.removeAllUpdateListeners();
        }
        // The range covers the sweep plus the delay at the same speed. Duration 1000 and delay 500
        // give 0 to 1.5 over 1500 ms, so p passes 1 for the last 500 ms. The float cast keeps 500
        // / 1000 from truncating to 0.
        animator = ValueAnimator.ofFloat(0, 1 + ((float) shimmer.repeatDelay / shimmer.animationDuration));
        animator.setRepeatMode(shimmer.repeatMode);
        animator.setRepeatCount(shimmer.repeatCount);
        animator.setDuration(shimmer.animationDuration + shimmer.repeatDelay);
        animator.addUpdateListener(updateListener);
        if (started) {
            animator.start();
        }
    }

    /**
     * @return whether the shimmer animation has been started.
     */
    public boolean isShimmerStarted() {
        if (AndroidInstantRuntime.support($ipChange,"47431")) {
            return (boolean) $ipChange.ipc$dispatch("47431", new Object[]{this});
        }
        return animator != null && animator.isStarted();
    }

    @Override
    public void onAttachedToWindow() {
        if (AndroidInstantRuntime.support($ipChange,"47438")) {
            $ipChange.ipc$dispatch("47438", new Object[]{this});
            return;
        }
        super.onAttachedToWindow();
        // Restarts an auto-start shimmer that detach cancelled.
        maybeStartAnimator();
    }

    @Override
    public void onDetachedFromWindow() {
        if (AndroidInstantRuntime.support($ipChange,"47443")) {
            $ipChange.ipc$dispatch("47443", new Object[]{this});
            return;
        }
        super.onDetachedFromWindow();
        // Cancels the animator so it stops redrawing a detached view.
        stopShimmer();
    }

    @Override
    public void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        if (AndroidInstantRuntime.support($ipChange,"47444")) {
            $ipChange.ipc$dispatch("47444", new Object[]{this, changed, left, top, right, bottom});
            return;
        }
        super.onLayout(changed, left, top, right, bottom);
        final int width = getWidth();
        final int height = getHeight();
        // The config gets the new size before updateShader asks it for the band's width and
        // height.
        shimmer.updateBounds(width, height);
        // The rectangle reaches two view sizes past the left and top edges and three past the
        // right and bottom. For a 100x50 view that is x -200..400 and y -100..200, which leaves
        // room for the shift and tilt.
        rect.set(-width * 2, -height * 2, width * 4, height * 4);
        updateShader();
        maybeStartAnimator();
    }

    /**
     * @param shimmer {@link com.alibaba.android.dingtalkbase.shimmer.Shimmer}
     *                to set duration and direction of shimmer animation.
     */
    public ShimmerFrameLayout setShimmer(final Shimmer shimmer) {
        if (AndroidInstantRuntime.support($ipChange,"47453")) {
            return (ShimmerFrameLayout) $ipChange.ipc$dispatch("47453", new Object[]{this, shimmer});
        }
        if (shimmer == null) {
            throw new IllegalArgumentException("Given null shimmer");
        }
        this.shimmer = shimmer;
        // A hardware layer renders the children and the blended shimmer into one offscreen buffer,
        // which is then composited with maskPaint.
        if (shimmer.useHardwareLayer) {
            setLayerType(LAYER_TYPE_HARDWARE, maskPaint);
        } else {
            setLayerType(LAYER_TYPE_NONE, null);
        }
        // DST_IN keeps the children's pixels scaled by the gradient's alpha. SRC_IN paints the
        // gradient colours only where the children have pixels.
        paint.setXfermode(new PorterDuffXfermode(shimmer.alphaShimmer ? PorterDuff.Mode.DST_IN : PorterDuff.Mode.SRC_IN));
        // Order matters: the shader takes the new colours and shape, and the new animator takes
        // the new timing.
        updateShader();
        resetAnimator();
        postInvalidate();
        return this;
    }

    /**
     * Start the shimmer animation.
     */
    public void startShimmer() {
        if (AndroidInstantRuntime.support($ipChange,"47458")) {
            $ipChange.ipc$dispatch("47458", new Object[]{this});
            return;
        }
        // Starts regardless of autoStart. A running animator is not restarted.
        if (animator != null && !animator.isStarted()) {
            animator.start();
        }
    }

    /**
     * Stop the shimmer animation.
     */
    public void stopShimmer() {
        if (AndroidInstantRuntime.support($ipChange,"47461")) {
            $ipChange.ipc$dispatch("47461", new Object[]{this});
            return;
        }
        // Only the frame updates stop. maybeStartAnimator or startShimmer can start the same
        // animator again.
        if (animator != null && animator.isStarted()) {
            animator.cancel();
        }
    }
}
