/*
 * Callback for a comment item tapped on the second-floor page, carrying that CommentModel.
 */
package com.alibaba.android.uc.business.bailing.listener;

import com.alibaba.android.uc.service.dataservice.comment.model.CommentModel;

/**
 * Desc: 在二楼页面显示的时候，点击评论项， 跳转到他的旗下二楼页面
 */
public interface ITransferCommentDataListener {

    void onCommentItemClick(CommentModel model);
}
