package com.alibaba.android.ding.fragment;

import android.view.View;

import com.pnf.dex2jar8;

/* compiled from: DingDetailFragment */
final class ShowDetailClickListener implements View.OnClickListener {
    final /* synthetic */ DingDetailFragment fragment;

    ShowDetailClickListener(DingDetailFragment this$0) {
        this.fragment = this$0;
    }

    public final void onClick(View view) {
        dex2jar8.setFlag(dex2jar8.isFlagSet() ? 1 : 0);
        // The line limit is lifted before re-rendering so the content can show in full.
        // Re-rendering is skipped when the ding or its content is null.
        this.fragment.contentText.setMaxLines(Integer.MAX_VALUE);
        if (!(this.fragment.ding == null || this.fragment.ding.getContent() == null)) {
            this.fragment.showContent(this.fragment.ding.getContent());
        }
    }
}
