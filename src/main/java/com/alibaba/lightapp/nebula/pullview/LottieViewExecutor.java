/*
 * Hides Lottie behind plain View arguments: createLottieAnimation makes the view from an asset
 * name, and every other method takes that view back, so callers only ever hold a View.
 */
package com.alibaba.lightapp.nebula.pullview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;

/**
 * Creates and drives Lottie animation views for the pull-to-refresh indicator, so the layouts do
 * not depend on the Lottie classes directly.
 */
public interface LottieViewExecutor {

    void addAnimatorListener(View animationView, Animator.AnimatorListener listener);

    void addAnimatorUpdateListener(View animationView, ValueAnimator.AnimatorUpdateListener listener);

    void cancelAnimation(View animationView);

    View createLottieAnimation(Context context, String assetName);

    long getDuration(View animationView);

    float getProgress(View animationView);

    void loop(View animationView, boolean loop);

    void pauseAnimation(View animationView);

    void playAnimation(View animationView);

    void setImageAssetsDelegateFolder(View animationView, String folder);

    /**
     * Progress values here and in setProgress and getProgress are fractions of the animation from
     * 0 to 1, as Lottie uses them.
     */
    void setMinAndMaxProgress(View animationView, float minProgress, float maxProgress);

    void setProgress(View animationView, float progress);

    void setScale(View animationView, float scale);
}
