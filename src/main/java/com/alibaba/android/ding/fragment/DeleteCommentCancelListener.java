package com.alibaba.android.ding.fragment;

import android.content.DialogInterface;

import unnamed.AlertDialogBuilder;

/* compiled from: DingDetailFragment */
final class DeleteCommentCancelListener implements DialogInterface.OnClickListener {
    final /* synthetic */ AlertDialogBuilder.DialogBuilder val$dialogBuilder;
    final /* synthetic */ DingDetailFragment val$fragment;

    DeleteCommentCancelListener(DingDetailFragment dingDetailFragment, AlertDialogBuilder.DialogBuilder dialogBuilder) {
        this.val$fragment = dingDetailFragment;
        this.val$dialogBuilder = dialogBuilder;
    }

    /**
     * Negative choice: dismisses the dialog and performs no deletion or other action.
     */
    public final void onClick(DialogInterface dialog, int which) {
        this.val$dialogBuilder.dismiss();
    }
}
