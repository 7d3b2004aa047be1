package com.alibaba.android.ding.fragment;

import android.view.View;
import android.widget.AdapterView;
import com.alibaba.android.ding.base.objects.CommentObject;
import unnamed.AppContext;

/** Tapping another user's comment aims the reply at its sender and opens the input; the header row and system comments are ignored. */
final class CommentItemClickListener implements AdapterView.OnItemClickListener {
    final DingDetailFragment fragment;

    CommentItemClickListener(DingDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int index = position - 1;
        if (fragment.ding == null || fragment.commentAdapter == null || fragment.inputPanel == null || index < 0
                || index >= fragment.commentAdapter.getCount()) {
            return;
        }
        Object item = fragment.commentAdapter.getItem(index);
        if (!(item instanceof CommentObject)) {
            return;
        }
        CommentObject comment = (CommentObject) item;
        if (comment.commentType == CommentObject.COMMENT_TYPE.SYSTEM
                || comment.senderUid == AppContext.getInstance().getLoginContext().getCurrentUid()) {
            return;
        }
        fragment.replyUid = comment.senderUid;
        fragment.refreshInputHint();
        fragment.focusInput();
    }
}
