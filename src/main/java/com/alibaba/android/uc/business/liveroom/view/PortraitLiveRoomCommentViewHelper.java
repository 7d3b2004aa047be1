/*
 * Builds a local, pinned introduction comment from the live room's introduction menu and keeps it
 * at the head of the comment lists shown in the portrait live-room comment view. inject stores the
 * context, article, room id, core info, view and presenter, then tries to build that entity right
 * away. Every later path does nothing when the entity could not be built. When comments are
 * disabled, showCommentDisable creates a comment module backed by a requester that only logs,
 * gives its wall to the view and pushes an ENTER_ROOM list update. updateListView adds or removes
 * the entity in each incoming response, depending on whether older history can still load, and
 * tells a listener whether the introduction is the only item.
 */
package com.alibaba.android.uc.business.liveroom.view;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.STEnvironment;
import com.alibaba.android.uc.business.liveroom.helper.LiveRoomDataHelper;
import com.alibaba.android.uc.business.liveroom.model.LiveCoreInfo;
import com.alibaba.android.uc.business.liveroom.tabcontent.comment.LiveRoomCommentPresenter;
import com.alibaba.android.uc.business.liveroom.tracker.LiveRoomCommentTracker;
import com.alibaba.android.uc.business.liveroom.util.LiveRoomUtils;
import com.calteno.open.comment.CommentEntry;
import com.calteno.open.comment.adapter.CommentConfig;
import com.calteno.open.comment.module.CommentModule;
import com.calteno.open.comment.module.loader.RequestTrigger;
import com.calteno.open.comment.protocal.CommentEntity;
import com.calteno.open.comment.protocal.fetcher.IDataFetchProtocol;
import com.calteno.open.comment.protocal.fetcher.model.CommentFetchRequestModel;
import com.calteno.open.comment.protocal.fetcher.model.CommentRespModel;
import com.calteno.open.comment.protocal.fetcher.model.CommentSendRequestModel;
import com.calteno.open.comment.repository.fetcher.RequestType;
import com.calteno.open.comment.utils.Logger;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.LiveMenu;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.ArrayList;
import java.util.UUID;

public class PortraitLiveRoomCommentViewHelper {

    /**
     * 置顶主播介绍
     */
    private CommentEntity introductionComment;

    /**
     * Created once per class load, so each process gets its own suffix for introduction comment
     * ids.
     */
    private static final String instanceId = UUID.randomUUID().toString();

    /**
     * Every protocol method only logs: it never stores the data callback or push observers and
     * never sends a request, so the module built with it shows only what this helper pushes into
     * the view.
     */
    public static class LiveRoomCommentEmptyRequester implements IDataFetchProtocol {

        private String roomId;

        public LiveRoomCommentEmptyRequester(String roomId) {
            this.roomId = roomId;
            Logger.i("PortraitLiveRoomCommentViewHelper", "LiveRoomCommentEmptyRequester() : mRoomId = [" + roomId + "]");
        }

        @Override
        public void fetchRequest(CommentFetchRequestModel commentFetchModel) {
            Logger.i("PortraitLiveRoomCommentViewHelper", "fetchRequest() :");
        }

        @Override
        public void sendRequest(CommentSendRequestModel commentSendModel) {
            Logger.i("PortraitLiveRoomCommentViewHelper", "sendRequest() :");
        }

        @Override
        public void registerPush(INotificationObserver notificationProtocol) {
            Logger.i("PortraitLiveRoomCommentViewHelper", "registerPush() : notificationProtocol = [" + notificationProtocol + "]");
        }

        @Override
        public void unregisterPush(INotificationObserver notificationProtocol) {
            Logger.i("PortraitLiveRoomCommentViewHelper", "unregisterPush() : notificationProtocol = [" + notificationProtocol + "]");
        }

        @Override
        public void setDataCallback(IDataCallback dataCallback) {
            Logger.i("PortraitLiveRoomCommentViewHelper", "setDataCallback() : dataCallback = [" + dataCallback + "]");
        }
    }

    /**
     * Receives true when the introduction is the only item in the updated list, and false
     * otherwise, including when the response is null.
     */
    public interface OnIntroductionAnchorTopListener {
        void onIntroductionAnchorTop(boolean isIntroductionAnchorTop);
    }

    private OnIntroductionAnchorTopListener mOnIntroductionAnchorTopListener;
    private Article article;
    private String roomId;
    private LiveCoreInfo liveCoreInfo;
    private Context context;
    private PortraitLiveRoomCommentView commentView;
    private LiveRoomCommentPresenter presenter;


    /**
     * The only way to get an instance, since the constructor is private. The introduction entity
     * is built before this returns, so the public methods can rely on introductionComment already
     * being decided.
     */
    public static PortraitLiveRoomCommentViewHelper inject(@NonNull Context context, Article article,
                                                           String roomId, LiveCoreInfo liveCoreInfo,
                                                           PortraitLiveRoomCommentView commentView, LiveRoomCommentPresenter presenter) {
        PortraitLiveRoomCommentViewHelper portraitLiveRoomCommentViewHelper = new PortraitLiveRoomCommentViewHelper();
        portraitLiveRoomCommentViewHelper.context = context;
        portraitLiveRoomCommentViewHelper.article = article;
        portraitLiveRoomCommentViewHelper.roomId = roomId;
        portraitLiveRoomCommentViewHelper.liveCoreInfo = liveCoreInfo;
        portraitLiveRoomCommentViewHelper.commentView = commentView;
        portraitLiveRoomCommentViewHelper.presenter = presenter;
        portraitLiveRoomCommentViewHelper.configIntroductionOnComment2();
        return portraitLiveRoomCommentViewHelper;
    }

    private PortraitLiveRoomCommentViewHelper() {
    }

    /**
     * Needs both the view and the introduction entity; otherwise it only logs and nothing is
     * pushed.
     */
    private void updateEmptyCommentView() {

        if (commentView != null && introductionComment != null) {
            CommentRespModel commentRespModel = new CommentRespModel();
            // ENTER_ROOM makes preCanHeadLoadMore take the model's own hasMore instead of the list
            // view's current state.
            commentRespModel.requestTrigger = RequestTrigger.ENTER_ROOM;
            commentRespModel.requestType = RequestType.New;
            commentRespModel.roomId = roomId;
            // Reports one added item although the list built here starts empty.
            commentRespModel.addCount = 1;
            // Guards against the model constructor leaving the list null, since the view receives
            // the list directly.
            if (commentRespModel.mListComment == null) {
                commentRespModel.mListComment = new ArrayList<>();
            }
            commentView.updateListView(commentRespModel);
            Logger.e("PortraitLiveRoomCommentViewHelper", "showEmptyCommentView() : updateListView ");
        } else {
            Logger.e("PortraitLiveRoomCommentViewHelper", "showEmptyCommentView() : mCommentEntity is null = " + (introductionComment == null));
        }
    }

    /**
     * Runs only when a context exists and LiveRoomUtils allows an introduction for this room's
     * core info; in the other case it only logs and reports.
     */
    private void configIntroductionOnComment2() {
        if (context != null&& LiveRoomUtils.canAllowIntroductionOnComment(liveCoreInfo)) {
            String introductionMenuTitle = getIntroductionTitle();
            String introductionMenuIntroduction = getIntroductionText();
            // With both parts empty no entity is created, which turns off every introduction path
            // in this helper.
            if (StringUtil.isEmptyWithNull(introductionMenuTitle) && StringUtil.isEmptyWithNull(introductionMenuIntroduction)) {
                Logger.e("PortraitLiveRoomCommentViewHelper", "configIntroductionOnComment() : introductionMenuTitle is null and introductionMenuIntroduction is null");
                LiveRoomCommentTracker.reportFireEyeLogs("PortraitLiveRoomCommentViewHelper", "configIntroductionOnComment introductionMenuTitle and introductionMenuIntroduction is null or empty");
                return;
            }
            introductionComment = new CommentEntity();
            // The room id serves as uid, and the id joins the room id with the per-process suffix,
            // for example room "42" gives "42" followed by the UUID.
            introductionComment.setUid(roomId);
            introductionComment.id = getIntroductionCommentId(roomId);
            StringBuilder contentBuilder = new StringBuilder();
            // When one part is empty, the other is used alone: title "Host" with empty text gives
            // "Host". When both are present they are joined with a newline: "Host\nAbout me".
            if (StringUtil.isEmptyWithNull(introductionMenuTitle) || StringUtil.isEmptyWithNull(introductionMenuIntroduction)) {
                contentBuilder.append(StringUtil.isEmptyWithNull(introductionMenuTitle)
                        ? introductionMenuIntroduction : introductionMenuTitle);
            } else {
                contentBuilder.append(introductionMenuTitle)
                        .append("\n")
                        .append(introductionMenuIntroduction);
            }

            introductionComment.msg = contentBuilder.toString();

            // The introduction is local content, so the complaint action is turned off for it.
            introductionComment.complaintEnable = false;
            LiveRoomCommentTracker.reportFireEyeLogs("PortraitLiveRoomCommentViewHelper", "configIntroductionOnComment new CommentEntity");
        } else {
            Logger.e("PortraitLiveRoomCommentViewHelper", "addHeaderView() : mContext == " + (context == null));
            LiveRoomCommentTracker.reportFireEyeLogs("PortraitLiveRoomCommentViewHelper", "configIntroductionOnComment mContext = " + (context == null) + " canAllowIntroductionOnComment = " + LiveRoomUtils.canAllowIntroductionOnComment(liveCoreInfo));
        }
    }


    /**
     * Starts from an empty string so a room without an introduction menu yields empty text rather
     * than null from this method.
     */
    private String getIntroductionText() {
        String introductionText = "";
        LiveMenu introductionTextMenu = LiveRoomDataHelper.findIntroductionTextMenu(article);
        if (introductionTextMenu != null) {
            introductionText = introductionTextMenu.getIntroduction();
        }
        return introductionText;
    }

    /**
     * Does the same menu lookup as getIntroductionText, but returns the title, with an empty
     * string when no menu is found.
     */
    private String getIntroductionTitle() {
        String title = "";
        LiveMenu introductionTextMenu = LiveRoomDataHelper.findIntroductionTextMenu(article);
        if (introductionTextMenu != null) {
            title = introductionTextMenu.getIntroductionTitle();
        }
        return title;
    }

    /**
     * 初始化评论区使用非拉流模式的加载方式
     */
    private void initCommentDisableWall2() {
        // Needs a context, the introduction entity and the view; the log and report below record
        // which of them were missing.
        if (context != null && introductionComment != null && commentView != null) {
            CommentConfig config = presenter.getCommentConfig();
            // Without a presenter config no module or wall is created, and the view keeps whatever
            // it had.
            if (config == null) {
                LiveRoomCommentTracker.reportFireEyeLogs("PortraitLiveRoomCommentViewHelper", "initCommentDisableWall config is null");
                return;
            }
            // The logging-only requester means the new module has no remote data source for this
            // room.
            CommentModule commentModule = CommentEntry.createCommentModule(context, config, new LiveRoomCommentEmptyRequester(roomId));
            if (STEnvironment.isDebug()) {
                CommentEntry.setDebug(Log.DEBUG);
            }
            // The wall is given to the view before the list update, so the update goes to the new
            // wall.
            commentView.initCommentWall(commentModule.getCommentWall());
            updateEmptyCommentView();
        } else {
            Logger.e("PortraitLiveRoomCommentViewHelper", "initCommentDisableWall() : mContext is null");
            LiveRoomCommentTracker.reportFireEyeLogs("PortraitLiveRoomCommentViewHelper", "initCommentDisableWall mContext = " + (context == null) + " mCommentEntity = " + (introductionComment == null) + " mPortraitLiveRoomCommentView = " + (commentView == null));
        }
    }


    /**
     * 评论墙初始化
     */
    public void initCommentWall() {

        // Pushes the introduction-only update only when the presenter's view intercepts live
        // comment list requests; otherwise the normal list flow handles it.
        if (introductionComment != null && presenter != null && presenter.getView() != null && presenter.getView().interceptListLiveCommentRequest()) {
            updateEmptyCommentView();
        }
    }

    public void setOnIntroductionAnchorTopListener(OnIntroductionAnchorTopListener listener) {
        mOnIntroductionAnchorTopListener = listener;
    }

    /**
     * 当后台配置了关闭主播评论时，拉流评论需要变更成本地渲染的方式
     */
    public void showCommentDisable() {
        // Reports whether the local wall will be built. Nothing happens when no introduction
        // entity exists.
        LiveRoomCommentTracker.reportFireEyeLogs("PortraitLiveRoomCommentViewHelper", "showCommentDisable initInnerCommentWall = " + (introductionComment != null));
        if (introductionComment != null) {
            Logger.i("showCommentDisable: mCommentEntity is not null");

            initCommentDisableWall2();

        }
    }

    public void showEmptyCommentView(PortraitLiveCommentListView listView) {
        Logger.i("showEmptyCommentView:");
        // Continues only when the list view and its adapter exist, no older history can load and
        // the adapter has zero items. The report uses -1 as the count when no adapter is
        // available.
        if (listView == null || listView.canHeadLoadMore() || listView.getAdapter() == null || listView.getAdapter().getItemCount() > 0) {
            LiveRoomCommentTracker.reportFireEyeLogs("PortraitLiveRoomCommentViewHelper", "showEmptyCommentView listView is null or canHeadLoadMore or getItemCount > 0  listView = " + (listView == null) + " getAdapter = " + (listView != null && listView.getAdapter() == null) + " canHeadLoadMore = " + (listView != null && listView.canHeadLoadMore()) + " getCount = " + (listView != null && listView.getAdapter() != null ? listView.getAdapter().getItemCount() : -1));
            return;
        }
        updateEmptyCommentView();

    }

    /**
     * Static so other code can compute the same id from a room id. It matches only within the same
     * process because of the random suffix.
     */
    public static String getIntroductionCommentId(String roomId) {
        return roomId + instanceId;
    }

    /**
     * Decides whether older comments can still load after this response. That answer decides
     * whether the introduction belongs at the top.
     */
    private boolean preCanHeadLoadMore(CommentRespModel commentRespModel, PortraitLiveCommentListView listView) {
        boolean canHeadLoadMore = false;
        if (commentRespModel == null) {
            LiveRoomCommentTracker.reportFireEyeLogs("PortraitLiveRoomCommentViewHelper", "preCanHeadLoadMore model is null ");
            return canHeadLoadMore;
        }
        LiveRoomCommentTracker.reportFireEyeLogs("PortraitLiveRoomCommentViewHelper", "preCanHeadLoadMore requestType = " + commentRespModel.requestType + " requestTrigger = " + commentRespModel.requestTrigger + " hasMore = " + commentRespModel.hasMore);
        // History pages and room-entry loads carry the real hasMore. Other responses, such as new
        // pushes, keep the list view's current state, and false is used when there is no list
        // view.
        if (commentRespModel.requestType == RequestType.History || commentRespModel.requestTrigger == RequestTrigger.ENTER_ROOM) {
            canHeadLoadMore = commentRespModel.hasMore;
        } else if (listView != null) {
            canHeadLoadMore = listView.canHeadLoadMore();
        }

        return canHeadLoadMore;
    }

    private void notifyIntroductionAnchorTop(boolean isIntroductionAnchorTop) {
        if (mOnIntroductionAnchorTopListener != null) {
            mOnIntroductionAnchorTopListener.onIntroductionAnchorTop(isIntroductionAnchorTop);
        }
    }

    /**
     * Changes the given response in place, its list and addCount, before the caller renders it,
     * and always ends by notifying the listener.
     */
    public void updateListView(CommentRespModel commentRespModel, PortraitLiveCommentListView listCom) {

        if (commentRespModel == null) {
            LiveRoomCommentTracker.reportFireEyeLogs("PortraitLiveRoomCommentViewHelper", "updateListView model is null ");
            notifyIntroductionAnchorTop(false);
            return;
        }
        boolean preCanHeadLoadMore = preCanHeadLoadMore(commentRespModel, listCom);
        // The introduction is added only when nothing older can load, so it sits above the oldest
        // real comment.
        boolean needAddIntroduction = !preCanHeadLoadMore && introductionComment != null;
        LiveRoomCommentTracker.reportFireEyeLogs("PortraitLiveRoomCommentViewHelper", "updateListView preCanHeadLoadMore" + preCanHeadLoadMore + " needAddIntroduction" + needAddIntroduction);
        if (needAddIntroduction) {
            if (commentRespModel.mListComment == null) {
                commentRespModel.mListComment = new ArrayList<>();
            }
            // Removing before inserting at index 0 keeps an entry already in the list from
            // appearing twice.
            commentRespModel.mListComment.remove(introductionComment);
            commentRespModel.mListComment.add(0, introductionComment);
            // Counts the inserted introduction: a response adding 3 comments becomes 4.
            commentRespModel.addCount = commentRespModel.addCount + 1;
        } else {
            if (introductionComment != null && commentRespModel.mListComment != null
                    && commentRespModel.mListComment.remove(introductionComment)) {
                // Removal lowers the count, clamped at 0 so a response that reported 0 added items
                // does not go negative.
                commentRespModel.addCount = Math.max(0, commentRespModel.addCount - 1);
            }
        }

        // Size 1 after insertion means the introduction is the only entry, for example an
        // ENTER_ROOM response with no comments and hasMore false.
        boolean isIntroductionAnchorTop = needAddIntroduction && commentRespModel.mListComment != null && commentRespModel.mListComment.size() == 1;
        LiveRoomCommentTracker.reportFireEyeLogs("PortraitLiveRoomCommentViewHelper", "updateListView oneComment" + isIntroductionAnchorTop);
        notifyIntroductionAnchorTop(isIntroductionAnchorTop);
    }

}
