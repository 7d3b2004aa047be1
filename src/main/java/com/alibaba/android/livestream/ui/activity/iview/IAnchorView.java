/*
 * Extends IBaseView and declares getActivityContext again with the same signature, which adds
 * nothing to the contract. Every method is void except getActivityContext and
 * preRefreshWheatListWindow. The meaning of preRefreshWheatListWindow's boolean result is left to
 * the implementation. The int status, type and count arguments have no constants here, so their
 * values are set by the callers.
 */
package com.alibaba.android.livestream.ui.activity.iview;

import android.app.Activity;
import android.view.SurfaceView;

import com.alibaba.android.livestream.engine.LiveCommentStatus;
import com.alibaba.android.livestream.rpc.idl.model.LiveEvenWheatStatusInfoModel;
import com.alibaba.android.livestream.rpc.idl.model.comment.LiveCommentContentModel;
import com.alibaba.android.livestream.ui.widget.StatusWidget;

import java.util.List;

/**
 * What the anchor presenters drive on the host's live-room screen: title, timer, comments,
 * status, members, network level, beauty and mic switches and the co-host ("wheat") views.
 */
public interface IAnchorView extends IBaseView {

    Activity getActivityContext();

    void launchDownCounter(String cid);

    void refreshTitle(String title);

    void refreshTimer(String time);

    /**
     * refreshComment, loadMoreComment and recoveryComment all take a comment list. Only
     * recoveryComment also receives a LiveCommentStatus.
     */
    void refreshComment(List<LiveCommentContentModel> comments);

    void loadMoreComment(List<LiveCommentContentModel> comments);

    void recoveryComment(List<LiveCommentContentModel> comments, LiveCommentStatus liveCommentStatus);

    void refreshOpenComment(boolean open);

    void refreshLiveStatus(int type);

    void refreshStatusView(StatusWidget.STATUS_TYPE statusType);

    void refreshNetWorkStatus(int netWorkStatus);

    /**
     * The count is passed apart from the list, so it can differ from members.size().
     */
    void refreshRecentlyMembers(List<Long> members, int membersCount);

    void refreshRedHot(int redCount);

    void refreshAnchorMic(boolean status);

    void refreshWheatMic(boolean status);

    void refreshBeautify(boolean status);

    void refreshBottomConnectView(int status);

    void switchLayer(int type);

    boolean preRefreshWheatListWindow(List<LiveEvenWheatStatusInfoModel> list);

    void refreshWheatListWindow(List<LiveEvenWheatStatusInfoModel> onlineList);

    void dismissWheatListWindow();

    /**
     * The caller passes in the SurfaceView to place. removeSubWheatView takes no argument.
     */
    void showMainSurfaceView(SurfaceView view);

    void showSubWheatView(SurfaceView view);

    void removeSubWheatView();
}
