/*
 * A comment wall view factory whose only change is the new-comment alert: each call to
 * getNewCommentAlertView builds and returns a fresh NewCommentAlertView.
 */
package com.alibaba.android.uc.business.liveroom.tabcontent.comment;

import android.content.Context;

import com.calteno.open.comment.module.factory.CommentWallViewFactory;
import com.calteno.open.comment.module.factory.INewCommentAlertView;

public class STCommentWallViewFactory extends CommentWallViewFactory {

    public STCommentWallViewFactory(Context mContext) {
        super(mContext);
    }

    @Override
    public INewCommentAlertView getNewCommentAlertView() {
        return new NewCommentAlertView(mContext);
    }
}
