/*
 * Declares what the comment presenter needs from its view: the room id, the article and the
 * scatter flag, plus callbacks that show the empty or disabled states, attach the comment wall,
 * end a pull-down refresh and update the list.
 */
package com.alibaba.android.uc.business.liveroom.tabcontent.comment;

import com.alibaba.android.uc.base.mvp.IBaseView;
import com.calteno.open.comment.module.widget.CommentWall;
import com.calteno.open.comment.protocal.fetcher.model.CommentRespModel;
import com.calteno.open.feeds.model.api.bean.carddata.Article;

public interface ILiveRoomCommentView extends IBaseView<LiveRoomCommentPresenter> {
    boolean getNeedScatter();
    String getRoomId();
    void showCommentDisable();
    void showEmptyCommentView();
    Article getArticle();
    void initCommentWall(CommentWall commentWall);
    void registerHiPushMsg();
    boolean interceptListLiveCommentRequest();
    void onPullDownComplete(boolean success);
    void updateListView(CommentRespModel model);
}
