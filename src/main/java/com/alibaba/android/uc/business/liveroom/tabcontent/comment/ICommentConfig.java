/*
 * Declares the comment setup hooks a live room provides: a delegate for adding comments, a default
 * avatar path, push registration and two feature switches.
 */
package com.alibaba.android.uc.business.liveroom.tabcontent.comment;

import com.calteno.open.comment.protocal.fetcher.model.CommentRespModel;

public interface ICommentConfig extends OnCommentListener {
    void setAddCommentDelegate(AddCommentDelegate delegate);

    String getCommentDefaultUserAvatarPath();

    void registerHiPushMsg();

    boolean enableCommentScatter();

    boolean interceptListLiveCommentRequest();

    interface AddCommentDelegate {
        void addComment(CommentRespModel respModel);
    }
}
