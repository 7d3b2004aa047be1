/*
 * Runs a two-half 3D flip of the whole layout around its centre and reports each stage to one
 * registered listener. applyRotation animates from 0 to 90 degrees; when that ends,
 * StartAnimationListener posts a SwapViewsRunnable, which calls onApplyProgress and then animates
 * from -90 to 0, and EndAnimationListener finally calls onApplyEnd. The boolean given to
 * applyRotation is passed unchanged to all three callbacks. onApplyProgress falls between the two
 * halves, which makes it the place to change the content being flipped.
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

/**
 * 视频通话旋转动画帧布局
 *
 */
public class TeleVideoAnimationFrameLayout extends FrameLayout {

    private final static String tag = TeleVideoAnimationFrameLayout.class.getSimpleName();

    public static final int ROTATE_DURATION = 250;

    /**
     * Depth given to each RotateAnimationOf3D; setDepthSize rejects non-positive values, so it
     * stays above zero.
     */
    private float depthSize = 600;
    private boolean rotated = false;

    private ApplyRotationAnimationListener rotationListener;


    public TeleVideoAnimationFrameLayout(Context context) {
        this(context, null);
    }

    public TeleVideoAnimationFrameLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TeleVideoAnimationFrameLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);


    }


    /**
     * The centre comes from the current width and height, so before layout both centre values are
     * 0.
     */
    public void applyRotation(final boolean reverse) {

        // Stored here and passed to StartAnimationListener below, which carries it through to
        // every callback.
        rotated = reverse;

        // Find the center of the container
        final float centerX = getWidth() / 2.0f;
        final float centerY = getHeight() / 2.0f;


        /* Create a new 3D rotation with the supplied parameter
         * The animation listener is used to trigger the next animation
         */
        final RotateAnimationOf3D rotation =
                new RotateAnimationOf3D(0, 90, centerX, centerY);
        rotation.setReverse(true);

        rotation.setDepthSize(depthSize);


        rotation.setDuration(ROTATE_DURATION);
        // Fill-after keeps the final transform of the first half applied until the second half
        // replaces it.
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new StartAnimationListener(rotated));

        // startAnimation replaces any animation already running on this view, including an
        // unfinished flip.
        startAnimation(rotation);
    }

    /**
     * Only one listener is kept, and a later call replaces it; null stops callbacks, because every
     * call site checks for null.
     */
    public void setAnimationListener(final ApplyRotationAnimationListener listener) {
        rotationListener = listener;
    }


    /**
     * A zero or negative size is ignored and the previous depth stays in use.
     */
    public void setDepthSize(float size) {
        if (size <= 0) {
            return;
        }
        depthSize = size;
    }


    public interface ApplyRotationAnimationListener {

        void onApplyStart(TeleVideoAnimationFrameLayout layout, boolean applying);

        void onApplyEnd(TeleVideoAnimationFrameLayout layout, boolean applying);

        void onApplyProgress(TeleVideoAnimationFrameLayout layout, boolean applying);

    }

    /**
     * Second half of the flip, from -90 to 0, decelerating to match the accelerating first half,
     * so the motion speeds up into the midpoint and slows out of it.
     */
    public class SwapViewsRunnable implements Runnable {

        private final boolean applying;

        public SwapViewsRunnable(boolean applying) {
            this.applying = applying;
        }

        @Override
        public void run() {
            if (rotationListener != null) {
                rotationListener.onApplyProgress(TeleVideoAnimationFrameLayout.this, applying);
            }


            // The centre is read again here, so a size change between the two halves is taken into
            // account.
            final float centerX = getWidth() / 2.0f;
            final float centerY = getHeight() / 2.0f;

            final RotateAnimationOf3D rotation = new RotateAnimationOf3D(-90, 0, centerX, centerY);
            rotation.setReverse(false);
            rotation.setDepthSize(depthSize);

            rotation.setDuration(ROTATE_DURATION);
            rotation.setFillAfter(true);
            rotation.setInterpolator(new DecelerateInterpolator());
            rotation.setAnimationListener(new EndAnimationListener(applying));

            startAnimation(rotation);
        }
    }

    public class EndAnimationListener implements Animation.AnimationListener {

        private final boolean applying;

        public EndAnimationListener(boolean applying) {
            this.applying = applying;
        }

        @Override
        public void onAnimationStart(final Animation animation) {

        }

        @Override
        public void onAnimationEnd(final Animation animation) {


            if (rotationListener != null) {
                rotationListener.onApplyEnd(TeleVideoAnimationFrameLayout.this, applying);
            }

        }

        @Override
        public void onAnimationRepeat(final Animation animation) {
        }
    }

    public class StartAnimationListener implements Animation.AnimationListener {

        private final boolean applying;

        public StartAnimationListener(boolean applying) {
            this.applying = applying;
        }

        @Override
        public void onAnimationStart(final Animation animation) {

            if (rotationListener != null) {
                rotationListener.onApplyStart(TeleVideoAnimationFrameLayout.this, applying);
            }
        }

        @Override
        public void onAnimationEnd(final Animation animation) {


            // Posting starts the second half on a later pass of the message loop, not from inside
            // this animation's own end callback.
            post(new SwapViewsRunnable(applying));
        }

        @Override
        public void onAnimationRepeat(final Animation animation) {
        }
    }


}
