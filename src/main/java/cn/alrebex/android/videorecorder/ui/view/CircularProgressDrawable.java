/*
 * Renders an indeterminate spinner as a stroked arc driven by two looping animators. One rotates
 * the whole arc from 0 to 360 degrees every 2 s at a constant rate. The other moves a sweep value
 * from 0 to 300 every 600 ms, and each time it repeats the drawing flips between a shrinking and a
 * growing phase. draw combines the rotation, the sweep, the phase flag and an accumulated start
 * offset into one arc whose length stays between 30 and 330 degrees. start and stop run or cancel
 * both animators together, guarded by the running flag.
 */
package cn.alrebex.android.videorecorder.ui.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.Property;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * A progress drawable that renders a circular progress animation.
 */
public class CircularProgressDrawable extends Drawable implements Animatable {

    private static final Interpolator linearInterpolator = new LinearInterpolator();
    private static final Interpolator decelerateInterpolator = new DecelerateInterpolator();

    private float startAngle;
    private boolean reversed;
    /**
     * Both angle fields are written by the animators through the Property objects below, and every
     * write triggers a redraw.
     */
    private float currentGlobalAngle;
    private float currentSweepAngle;

    private boolean running;

    private final RectF arcBounds = new RectF();

    private ObjectAnimator rotateAnimator;
    private ObjectAnimator sweepAnimator;

    private Paint paint;

    private float ringWidth;

    public CircularProgressDrawable(int color, float ringWidth) {
        this.ringWidth = ringWidth;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setColor(color);

        setupAnimators();
    }

    /**
     * Initalize animators for the drawable.
     */
    private void setupAnimators() {
        // With only a target value given, the animator reads its start value through
        // angleProperty, so the rotation begins from the current angle.
        rotateAnimator = ObjectAnimator.ofFloat(this, angleProperty, 360);
        rotateAnimator.setInterpolator(linearInterpolator);
        rotateAnimator.setDuration(2000);
        rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);

        sweepAnimator = ObjectAnimator.ofFloat(this, arcProperty, 300f);
        sweepAnimator.setInterpolator(decelerateInterpolator);
        sweepAnimator.setDuration(600);
        sweepAnimator.setRepeatMode(ObjectAnimator.RESTART);
        sweepAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        // Only the repeat callback matters: each time the sweep cycle restarts, the drawing
        // switches phase.
        sweepAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Nothing to do
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Nothing to do
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Nothing to do
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                advanceRotation();
            }
        });
    }

    /**
     * This animation will be called at the end of each arc rotation cycle.
     */
    private void advanceRotation() {
        // Phases alternate, and on entering the growing phase the offset advances by 60 so the arc
        // does not jump. E.g. a shrinking phase ends by drawing 30 degrees starting at rotation
        // minus offset plus 300. After 60 is added to the offset, the growing phase starts at
        // rotation minus offset minus 60, which is the same angle modulo 360.
        reversed = !reversed;

        if (reversed) {
            startAngle = (startAngle + 60f) % 360;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        float currentAngle = currentGlobalAngle - startAngle;
        float currentSweep = currentSweepAngle;

        // In the growing phase the arc starts at the rotation point and its length runs from 30 to
        // 330 as the sweep goes from 0 to 300. In the shrinking phase the start moves forward by
        // the sweep and the length falls from 330 to 30, so the tail catches up. E.g. rotation 90,
        // offset 60 and sweep 100 draw from 130 for 230 degrees when shrinking, or from 30 for 130
        // degrees when growing.
        if (reversed) {
            currentSweep += 30f;
        } else {
            currentAngle += currentSweep;
            currentSweep = 360f - currentSweep - 30f;
        }

        canvas.drawArc(arcBounds, currentAngle, currentSweep, false, paint);
    }

    public float getCurrentGlobalAngle() {
        return currentGlobalAngle;
    }

    public float getCurrentSweepAngle() {
        return currentSweepAngle;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Insets the arc by half the stroke plus half a pixel so the stroke stays inside the
        // bounds; e.g. bounds 0 to 100 with ringWidth 10 give an arc box from 5.5 to 94.5.
        super.onBoundsChange(bounds);
        arcBounds.left = bounds.left + ringWidth / 2f + 0.5f;
        arcBounds.right = bounds.right - ringWidth / 2f - 0.5f;
        arcBounds.top = bounds.top + ringWidth / 2f + 0.5f;
        arcBounds.bottom = bounds.bottom - ringWidth / 2f - 0.5f;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    public void setCurrentGlobalAngle(float currentGlobalAngle) {
        this.currentGlobalAngle = currentGlobalAngle;
        // Calling invalidateSelf on every animated value is what redraws the ring on each
        // animation frame.
        invalidateSelf();
    }

    public void setCurrentSweepAngle(float currentSweepAngle) {
        this.currentSweepAngle = currentSweepAngle;
        invalidateSelf();
    }

    /**
     * Change the color of the ring drawn by this drawable.
     * @param color The new color
     */
    public void setRingColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    /**
     * Change the width of the ring drawn by this drawable.
     * @param width The new ring width
     */
    public void setRingWidth(float width) {
        paint.setStrokeWidth(width);
        invalidateSelf();
    }

    @Override
    public void start() {
        // Returning early keeps repeated calls from restarting the animators mid-cycle.
        if (isRunning()) {
            return;
        }

        running = true;
        rotateAnimator.start();
        sweepAnimator.start();
        invalidateSelf();
    }

    @Override
    public void stop() {
        if (!isRunning()) {
            return;
        }

        running = false;
        rotateAnimator.cancel();
        sweepAnimator.cancel();
        invalidateSelf();
    }

    // -----------------------------------
    //     Animation Properties
    // -----------------------------------

    /**
     * Property used for animating the spinning portion of the drawable.
     */
    private Property<CircularProgressDrawable, Float> angleProperty
            = new Property<CircularProgressDrawable, Float>(Float.class, "angle") {
        @Override
        public Float get(CircularProgressDrawable drawable) {
            return drawable.getCurrentGlobalAngle();
        }

        @Override
        public void set(CircularProgressDrawable drawable, Float value) {
            drawable.setCurrentGlobalAngle(value);
        }
    };

    /**
     * Property used for animating the sweep portion of the drawable (the arc).
     */
    private Property<CircularProgressDrawable, Float> arcProperty
            = new Property<CircularProgressDrawable, Float>(Float.class, "arc") {
        @Override
        public Float get(CircularProgressDrawable drawable) {
            return drawable.getCurrentSweepAngle();
        }

        @Override
        public void set(CircularProgressDrawable drawable, Float value) {
            drawable.setCurrentSweepAngle(value);
        }
    };

}
