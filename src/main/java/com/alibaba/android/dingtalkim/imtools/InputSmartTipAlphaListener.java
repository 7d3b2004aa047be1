/*
 * Animator update listener that copies each animated float value onto the manager's loading panel
 * and background alpha, so both fade together; manager must be set first.
 */
package com.alibaba.android.dingtalkim.imtools;

import android.animation.ValueAnimator;

public class InputSmartTipAlphaListener implements ValueAnimator.AnimatorUpdateListener {
    InputSmartTipViewManager manager;
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        manager.loadingPanel.setAlpha((Float) animation.getAnimatedValue());   // loading panel
        manager.bgView.setAlpha((Float) animation.getAnimatedValue());                    // background
    }
}
