/*
 * Fades a set of attached views between full opacity and 77/255 of it, each way in a 200 ms linear
 * ValueAnimator built once and reused. lightView brightens at once and can schedule dimView after
 * 3000 ms through the shared dimRunnable; every path that dims or lightens first removes any
 * pending run of it. An optional checker can veto dimming, and an optional action hook is told of
 * each dim and each light request.
 */
package com.alibaba.android.uc.business.bailing.util;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装一个变暗亮起动画
 */
public class DimLightAnimHelper {
    private ValueAnimator dimAnimator;
    private ValueAnimator lightAnimator;

    /**
     * Attached views are never removed; attachTargetView skips null and repeated views, so each
     * view is changed once per frame.
     */
    private List<View> targetViews = new ArrayList<>();
    private OnCanDimChecker canDimChecker;
    private OnDimLightExtAction extAction;

    private Runnable dimRunnable = new Runnable() {
        @Override
        public void run() {
            dimView();
        }
    };

    private void cancelDimAnimation() {
        if (dimAnimator != null && dimAnimator.isStarted()) {
            dimAnimator.cancel();
        }
    }

    private void setViewAlpha(float alpha) {
        if (CollectionUtil.isEmpty(targetViews)) {
            return;
        }

        for (View view : targetViews) {
            view.setAlpha(alpha);
        }
    }

    public void attachTargetView(View targetView) {
        if (targetView != null && !targetViews.contains(targetView)) {
            targetViews.add(targetView);
        }
    }

    public void dimView() {
        // Drops any still-pending delayed dim, so a direct call is not followed by a second dim
        // later.
        ThreadManager.removeRunnable(dimRunnable);

        // With no checker set, dimming always goes ahead; a veto also skips the dimAction hook.
        if (canDimChecker != null && !canDimChecker.canDim()) {
            return;
        }

        if (dimAnimator == null) {
            // Animates an int from 255 down to 77; on each frame setViewAlpha turns it into a
            // float, so 77 gives about 0.302.
            dimAnimator = ValueAnimator.ofInt(255, 77);
            dimAnimator.setDuration(200);
            dimAnimator.setInterpolator(new LinearInterpolator());
            dimAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int alpha = (Integer)animation.getAnimatedValue();
                    setViewAlpha(alpha * 1.0f / 255);
                }
            });
        }
        dimAnimator.start();

        if (extAction != null) {
            extAction.dimAction();
        }
    }

    public void lightView(boolean needDimDelay) {
        // Stops a running dim first so the two animators do not write alpha to the same views at
        // once.
        cancelDimAnimation();
        ThreadManager.removeRunnable(dimRunnable);

        if (needDimDelay) {
            // Schedules dimRunnable after 3000 ms; since it was just removed, repeated light calls
            // push the dim back rather than stack it.
            ThreadManager.postDelayed(2, dimRunnable, 3000);
        }

        if (lightAnimator == null) {
            lightAnimator = ValueAnimator.ofInt(77, 255);
            lightAnimator.setDuration(200);
            lightAnimator.setInterpolator(new LinearInterpolator());
            lightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int alpha = (Integer)animation.getAnimatedValue();
                    setViewAlpha(alpha * 1.0f / 255);
                }
            });
        }

        // 透明度不为1且不在动画中时才亮起
        if (!CollectionUtil.isEmpty(targetViews) && targetViews.get(0).getAlpha() != 1 && !lightAnimator.isStarted()) {
            lightAnimator.start();
        }

        if (extAction != null) {
            extAction.lightAction();
        }
    }

    /**
     * Stops a dim in progress and puts every attached view back to full opacity at once, with no
     * animation.
     */
    public void reset() {
        cancelDimAnimation();
        setViewAlpha(1);
    }

    public void setOnCanDimChecker(OnCanDimChecker checker) {
        this.canDimChecker = checker;
    }

    public void setOnDimLightExtAction(OnDimLightExtAction extAction) {
        this.extAction = extAction;
    }

    public interface OnCanDimChecker {
        boolean canDim();
    }

    public interface OnDimLightExtAction {
        void lightAction();
        void dimAction();
    }
}
