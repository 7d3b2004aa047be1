/*
 * Dialog button handler that asks the fragment's presenter to delete the current ding; the button
 * index is ignored, so any button this is attached to triggers deletion.
 */
package com.alibaba.android.ding.fragment;

import android.content.DialogInterface;

import com.pnf.dex2jar8;

/* compiled from: DingDetailFragment */
final class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final /* synthetic */ DingDetailFragment fragment;

    ConfirmDeleteListener(DingDetailFragment this$0) {
        this.fragment = this$0;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        dex2jar8.setFlag(dex2jar8.isFlagSet() ? 1 : 0);
        this.fragment.presenter.delete(this.fragment.ding);
    }
}
