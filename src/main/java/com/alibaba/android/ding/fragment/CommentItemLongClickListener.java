package com.alibaba.android.ding.fragment;

import android.view.View;
import android.content.DialogInterface;
import android.widget.AdapterView;
import com.alibaba.android.ding.base.objects.CommentObject;
import unnamed.AlertDialogBuilder;
import unnamed.AppContext;
import unnamed.AppResources;
import unnamed.ClipboardUtils;

/** Long press on a comment: the own comment may be deleted, a text comment may be copied. */
final class CommentItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final DingDetailFragment fragment;

    CommentItemLongClickListener(DingDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        int index = position - 1;
        if (fragment.commentAdapter == null || index < 0 || index >= fragment.commentAdapter.getCount()) {
            return false;
        }
        Object item = fragment.commentAdapter.getItem(index);
        if (!(item instanceof CommentObject)) {
            return false;
        }
        final CommentObject comment = (CommentObject) item;
        if (comment.commentType == CommentObject.COMMENT_TYPE.SYSTEM) {
            return false;
        }
        if (comment.senderUid == AppContext.getInstance().getLoginContext().getCurrentUid()) {
            fragment.showDeleteCommentDialog(comment);
            return true;
        }
        final String text = comment.getText();
        if (text == null || text.isEmpty()) {
            return false;
        }
        AlertDialogBuilder.DialogBuilder builder = new AlertDialogBuilder.DialogBuilder(fragment.getActivity());
        builder.setItems(new String[]{fragment.getString(android.R.string.copy)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ClipboardUtils.copy(fragment.getActivity(), text, fragment.getString(AppResources.string.ding_copy_is_success));
            }
        });
        builder.setCancelable(true);
        builder.show();
        return true;
    }
}
