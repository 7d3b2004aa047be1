/*
 * Extends LottieAnimationView so it pauses on detach and offers a visibility hook. Detaching
 * cancels a running animation and records that it ran. Reattaching resumes it only with autoPlay
 * on and the view visible. Visibility changes pass through lastVisibility, so handleVisibility,
 * empty here, sees each change once.
 */
package com.alibaba.android.netdetector.lottie;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;

public class STLottieAnimationView extends LottieAnimationView {
    /**
     * Off by default, so an animation cancelled by a detach stays stopped unless setAutoPlay(true)
     * was called.
     */
    private boolean autoPlay = false;
    private boolean pausedByDetach;
    protected int lastVisibility;

    public STLottieAnimationView(Context context) {
        super(context);
    }

    public STLottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setLottieAnimation(String assetName) {
        super.setAnimation(assetName);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoPlay && pausedByDetach) {
            if (getVisibility() == View.VISIBLE) {
                playIfIdle();
            }
        }
    }

    @Override protected void onDetachedFromWindow() {
        // Sets pausedByDetach to whether isAnimating() was true, so reattaching resumes just views that were
        // active.
        pausedByDetach = isAnimating();
        if (pausedByDetach) {
            cancelAnimation();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Keeps playAnimation from restarting an animation that is already running.
     */
    public final void playIfIdle() {
        if (!isAnimating()) {
            playAnimation();
        }
    }

    protected void handleVisibility(boolean visible) {
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // lastVisibility starts at 0, which equals View.VISIBLE, so a first VISIBLE event is not
        // passed to handleVisibility.
        if (lastVisibility != visibility) {
            lastVisibility = visibility;
            handleVisibility(visibility == View.VISIBLE);
        }
    }
}
