/*
 * Contract for comment list rows: bind a CommentModel and react to the expanded or collapsed
 * state.
 */
package com.alibaba.android.uc.business.comment.commentlist.item;

import com.alibaba.android.uc.service.dataservice.comment.model.CommentModel;

/**
 * 评论列表子项接口
 */
public interface ICommentItem {
    void onBindData(CommentModel model);

    void onExpandStatus(boolean expanded);
}
