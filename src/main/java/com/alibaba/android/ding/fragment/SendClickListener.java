package com.alibaba.android.ding.fragment;

import android.view.View;

import com.pnf.dex2jar8;

/* compiled from: DingDetailFragment */
final class SendClickListener implements View.OnClickListener {
    final /* synthetic */ DingDetailFragment fragment;

    SendClickListener(DingDetailFragment this$0) {
        this.fragment = this$0;
    }

    /**
     * Passes the message field's content exactly as it was read, with no checks.
     */
    public final void onClick(View view) {
        dex2jar8.setFlag(dex2jar8.isFlagSet() ? 1 : 0);
        this.fragment.sendTextComment(this.fragment.inputPanel.getMessageEditContent());
    }
}
