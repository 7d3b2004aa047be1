/*
 * A looping progress-loading Lottie animation. It loads its own asset when constructed and plays
 * or stops as its visibility changes.
 */
package com.alibaba.android.uc.bizwidget.common;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 加载进度动画
 *
 */
public class STProgressLoadingView extends STLottieAnimationView {

    public STProgressLoadingView(Context context) {
        this(context, null);
    }

    public STProgressLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Image assets referenced by the animation are looked up in the "images" folder of the
        // assets.
        setImageAssetsFolder("images");
        setLottieAnimation(LottieDefaultResource.getProgressLoading(), true);
        loop(true);
        setAutoPlay(true);
    }

    @Override
    protected void onVisibleChanged(boolean visible) {
        if (!visible) {
            stopAnimation();
        } else {
            if (getVisibility() == VISIBLE) {
                startAnimation();
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Starts or stops the animation directly on each setVisibility call, alongside the base
        // class's onVisibleChanged path. Redundant start or stop calls are ignored by the base
        // methods.
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }
}
