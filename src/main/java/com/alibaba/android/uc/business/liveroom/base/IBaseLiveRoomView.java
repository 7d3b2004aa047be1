/*
 * Declares the view side of a live room screen, extending the MVP base view and typed to a
 * presenter that extends BaseLiveRoomPresenter; a presenter can read the room's article and
 * identifiers through it, drive playback, tip and error views, and update like counts and like
 * containers.
 */
package com.alibaba.android.uc.business.liveroom.base;

import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.mvp.IBaseView;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatus;
import com.alibaba.android.uc.business.liveroom.tracker.LiveRoomMonitor;
import com.calteno.open.commonui.like.likewidget.BottomDoLikeView;
import com.calteno.open.feeds.model.api.bean.carddata.Article;

import java.util.Map;

public interface IBaseLiveRoomView<T extends BaseLiveRoomPresenter> extends IBaseView<T> {

    /**
     * Receives the fetched article, which must not be null, with a status value constrained by the
     * LiveRoomStatus annotation.
     */
    void onFetchArticleFinish(@NonNull Article article, @LiveRoomStatus int status);

    Article getArticle();
    String getRoomId();
    String getRecoId();
    String getCid();

    String getExtOptionalInfo();

    void stop();

    void setPlayerIsPlaying(boolean play);

    void setLiveRoomWindowEnable(boolean enable);

    LiveRoomMonitor getLiveRoomMonitor();

    void removeVideoView();

    void updateVideoInterruptTipsView(boolean show, boolean isMute);

    void showVideoReplayTipsView(boolean toShow);

    void showErrorView(View.OnClickListener listener, boolean shouldTrack);

    void showVideoConfTipsView(boolean toShow);

    void refreshLikeCount(int likeCount);

    BottomDoLikeView getBottomDoLikeView();

    /**
     * Unlike the bottom like view, this container has a setter as well as a getter, so it can be
     * replaced from outside.
     */
    BottomDoLikeView getFlowLikeViewContainer();

    void setFlowLikeViewContainer(BottomDoLikeView bottomDoLikeView);

    void showLikeViewContainer(Map<String, Object> params);
}
