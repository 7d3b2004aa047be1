/*
 * Collapses the input panel on click, then reopens it through showInputPanel when inputState is 2;
 * any other state switches the fragment to comment input.
 */
package com.alibaba.android.ding.fragment;

import android.view.View;

import com.pnf.dex2jar8;

/* compiled from: DingDetailFragment */
final class InputSendClickListener implements View.OnClickListener {
    final /* synthetic */ DingDetailFragment fragment;

    InputSendClickListener(DingDetailFragment this$0) {
        this.fragment = this$0;
    }

    public final void onClick(View view) {
        dex2jar8.setFlag(dex2jar8.isFlagSet() ? 1 : 0);
        // Collapsing comes first, so both branches below start from a collapsed panel.
        this.fragment.inputPanel.collapse();
        if (this.fragment.inputState == 2) {
            this.fragment.showInputPanel();
        } else {
            DingDetailFragment.switchToCommentInput(this.fragment);
        }
    }
}
