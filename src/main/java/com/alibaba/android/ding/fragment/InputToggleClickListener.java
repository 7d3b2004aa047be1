/*
 * Toggles the input area on click: inputState 3 leads to showInputPanel, and every other value,
 * including 2, leads to the fragment's hideInputState.
 */
package com.alibaba.android.ding.fragment;

import android.view.View;

import com.pnf.dex2jar8;

/* compiled from: DingDetailFragment */
final class InputToggleClickListener implements View.OnClickListener {
    final /* synthetic */ DingDetailFragment fragment;

    InputToggleClickListener(DingDetailFragment this$0) {
        this.fragment = this$0;
    }

    public final void onClick(View view) {
        dex2jar8.setFlag(dex2jar8.isFlagSet() ? 1 : 0);
        if (this.fragment.inputState == 3) {
            this.fragment.showInputPanel();
        } else {
            DingDetailFragment.hideInputState(this.fragment);
        }
    }
}
