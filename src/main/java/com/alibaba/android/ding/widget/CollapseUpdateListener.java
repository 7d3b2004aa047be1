/*
 * On each animation frame, copies the animator's current value into the owner view's progress and
 * requests a redraw, so onDraw sizes the oval from it.
 */
package com.alibaba.android.ding.widget;

import android.animation.ValueAnimator;

public final class CollapseUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final OvalBgAnimationView owner;

    public CollapseUpdateListener(OvalBgAnimationView owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        this.owner.progress = (Float) animation.getAnimatedValue();
        this.owner.invalidate();
    }
}
