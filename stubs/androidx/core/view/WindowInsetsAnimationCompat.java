/*
 * Stand-in for androidx.core.view.WindowInsetsAnimationCompat (AndroidX Core library, not served here).
 * Window insets animation wrapper over the platform WindowInsetsAnimation.
 */
package androidx.core.view;

import android.view.WindowInsetsAnimation;
import android.view.animation.Interpolator;

import androidx.core.graphics.Insets;

import java.util.List;

public final class WindowInsetsAnimationCompat {
    private final WindowInsetsAnimation mAnimation;

    public WindowInsetsAnimationCompat(int typeMask, Interpolator interpolator, long durationMillis) {
        mAnimation = new WindowInsetsAnimation(typeMask, interpolator, durationMillis);
    }

    WindowInsetsAnimationCompat(WindowInsetsAnimation animation) {
        mAnimation = animation;
    }

    public int getTypeMask() {
        return mAnimation.getTypeMask();
    }

    public float getFraction() {
        return mAnimation.getFraction();
    }

    public float getInterpolatedFraction() {
        return mAnimation.getInterpolatedFraction();
    }

    public long getDurationMillis() {
        return mAnimation.getDurationMillis();
    }

    public float getAlpha() {
        return mAnimation.getAlpha();
    }

    public static final class BoundsCompat {
        private final Insets mLowerBound;
        private final Insets mUpperBound;

        public BoundsCompat(Insets lowerBound, Insets upperBound) {
            mLowerBound = lowerBound;
            mUpperBound = upperBound;
        }

        BoundsCompat(WindowInsetsAnimation.Bounds bounds) {
            this(Insets.toCompatInsets(bounds.getLowerBound()), Insets.toCompatInsets(bounds.getUpperBound()));
        }

        public Insets getLowerBound() {
            return mLowerBound;
        }

        public Insets getUpperBound() {
            return mUpperBound;
        }

        WindowInsetsAnimation.Bounds toBounds() {
            return new WindowInsetsAnimation.Bounds(mLowerBound.toPlatformInsets(), mUpperBound.toPlatformInsets());
        }
    }

    public abstract static class Callback {
        public static final int DISPATCH_MODE_STOP = 0;
        public static final int DISPATCH_MODE_CONTINUE_ON_SUBTREE = 1;
        private final int mDispatchMode;

        public Callback(int dispatchMode) {
            mDispatchMode = dispatchMode;
        }

        public final int getDispatchMode() {
            return mDispatchMode;
        }

        public void onPrepare(WindowInsetsAnimationCompat animation) {
        }

        public BoundsCompat onStart(WindowInsetsAnimationCompat animation, BoundsCompat bounds) {
            return bounds;
        }

        public abstract WindowInsetsCompat onProgress(WindowInsetsCompat insets,
                List<WindowInsetsAnimationCompat> runningAnimations);

        public void onEnd(WindowInsetsAnimationCompat animation) {
        }
    }
}
