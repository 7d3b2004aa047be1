/*
 * Base Lottie view that keeps playback in step with window attachment and visibility. Detaching
 * cancels a running animation and records that it was running. The next attach restarts it only if
 * autoPlay is set and the view is visible. Visibility changes are filtered through mVisibility and
 * forwarded as a boolean to onVisibleChanged, which subclasses override. startAnimation and
 * stopAnimation skip calls that would not change state and report exceptions instead of throwing
 * them.
 */
package com.alibaba.android.uc.bizwidget.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.calteno.open.foundation.utils.lang.AssertUtil;

/**
 * infoflow 业务 Lottie 默认实现，
 * 如同需要其他基础配置，可以修改此类。
 */
public class STLottieAnimationView extends LottieAnimationViewEx {

    /**
     * Holds the last visibility seen by onVisibilityChanged. It starts at 0, which equals VISIBLE,
     * so an initial VISIBLE report is not forwarded.
     */
    protected int mVisibility;

    /** 是否自动播放 */
    private boolean autoPlay = false;
    /**
     * Set when the view is detached mid-animation. Cleared on the next attach.
     */
    private boolean resumeOnAttach;

    public STLottieAnimationView(Context context) {
        super(context);
    }

    public STLottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoPlay && resumeOnAttach) {
            if (getVisibility() == VISIBLE) {
                startAnimation();
            }
        }
        // Cleared on every attach, so a resume request only applies to the attach right after the
        // detach that set it.
        resumeOnAttach = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        // resumeOnAttach is set only when an animation was actually playing, so a stopped
        // animation stays stopped after the view is attached again.
        if (isAnimating()) {
            cancelAnimation();
            resumeOnAttach = true;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // changedView may be this view or an ancestor. Only a value that differs from the last one
        // seen reaches onVisibleChanged.
        if (mVisibility != visibility) {
            mVisibility = visibility;
            onVisibleChanged(visibility == VISIBLE);
        }
    }

    protected void onVisibleChanged(boolean visible) {
        // 子类实现
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * Stores autoPlay and loads the named asset; playback is not started here.
     */
    public void setLottieAnimation(String fileName, boolean autoPlay) {
        this.autoPlay = autoPlay;
        super.setAnimation(fileName);
    }

    /**
     * The isAnimating check avoids restarting a running animation. Exceptions go to
     * AssertUtil.fail instead of propagating to the caller.
     */
    public void startAnimation() {
        try {
            if (!isAnimating()) {
                playAnimation();
            }
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
    }

    public void stopAnimation() {
        try {
            if (isAnimating()) {
                cancelAnimation();
            }
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
    }
}
