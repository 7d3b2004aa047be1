/*
 * Stand-in for androidx.transition.Transition (AndroidX Transition library, not served here).
 * Wraps a platform android.transition.Transition, which does the animating.
 */
package androidx.transition;

import android.animation.TimeInterpolator;

public abstract class Transition {
    final android.transition.Transition mPlatform;

    Transition(android.transition.Transition platform) {
        mPlatform = platform;
    }

    public Transition setDuration(long duration) {
        mPlatform.setDuration(duration);
        return this;
    }

    public long getDuration() {
        return mPlatform.getDuration();
    }

    public Transition setStartDelay(long startDelay) {
        mPlatform.setStartDelay(startDelay);
        return this;
    }

    public Transition setInterpolator(TimeInterpolator interpolator) {
        mPlatform.setInterpolator(interpolator);
        return this;
    }

    public Transition addTarget(android.view.View target) {
        mPlatform.addTarget(target);
        return this;
    }

    public Transition addTarget(int targetId) {
        mPlatform.addTarget(targetId);
        return this;
    }

    public Transition excludeTarget(android.view.View target, boolean exclude) {
        mPlatform.excludeTarget(target, exclude);
        return this;
    }

    android.transition.Transition toPlatform() {
        return mPlatform;
    }
}
