/*
 * Extends the Lottie animation view so a running animation is cancelled on detach and restarted on
 * the next attach when autoPlay is on and the view is visible. Visibility changes are passed to
 * the onAnimationVisibility hook, which subclasses override.
 */
package com.alibaba.android.uc.base.support.widegt;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;

public class STLottieAnimationView extends LottieAnimationView {

    /**
     * Starts at 0, which equals View.VISIBLE, so the first change to VISIBLE does not reach the
     * hook.
     */
    protected int lastVisibility;

    private boolean autoPlay = false;
    /**
     * Written only in onDetachedFromWindow, so it is false until the first detach and the first
     * attach never restarts playback.
     */
    private boolean resumeOnAttach;

    public STLottieAnimationView(Context context) {
        super(context);
    }

    public STLottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setAnimationWithCache(String fileName, boolean enableCache) {
        if (enableCache) {
            // The Strong cache strategy keeps the parsed composition for reuse when cacheing is
            // requested.
            super.setAnimation(fileName, CacheStrategy.Strong);
        } else {
            super.setAnimation(fileName);
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoPlay && resumeOnAttach && getVisibility() == View.VISIBLE) {
            startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // stop a running animation and remember to resume it on the next attach
        resumeOnAttach = isAnimating();
        if (resumeOnAttach) {
            cancelAnimation();
        }
        super.onDetachedFromWindow();
    }

    /**
     * The isAnimating guards make repeated start or stop calls no-ops.
     */
    public final void startAnimation() {
        if (!isAnimating()) {
            playAnimation();
        }
    }

    public final void stopAnimation() {
        if (isAnimating()) {
            cancelAnimation();
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (lastVisibility != visibility) {
            lastVisibility = visibility;
            onAnimationVisibility(visibility == View.VISIBLE);
        }
    }

    public void onAnimationVisibility(boolean isVisible) {

    }
}
