/*
 * Feeds each frame's animated value into the owner view's progress and invalidates it, so the oval
 * is redrawn at its new size.
 */
package com.alibaba.android.ding.widget;

import android.animation.ValueAnimator;

public final class ExpandUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final OvalBgAnimationView owner;

    public ExpandUpdateListener(OvalBgAnimationView owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        this.owner.progress = (Float) animation.getAnimatedValue();
        this.owner.invalidate();
    }
}
