/*
 * Extends IBaseView and declares getActivityContext again with the same signature, which adds
 * nothing to the contract. Every other method is void, so the interface only carries values and
 * commands into the viewer's screen. The int status and level arguments have no constants here, so
 * their values are set by the callers. The wheat windows come in show and dismiss pairs, except
 * showWheatMainWindow and showWheatSubWindow, which have no matching dismiss method.
 */
package com.alibaba.android.livestream.ui.activity.iview;

import android.app.Activity;
import android.view.SurfaceView;
import android.view.View;

import com.alibaba.android.livebase.data.object.LiveChannelInfoObject;
import com.alibaba.android.livestream.engine.LiveCommentStatus;
import com.alibaba.android.livestream.rpc.idl.model.LiveEvenWheatStatusInfoModel;
import com.alibaba.android.livestream.rpc.idl.model.comment.LiveCommentContentModel;
import com.alibaba.android.livestream.ui.widget.StatusWidget;

import java.util.List;

/**
 * What the watch presenters drive on the viewer's live-room screen: video, comments, live
 * status, members, network level and the co-host ("wheat") windows.
 */
public interface IWatchView extends IBaseView {

    Activity getActivityContext();

    void finishActivity();

    void showWatchView();

    /**
     * Takes any View as the video render, while showWheatMainWindow takes a SurfaceView.
     */
    void attachVideo(View videoRender);

    void clearInputComment();

    void refreshComment(List<LiveCommentContentModel> comments);

    void recoveryComment(List<LiveCommentContentModel> comments, LiveCommentStatus liveCommentStatus);

    void refreshOpenComment(boolean isOpen);

    void refreshLiveInfo(LiveChannelInfoObject liveData);

    void refreshLiveStatus(int newStatus);

    void refreshStatusView(StatusWidget.STATUS_TYPE type);

    void refreshNetWorkStatus(int level);

    /**
     * The count is passed apart from the list, so it can differ from recentlyMemberList.size().
     */
    void refreshRecentlyMembers(List<Long> recentlyMemberList, int counts);

    void refreshAnchorMic(boolean isOpen);

    void refreshWheatMic(boolean isOpen);

    void refreshCreateBeautify(boolean isOpen);

    void refreshBottomConnectView(int status);

    void showNotifyLiveEndDialog();

    void showApplyWheatWindow();

    void dismissApplyWheatWindow();

    void showPreConnectWheatWindow();

    void dismissPreConnectWheatWindow();

    /**
     * showWheatListWindow and refreshWheatListWindow take the same list type.
     */
    void showWheatListWindow(List<LiveEvenWheatStatusInfoModel> wheatStatusInfoList);

    void refreshWheatListWindow(List<LiveEvenWheatStatusInfoModel> wheatStatusInfoList);

    void dismissApplyWheatListLayer();

    void showWheatMainWindow(SurfaceView videoRender);

    void showWheatSubWindow();
}
