/*
 * Pins an OvalBgAnimationView at full size when an animator it listens to finishes or is
 * cancelled. Progress is set to 1 and a redraw is requested, and the view stays visible.
 */
package com.alibaba.android.ding.widget;

import android.animation.Animator;

public final class ExpandEndListener implements Animator.AnimatorListener {
    final OvalBgAnimationView owner;

    public ExpandEndListener(OvalBgAnimationView owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        this.owner.progress = 1;
        this.owner.invalidate();
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        // Cancelling still snaps progress to 1, so the oval never stays half grown.
        this.owner.progress = 1;
        this.owner.invalidate();
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }
}
