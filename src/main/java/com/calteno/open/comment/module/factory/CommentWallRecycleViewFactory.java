/*
 * Builds the comment wall from a RecyclerView-style list and supplies no new-comment alert.
 */
package com.calteno.open.comment.module.factory;

import android.content.Context;

import com.calteno.open.comment.module.widget.recycleView.TorchCommentRecycleView;

/**创建 Recycle View 形式的评论列表，不提供新评论提示框
 */
public class CommentWallRecycleViewFactory implements ICommentWallViewFactory {
    protected Context mContext;

    public CommentWallRecycleViewFactory(Context context) {
        this.mContext=context;
    }

    @Override
    public TorchCommentRecycleView getCommentListView() {
        // Each call creates a new list, so callers should keep the returned instance.
        return new TorchCommentRecycleView(mContext);
    }

    @Override
    public INewCommentAlertView getNewCommentAlertView() {
        // Returning null makes CommentWall skip adding an alert view.
        return null;
    }
}
