package com.alibaba.android.ding.fragment;

import android.content.DialogInterface;

import unnamed.AlertDialogBuilder;

/* compiled from: DingDetailFragment */
final class DismissListener implements DialogInterface.OnClickListener {
    final /* synthetic */ AlertDialogBuilder.DialogBuilder builder;
    final /* synthetic */ DingDetailFragment fragment;

    DismissListener(DingDetailFragment this$0, AlertDialogBuilder.DialogBuilder dialogBuilder) {
        this.fragment = this$0;
        this.builder = dialogBuilder;
    }

    /**
     * Negative button: dismisses the dialog and takes no other action.
     */
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.builder.dismiss();
    }
}
