/*
 * Resets an OvalBgAnimationView when an animator it listens to ends or is cancelled. Progress
 * drops to 0 and the view is hidden with GONE, so no partial oval stays on screen.
 */
package com.alibaba.android.ding.widget;

import android.animation.Animator;
import android.view.View;

public final class CollapseEndListener implements Animator.AnimatorListener {
    final OvalBgAnimationView owner;

    public CollapseEndListener(OvalBgAnimationView owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        this.owner.progress = 0;
        this.owner.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        // Cancellation takes the same path as a normal end, so the view is hidden either way.
        this.owner.progress = 0;
        this.owner.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }
}
