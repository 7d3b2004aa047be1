/*
 * Callback for a tap on a single comment, which passes that comment's entity, never null, to the
 * listener.
 */
package com.alibaba.android.uc.business.liveroom.tabcontent.comment;

import androidx.annotation.NonNull;

import com.calteno.open.comment.protocal.CommentEntity;

public interface OnCommentListener {
    /**
     * 点击评论
     *
     * @param data 数据
     */
    void onCommentClick(@NonNull CommentEntity data);
}
