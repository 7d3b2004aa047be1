/*
 * Builds the comment wall from a ListView-style list and supplies no new-comment alert.
 */
package com.calteno.open.comment.module.factory;

import android.content.Context;

import com.calteno.open.comment.module.widget.listview.TorchCommentListView;

/**创建 ListView 形式的评论列表，不提供新评论提示框
 */
public class CommentWallViewFactory implements ICommentWallViewFactory {
    protected Context mContext;

    public CommentWallViewFactory(Context context) {
        this.mContext=context;
    }

    @Override
    public TorchCommentListView getCommentListView() {
        // Each call creates a new list bound to the stored context.
        return new TorchCommentListView(mContext);
    }

    @Override
    public INewCommentAlertView getNewCommentAlertView() {
        // A null alert means CommentWall adds no prompt view.
        return null;
    }
}
