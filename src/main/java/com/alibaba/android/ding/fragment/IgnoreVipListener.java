package com.alibaba.android.ding.fragment;

import android.content.DialogInterface;

import com.pnf.dex2jar8;

import java.util.List;

import unnamed.AlertDialogBuilder;

/* compiled from: DingDetailFragment */
final class IgnoreVipListener implements DialogInterface.OnClickListener {
    final /* synthetic */ boolean checked;
    final /* synthetic */ AlertDialogBuilder.DialogBuilder builder;
    final /* synthetic */ List items;
    final /* synthetic */ DingDetailFragment fragment;

    IgnoreVipListener(DingDetailFragment this$0, List list, boolean z, AlertDialogBuilder.DialogBuilder dialogBuilder) {
        this.fragment = this$0;
        this.items = list;
        this.checked = z;
        this.builder = dialogBuilder;
    }

    /**
     * Submits the captured items and checked state. If there is no presenter, the submit is
     * skipped but the dialog still closes.
     */
    public final void onClick(DialogInterface dialogInterface, int i) {
        dex2jar8.setFlag(dex2jar8.isFlagSet() ? 1 : 0);
        if (this.fragment.dingPresenter != null) {
            this.fragment.dingPresenter.addReceiversIgnoreVip(this.items, this.checked);
        }
        this.builder.dismiss();
    }
}
