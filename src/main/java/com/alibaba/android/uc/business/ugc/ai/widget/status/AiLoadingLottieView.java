/*
 * Shows a Lottie loading animation that plays only while its state is LOADING, GEN_ING_SYNC or
 * GEN_ING_ASYNC and its own visibility is VISIBLE. setState, setVisibility and the
 * onVisibleChanged callback each check shouldAnimate again and then start or stop playback, so
 * callers never start or stop the animation directly.
 */
package com.alibaba.android.uc.business.ugc.ai.widget.status;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.bizwidget.common.STLottieAnimationView;

/**
 * 支持状态和可见性联动的 Lottie 加载动画 View
 */
public class AiLoadingLottieView extends STLottieAnimationView {
    private AiLoadingStatus state = AiLoadingStatus.EDITING;

    public AiLoadingLottieView(Context context) {
        this(context, null);
    }

    public AiLoadingLottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The looping animation asset is set up at construction, and loop(true) keeps it repeating
        // until stopAnimation is called.
        setLottieAnimation("ugc_ai_loading_lottie.json", true);
        loop(true);
    }

    /**
     * 判断当前是否应该播放动画（需要同时满足状态和可见性）
     */
    private boolean shouldAnimate() {
        return (state == AiLoadingStatus.LOADING
                || state == AiLoadingStatus.GEN_ING_SYNC
                || state == AiLoadingStatus.GEN_ING_ASYNC)
                && getVisibility() == VISIBLE;
    }

    @Override
    protected void onVisibleChanged(boolean visible) {
        // Requires both the flag passed by the base class and shouldAnimate. A VISIBLE view in a
        // loading state still stops when the flag is false.
        if (visible && shouldAnimate()) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    /**
     * 设置状态，自动控制动画播放
     */
    public void setState(@NonNull AiLoadingStatus value) {
        this.state = value;
        if (shouldAnimate()) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    /**
     * 设置可见性，自动控制动画播放
     */
    @Override
    public void setVisibility(int visibility) {
        // super runs first so that shouldAnimate reads the new visibility value.
        super.setVisibility(visibility);
        // 可见性变化时，判断是否需要播放动画
        if (shouldAnimate()) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    /**
     * 停止动画并将进度重置到初始状态
     */
    @Override
    public void stopAnimation() {
        super.stopAnimation();
        // Resetting progress to 0 makes the next start play from the first frame, and a stopped
        // view shows that frame instead of the frame where it paused.
        setProgress(0f);
    }
}
