package com.alibaba.android.ding.fragment;

import android.content.DialogInterface;

import com.alibaba.android.ding.base.objects.CommentObject;
import com.pnf.dex2jar8;

import unnamed.AlertDialogBuilder;

/* compiled from: DingDetailFragment */
final class DeleteCommentConfirmListener implements DialogInterface.OnClickListener {
    final /* synthetic */ CommentObject val$comment;
    final /* synthetic */ AlertDialogBuilder.DialogBuilder val$dialogBuilder;
    final /* synthetic */ DingDetailFragment val$fragment;

    DeleteCommentConfirmListener(DingDetailFragment dingDetailFragment, CommentObject commentObject, AlertDialogBuilder.DialogBuilder dialogBuilder) {
        this.val$fragment = dingDetailFragment;
        this.val$comment = commentObject;
        this.val$dialogBuilder = dialogBuilder;
    }

    /**
     * Deletes the captured comment. If there is no comment presenter, the delete is skipped, but
     * the dialog is dismissed either way.
     */
    public final void onClick(DialogInterface dialog, int which) {
        dex2jar8.setFlag(dex2jar8.isFlagSet() ? 1 : 0);
        if (this.val$fragment.commentPresenter != null) {
            this.val$fragment.commentPresenter.deleteComment(this.val$comment);
        }
        this.val$dialogBuilder.dismiss();
    }
}
