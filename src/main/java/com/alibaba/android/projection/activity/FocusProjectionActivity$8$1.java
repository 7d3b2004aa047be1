package com.alibaba.android.projection.activity;

import android.animation.Animator;
import android.view.View;

import com.pnf.dex2jar6;

final class FocusProjectionActivity$8$1 implements Animator.AnimatorListener {
    final /* synthetic */ FocusProjectionActivity$8 this$1;

    FocusProjectionActivity$8$1(FocusProjectionActivity$8 listener) {
        super();
        this.this$1 = listener;
    }

    public final void onAnimationStart(Animator animation) {
    }

    /**
     * When the slide animation ends, swap the guide for the code input and activate it.
     * Suggestions show only if a panel exists and suggestions are enabled.
     */
    public final void onAnimationEnd(Animator animation) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        this.this$1.this$0.guideLayout.setVisibility(View.GONE);
        this.this$1.this$0.inputLayout.setVisibility(View.VISIBLE);
        this.this$1.this$0.codeInputHelper.activate();
        if(this.this$1.this$0.suggestionPanel != null && this.this$1.this$0.suggestionEnabled) {
            this.this$1.this$0.suggestionPanel.show(this.this$1.this$0.suggestionData);
        }
    }

    public final void onAnimationCancel(Animator animation) {
    }

    public final void onAnimationRepeat(Animator animation) {
    }
}
