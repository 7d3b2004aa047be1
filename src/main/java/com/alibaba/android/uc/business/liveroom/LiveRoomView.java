/*
 * Contract through which LiveRoomPresenter drives its view. The presenter delivers the fetched
 * article and room status, and tells the view to show or hide the error, share, VR guide and like
 * widgets. It also reads back identifiers, the article, the monitor and the like views. The like
 * methods mirror the helpers in the like package, such as the server resource map and count
 * refresh.
 */
package com.alibaba.android.uc.business.liveroom;

import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.mvp.IBaseView;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatus;
import com.alibaba.android.uc.business.liveroom.tracker.LiveRoomMonitor;
import com.calteno.open.commonui.like.likewidget.BottomDoLikeView;
import com.calteno.open.feeds.model.api.bean.carddata.Article;

import java.util.Map;

/**
 * <p>
 * Define some behaviors in LiveRoomPresenter that need to communicate with view
 */
public interface LiveRoomView extends IBaseView<LiveRoomPresenter> {


    /**
     * Article data is finished, the presenter will callback
     *
     * @param article
     */
    void onFetchArticleFinish(@NonNull Article article, @LiveRoomStatus int liveRoomStatus,
                              boolean isArticleFromLocalCache);

    void setPlayerIsPlaying(boolean isPlaying);

    void updateTab();

    void showErrorView(View.OnClickListener mRefreshButtonOnClickListener, boolean isPageKilled);

    void hideVRGuideView();

    void updateTopHeader(boolean hasValidChannel);

    void removeVideoView();

    Article getArticle();

    LiveRoomMonitor getLiveRoomMonitor();

    String getCid();

    String getRecoId();

    String getRoomId();

    /**
     * The getter and setter pair hands over the button built for the flow container, which is
     * separate from the one returned by getBottomDoLikeView.
     */
    BottomDoLikeView getFlowLikeViewContainer();

    void setFlowLikeViewContainer(BottomDoLikeView mBottomDoLikeView);

    BottomDoLikeView getBottomDoLikeView();

    void setLiveRoomWindowEnable(boolean isClosed);

    void stop();

    void showShare();

    void hideShare();

    void hideLikeViewContainer();

    void showVRGuideView();

    /**
     * mapReplaceObj is the server resource map, of the same type as the one the like builders
     * take, alongside the cid and recoId of the current room.
     */
    void showLikeViewContainer(String cid, String recoId, Map<String, Object> mapReplaceObj);

    void clearCacheLiveCount();

    void changeLiveSubscribeStatus(boolean isLiveSubscribed, boolean reset);

    boolean requestLiveSubscribeStatus();

    String getExtOptionalInfo();

    /**
     * Receives a like count from the presenter for the view to apply to its like display.
     */
    void refreshLikeCount(int likesCount);
}
