/*
 * A recycler-based comment wall factory for portrait live rooms that supplies its own alert view
 * and a PortraitLiveCommentListView. Both getters construct a new instance on every call rather
 * than caching one, so a caller that needs the same view again must keep the returned reference.
 */
package com.alibaba.android.uc.business.liveroom.tabcontent.comment;

import android.content.Context;

import com.alibaba.android.uc.business.liveroom.view.PortraitLiveCommentListView;
import com.calteno.open.comment.module.factory.CommentWallRecycleViewFactory;
import com.calteno.open.comment.module.factory.INewCommentAlertView;

public class STPortraitLiveCommentWallViewFactory extends CommentWallRecycleViewFactory {
    public STPortraitLiveCommentWallViewFactory(Context mContext) {
        super(mContext);
    }

    @Override
    public INewCommentAlertView getNewCommentAlertView() {
        return new STPortraitLiveNewCommentAlertView(mContext);
    }

    @Override
    public PortraitLiveCommentListView getCommentListView() {
        return new PortraitLiveCommentListView(mContext);
    }


}
