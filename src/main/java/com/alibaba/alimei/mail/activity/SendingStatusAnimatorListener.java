/*
 * Handles the end of the sending-status animation in the same way whether it finishes or is
 * cancelled: filterStatusLayout becomes visible and sendingMailStatus becomes gone. Each handler
 * skips a destroyed activity.
 */
package com.alibaba.alimei.mail.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.pnf.dex2jar5;

final class SendingStatusAnimatorListener extends AnimatorListenerAdapter {
    final MultiMailListActivity activity;

    SendingStatusAnimatorListener(MultiMailListActivity multiMailListActivity)
    {
        activity = multiMailListActivity;
    }

    public final void onAnimationCancel(Animator animator)
    {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // The super call comes first, and AnimatorListenerAdapter's own handlers are empty.
        super.onAnimationCancel(animator);
        if (!activity.isDestroyed())
        {
            // The filter status is shown and the sending
            // status is removed.
            activity.filterStatusLayout.setVisibility(View.VISIBLE);
            activity.sendingMailStatus.setVisibility(View.GONE);
        }
    }

    /**
     * An Android Animator that is cancelled also calls onAnimationEnd afterwards, so after a
     * cancel these two views are set to the same states a second time.
     */
    public final void onAnimationEnd(Animator animator)
    {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        super.onAnimationEnd(animator);
        if (!activity.isDestroyed())
        {
            activity.filterStatusLayout.setVisibility(View.VISIBLE);
            activity.sendingMailStatus.setVisibility(View.GONE);
        }
    }
}
