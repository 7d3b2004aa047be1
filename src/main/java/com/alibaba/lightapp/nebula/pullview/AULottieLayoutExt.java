/*
 * Hosts one replaceable animation child and forwards each playback call, with that child, to the
 * executor from AntUIExecutorManager. setAnimationSource has to run first, because it creates the
 * child. Until then the forwarded view is null: the shown executor ignores it, and the getters
 * return 0. Playing or setting progress makes the layout visible and cancelling hides it, so
 * visibility follows the animation state.
 */
package com.alibaba.lightapp.nebula.pullview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alipay.mobile.antui.basic.AUFrameLayout;

public class AULottieLayoutExt extends AUFrameLayout {

    private View               animationView;            // 动画切换
    /**
     * Shared by every instance, since it comes from the singleton manager.
     */
    private LottieViewExecutor lottieViewExecutor = AntUIExecutorManager.getInstance().getLottieViewExecutor();

    public AULottieLayoutExt(Context context) {
        this(context, null);
    }

    public AULottieLayoutExt(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AULottieLayoutExt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addAnimatorListener(Animator.AnimatorListener listener) {
        lottieViewExecutor.addAnimatorListener(animationView, listener);
    }

    public void addAnimatorUpdateListener(ValueAnimator.AnimatorUpdateListener listener) {
        lottieViewExecutor.addAnimatorUpdateListener(animationView, listener);
    }

    public void cancelAnimation() {
        lottieViewExecutor.cancelAnimation(animationView);
        // INVISIBLE rather than GONE keeps the layout's space, so the views around it do not shift
        // when the animation stops.
        setVisibility(INVISIBLE);
    }

    public long getDuration() {
        return lottieViewExecutor.getDuration(animationView);
    }

    public float getProgress() {
        return lottieViewExecutor.getProgress(animationView);
    }

    public void loop(boolean loop) {
        lottieViewExecutor.loop(animationView, loop);
    }

    public void pauseAnimation() {
        lottieViewExecutor.pauseAnimation(animationView);
    }

    public void playAnimation() {
        lottieViewExecutor.playAnimation(animationView);
        setVisibility(VISIBLE);
    }

    public void setAnimationSource(String assetName) {
        setAnimationSource(assetName, null);
    }

    /**
     * Listeners added before this call stay on the removed view and do not carry over, so add them
     * afterwards.
     */
    public void setAnimationSource(String assetName, ImageView.ScaleType scaleType) {
        // Removing the old child first keeps exactly one animation view in the layout.
        if (animationView != null) {
            this.removeView(animationView);
        }
        animationView = lottieViewExecutor.createLottieAnimation(getContext(), assetName);
        // The scale type applies only to an ImageView, which a LottieAnimationView is. A null
        // scaleType leaves the view's default.
        if (scaleType != null && animationView instanceof ImageView) {
            ((ImageView) animationView).setScaleType(scaleType);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        this.addView(animationView, layoutParams);
    }

    public void setImageAssetsDelegateFolder(String folder) {
        lottieViewExecutor.setImageAssetsDelegateFolder(animationView, folder);
    }

    public void setMinAndMaxProgress(float minProgress, float maxProgress) {
        lottieViewExecutor.setMinAndMaxProgress(animationView, minProgress, maxProgress);
    }

    public void setProgress(float progress) {
        lottieViewExecutor.setProgress(animationView, progress);
        // Scrubbing to a frame also reveals a layout hidden by cancelAnimation, and skips
        // setVisibility when the layout is already visible.
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
    }

    public void setScale(float scale) {
        lottieViewExecutor.setScale(animationView, scale);
    }
}
