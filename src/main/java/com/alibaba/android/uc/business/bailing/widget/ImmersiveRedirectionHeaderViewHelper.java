/*
 * Drives the live-room redirection header of an immersive video page. bind takes a redirection
 * article and a host article. When the redirection article has a live redirection style and a live
 * room with a room id, bind derives a status, shows or hides the redirection view and the right
 * head view's living animation, and subscribes to LiveRoomStatusService for that room. Server
 * pushes arrive through onStatusChanged and onLiveRoomOffline, and the nested strategy posts a
 * local task at the room's start time that feeds a synthetic status into the same onStatusChanged
 * path. lastStatus, redirectionData and the strategy are shared by all these paths.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.uc.business.audio.util.RedirectionConfigUtils;
import com.alibaba.android.uc.business.bailing.util.ArticleHelper;
import com.alibaba.android.uc.business.bailing.widget.redirection.ImmersiveRedirectionView;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatus;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatusAdapter;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatusBean;
import com.alibaba.android.uc.business.liveroom.service.LiveRoomStatusService;
import com.alibaba.android.uc.business.liveroom.service.OnStatusChangedListener;
import com.alibaba.android.uc.business.singlechannel.ChannelTypeFinder;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.media.MediaTrackerHelper;
import com.alibaba.android.uc.utils.ArticleUtil;
import com.calteno.open.feeds.model.api.bean.ChannelType;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.LiveRoom;
import com.calteno.open.feeds.model.api.service.IFeedsDataService;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.lifecycle.AppStateListener;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.os.HandlerEx;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.seer.util.GsonUtil;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.interfaces.IVideoProvider;

/**
 * 沉浸式直播间 直播间跳转 头部区域显示
 */
public class ImmersiveRedirectionHeaderViewHelper implements OnStatusChangedListener, View.OnAttachStateChangeListener {
    private Context mContext;
    /**
     * Last status derived by LiveRoomStatusAdapter, or -1 when nothing is bound; onStatusChanged
     * compares against it to skip redundant UI updates, and needInterceptOriginal tests it for the
     * living state.
     */
    @LiveRoomStatus
    private int lastStatus = -1;
    /**
     * Local timer for the room currently subscribed; created in setupLiveStatusListener and
     * released and nulled in removeLiveStatusListener.
     */
    private LiveRoomStatusPreToLivingStrategy preToLivingStrategy;
    private FrameLayout mLayout;
    private ImmersiveRedirectionView redirectionView;
    private FrameLayout headerView;
    private ImmersiveRightHeadView rightHeadView;
    private IVideoProvider videoProvider;
    /**
     * Article whose bean carries the live room; every status path checks it, and reset sets it to
     * null.
     */
    private Article redirectionData;
    /**
     * Host article, used for log titles and for the floating-window player setting.
     */
    private Article article;

    /**
     * Instances are built only through attach.
     */
    private ImmersiveRedirectionHeaderViewHelper() {
    }

    private void init(@NonNull Context context, @NonNull FrameLayout layout, @NonNull ImmersiveRedirectionView redirectionView, @NonNull FrameLayout headerView, @NonNull ImmersiveRightHeadView rightHeadView, IVideoProvider videoProvider) {
        mContext = context;
        mLayout = layout;
        this.redirectionView = redirectionView;
        this.headerView = headerView;
        this.rightHeadView = rightHeadView;
        this.videoProvider = videoProvider;
    }

    /**
     * Only stores the views and the provider; nothing is bound or registered until bind is called.
     */
    public static ImmersiveRedirectionHeaderViewHelper attach(@NonNull Context context, @NonNull FrameLayout layout, @NonNull ImmersiveRedirectionView redirectionView, @NonNull FrameLayout headerView, @NonNull ImmersiveRightHeadView rightHeadView, IVideoProvider videoProvider) {
        ImmersiveRedirectionHeaderViewHelper loadRedirectionHelper = new ImmersiveRedirectionHeaderViewHelper();
        loadRedirectionHelper.init(context, layout, redirectionView, headerView, rightHeadView, videoProvider);
        return loadRedirectionHelper;
    }

    /**
     * True only when the article is non-null, its redirection style from RedirectionConfigUtils
     * equals 2, and its bean holds a live room with a non-empty room id.
     */
    private boolean checkValidLiveGuideData(Article article) {
        return article != null
            && isLiveRedirection(article)
            && hasValidLiveRoom(article);
    }

    /**
     * Returns an empty string for any article that fails these checks, so callers test for
     * emptiness instead of null before using the id.
     */
    private String getLiveRoomId(Article article) {
        if (hasValidLiveRoom(article) && checkValidLiveGuideData(article)) {
            return article.getBean().liveRoom.getRoomId();
        }
        return "";
    }

    /**
     * 文章信息入口
     */
    public void bind(Article dataItem, Article dockerItem) {
        // Unsubscribes while the previous redirectionData is still in place; the room id to
        // unregister is read from that field, so this must run before the field is overwritten.
        removeLiveStatusListener();
        this.redirectionData = dataItem;
        this.article = dockerItem;
        // Valid data subscribes and hooks the header view's attach callback; invalid data goes
        // through unbind, which clears lastStatus and stops the animation but keeps the new
        // articles in the fields.
        boolean checkValidLiveGuideData = checkValidLiveGuideData(dataItem);
        MediaTrackerHelper.reportLog("ImmersiveRedirectionHeaderViewHelper.bind checkValidLiveGuideData =  " + checkValidLiveGuideData + ",  title = " + ArticleHelper.getArticleTitle(article));
        if (checkValidLiveGuideData) {
            setupLiveStatusListener();
            registerAttachListener();
        } else {
            unbind();
        }
    }

    /**
     * 是否已加载跳转数据
     */
    public boolean hasLoadedBizGuideView() {
        // Only tests that a redirection article is held; reset sets it back to null.
        return redirectionData != null;
    }

    /**
     * 直播view 点击事件
     */
    public boolean interceptRightHeadViewClick(View v) {
        // The clicked view is not inspected; the answer is the same as needInterceptOriginal.
        return needInterceptOriginal();
    }

    /**
     * 更新 UpdateFloatingSetting
     */
    private void updatePlayerFloatingSetting() {
        // Applies the host article's click-floating flag to the player setting only when the flag
        // string is non-empty; Boolean.valueOf turns any text other than "true" (ignoring case)
        // into false.
        if (videoProvider != null && videoProvider.getVideoSource() != null && videoProvider.getVideoSource().getPlayerSetting() != null) {
            if (!StringUtil.isEmptyWithNull(ArticleUtil.getClickFloatingBtnShowFloating(article))) {
                videoProvider.getVideoSource().getPlayerSetting().setOnlyClickFloatingBtnShowFloatingWhenActivityDestroy(Boolean.valueOf(ArticleUtil.getClickFloatingBtnShowFloating(article)));
            }
        }
    }

    /**
     * state 全屏
     */
    public boolean isFullScreenState() {
        if (videoProvider != null) {
            // The cast assumes the provider returns a DisplayStatus for this class key; a null
            // state yields false.
            PlayerExtendStateData.DisplayStatus currentState = (PlayerExtendStateData.DisplayStatus) videoProvider.getState(PlayerExtendStateData.DisplayStatus.class);
            return currentState == PlayerExtendStateData.DisplayStatus.FullScreen;
        } else {
            return false;
        }
    }

    /**
     * state 清屏
     */
    public boolean isClearScreenState() {
        if (videoProvider != null) {
            IState currentState = videoProvider.getState(PlayerExtendStateData.ClearScreenStatus.class);
            // A null state, or one of another type, falls through to false.
            if (currentState instanceof PlayerExtendStateData.ClearScreenStatus) {
                return currentState == PlayerExtendStateData.ClearScreenStatus.ClearScreenOn;
            }
        }
        return false;
    }

    /**
     * 判断 跳转样式是否为直播
     */
    private boolean isLiveRedirection(Article dataItem) {
        return RedirectionConfigUtils.getRedirectionStyle(dataItem) == 2;
    }

    /**
     * 判断 直播间数据是否有效
     */
    private boolean hasValidLiveRoom(Article article) {
        // Null-safe walk down article, bean, live room and room id; a null or empty id counts as
        // invalid.
        return article != null && article.getBean() != null && article.getBean().liveRoom != null && !StringUtil.isEmptyWithNull(article.getBean().liveRoom.getRoomId());
    }

    /**
     * 是否需要拦截原 View 布局逻辑
     */
    public boolean needInterceptOriginal() {
        // Needs both valid live data and a last status that the adapter reports as living; right
        // after unbind lastStatus is -1, so the result stays false until a status is derived
        // again.
        boolean needIntercept = checkValidLiveGuideData(redirectionData) && LiveRoomStatusAdapter.isLivingStatus(lastStatus);
        MediaTrackerHelper.reportLog("ImmersiveRedirectionHeaderViewHelper.needInterceptOriginal needInterceptOriginal = " + needIntercept + " , mLastStatus = " + lastStatus + " , title = " + ArticleHelper.getArticleTitle(article));
        return needIntercept;
    }

    @Override
    public void onStatusChanged(@NonNull LiveRoomStatusBean statusBean) {
        MediaTrackerHelper.reportLog("ImmersiveRedirectionHeaderViewHelper.onStatusChanged statusBean = " + GsonUtil.toJson(statusBean) + ", title = " + ArticleHelper.getArticleTitle(article));
        // When the style is no longer live, unbind drops the subscription without the hiding
        // transition that reset performs.
        if (!isLiveRedirection(redirectionData)) {
            MediaTrackerHelper.reportLog("ImmersiveRedirectionHeaderViewHelper.onStatusChanged isLiveRedirection false , title = " + ArticleHelper.getArticleTitle(article));
            unbind();
            return;
        }

        String roomId = getLiveRoomId(redirectionData);
        // Pushes for any other room, or pushes that arrive while no valid room id is bound, are
        // ignored without touching state.
        if (StringUtil.isEmptyWithNull(roomId) || !StringUtil.equals(roomId, statusBean.roomId)) {
            MediaTrackerHelper.reportLog("ImmersiveRedirectionHeaderViewHelper.onStatusChanged roomId = " + roomId + ", not equal statusBean.roomId " + statusBean.roomId + " , title = " + ArticleHelper.getArticleTitle(article));
            return;
        }
        // 更新缓存的直播间信息
        LiveRoom liveRoom = redirectionData.getBean().liveRoom;
        // Computed before the cached room is overwritten below, so the start-time comparison sees
        // the old value; either the bean's own flag or a differing start time counts as a time
        // change.
        boolean timeChanged = statusBean.timeChanged | (statusBean.startTime != liveRoom.getStartTime());
        // 更新本地的定时器操作
        if (preToLivingStrategy != null) {
            // Runs before the cache update. refresh compares the new start time with its own
            // room's start time and returns early when they are equal; otherwise it stops the
            // timer and restarts it only for a pre status.
            preToLivingStrategy.refresh(statusBean.startTime, statusBean.liveStatus);
        }
        liveRoom.setLiveStatusInfo(statusBean.startTime, statusBean.liveStatus);
        // The status is saved to the feeds data service only when the channel id maps to a known
        // channel type.
        ChannelType channelType = ChannelTypeFinder.find(redirectionData.getChannelId(), null);
        if (channelType != null) {
            Services.get(IFeedsDataService.class).saveLiveRoomStatus(channelType, redirectionData.getId(), new com.calteno.open.feeds.model.api.bean.db.LiveRoomStatus(statusBean.liveStatus, statusBean.startTime));
        }
        @LiveRoomStatus int newStatus = LiveRoomStatusAdapter.adapt(statusBean.liveStatus, statusBean.startTime);
        // A final status hides everything, unsubscribes and drops both articles through reset.
        // Otherwise UI work runs only when the status or the start time changed: a push with the
        // same status and start time ends after the cache update and the optional save.
        if (LiveRoomStatusAdapter.isLiveRoomFinalState(newStatus)) {
            reset();
        } else {
            boolean statusChanged = newStatus != lastStatus;
            if (statusChanged || timeChanged) {
                MediaTrackerHelper.reportLog("ImmersiveRedirectionHeaderViewHelper.onStatusChanged newStatus = " + newStatus + ", mLastStatus = " + lastStatus + "statusChanged = " + statusChanged + " , timeChanged = " + timeChanged + " , title = " + ArticleHelper.getArticleTitle(article));
                // The transition reads the old lastStatus, so it must run before lastStatus is
                // overwritten; isFromPreToLivingStatus depends on that pair.
                handleStatusTransition(lastStatus, newStatus);
                lastStatus = newStatus;
                if (redirectionView != null) {
                    redirectionView.bindData(redirectionData, article);
                }
            }
        }
    }

    @Override
    public void onLiveRoomOffline(@NonNull LiveRoomStatusBean statusBean) {
        MediaTrackerHelper.reportLog("ImmersiveRedirectionHeaderViewHelper.onLiveRoomOffline statusBean = " + GsonUtil.toJson(statusBean) + ", title = " + ArticleHelper.getArticleTitle(article));
        // Only beans that report themselves offline are handled; others return without change.
        if (!statusBean.isLiveRoomOffline()) {
            MediaTrackerHelper.reportLog("ImmersiveRedirectionHeaderViewHelper.onLiveRoomOffline isLiveRoomOffline false , title = " + ArticleHelper.getArticleTitle(article));
            return;
        }
        if (!isLiveRedirection(redirectionData)) {
            MediaTrackerHelper.reportLog("ImmersiveRedirectionHeaderViewHelper.onLiveRoomOffline isLiveRedirection false , title = " + ArticleHelper.getArticleTitle(article));
            // Hides the views (target status -1) before unbinding; unlike reset, this keeps the
            // articles in the fields.
            handleStatusTransition(lastStatus, -1);
            unbind();
            return;
        }

        String roomId = getLiveRoomId(redirectionData);
        if (StringUtil.isEmptyWithNull(roomId) || !StringUtil.equals(roomId, statusBean.roomId)) {
            MediaTrackerHelper.reportLog("ImmersiveRedirectionHeaderViewHelper.onLiveRoomOffline roomId = " + roomId + ", not equal statusBean.roomId " + statusBean.roomId + " , title = " + ArticleHelper.getArticleTitle(article));
            return;
        }
        // An offline push for the bound room is treated like a final status.
        reset();
    }

    /**
     * 隐藏跳转视图并清空数据
     */
    public void reset() {
        MediaTrackerHelper.reportLog("ImmersiveRedirectionHeaderViewHelper.reset mLastStatus = " + lastStatus + " , title = " + ArticleHelper.getArticleTitle(article));
        // 走隐藏
        handleStatusTransition(lastStatus, -1);
        unbind();
        redirectionData = null;
        article = null;
    }

    /**
     * 清除本地数据 取消注册监听事件
     */
    public void unbind() {
        // Leaves redirectionData, article and the attach listener on the header view in place.
        MediaTrackerHelper.reportLog("ImmersiveRedirectionHeaderViewHelper.unbind checkValidLiveGuideData = " + checkValidLiveGuideData(redirectionData) + " , mLastStatus = " + lastStatus + " , title = " + ArticleHelper.getArticleTitle(article));
        lastStatus = -1;
        removeLiveStatusListener();
        playRightHeaderLivingAnimation(false);
    }

    /**
     * 展示view 转换逻辑
     *
     * @param lastStatus 上次状态
     * @param newStatus  新的状态
     */
    private void handleStatusTransition(@LiveRoomStatus int lastStatus, @LiveRoomStatus int newStatus) {
        // Three cases. A living status, or a move from pre to living as judged by the adapter,
        // hides the redirection view and starts the living animation. A pre status shows the
        // redirection view. Anything else, including -1, hides the view and stops the animation.
        if (LiveRoomStatusAdapter.isLivingStatus(newStatus) || LiveRoomStatusAdapter.isFromPreToLivingStatus(lastStatus, newStatus)) {
            // 播放动画逻辑
            updateLiveDirectionVisible(false);
            playRightHeaderLivingAnimation(true);
            // Only the living branch pushes the floating-window flag to the player.
            updatePlayerFloatingSetting();
        } else if (LiveRoomStatusAdapter.isPreStatus(newStatus)) {
            //倒计时
            updateLiveDirectionVisible(true);
            playRightHeaderLivingAnimation(false);
        } else {
            updateLiveDirectionVisible(false);
            playRightHeaderLivingAnimation(false);
        }
    }

    private void playRightHeaderLivingAnimation(boolean playAnimation) {
        MediaTrackerHelper.reportLog("ImmersiveRedirectionHeaderViewHelper.rightHeaderViewPlayLivingAnimation playAnimation = " + playAnimation + " , mRightHeadView = " + (rightHeadView != null && rightHeadView.canShow()) + " , title = " + ArticleHelper.getArticleTitle(article));
        // Nothing happens when the right head view is missing or reports that it cannot show.
        if (rightHeadView != null && rightHeadView.canShow()) {
            rightHeadView.showLivingAnimation(playAnimation);
        }
    }

    private void updateLiveDirectionVisible(boolean visible) {
        MediaTrackerHelper.reportLog("ImmersiveRedirectionHeaderViewHelper.updateLiveDirectionVisible visible = " + visible + " , mRedirectionView = " + (redirectionView != null && redirectionView.canShow()) + " , title = " + ArticleHelper.getArticleTitle(article));
        if (redirectionView != null) {
            // The UI refresh receives the requested value, and only the later setVisible call is
            // masked by canShow and the full-screen and clear-screen states; a pre status in full
            // screen therefore refreshes the view but keeps it hidden.
            redirectionView.refreshUIIfNeed(visible);
            visible = visible & redirectionView.canShow() & !isFullScreenState() & !isClearScreenState();
            redirectionView.setVisible(visible);
        }
    }

    /**
     * 更新头部布局
     */
    public void updateHeaderView() {
        // Acts only while the living state is held, and leaves a visible header alone in
        // clear-screen or full-screen state.
        boolean isHeaderVisible = headerView != null && headerView.getVisibility() == View.VISIBLE;
        if (rightHeadView != null) {
            if (needInterceptOriginal()) {
                MediaTrackerHelper.reportLog("ImmersiveRedirectionHeaderViewHelper.updateHeaderView mLastStatus = " + lastStatus + " , mRightHeadView.canShow() = " + rightHeadView.canShow() + " , title = " + ArticleHelper.getArticleTitle(article));
                if (isHeaderVisible && (isClearScreenState() || isFullScreenState())) {
                    return;
                }
                rightHeadView.hideSubscribeView();

                // Passing lastStatus as both old and new re-applies the current layout without
                // changing state, rechecking visibility against the present screen mode.
                handleStatusTransition(lastStatus, lastStatus);
            }
        }
    }

    /**
     * 注册订阅通知
     */
    private void setupLiveStatusListener() {
        // The status is first derived from the cached live room; a room already in its final state
        // is reset instead of subscribed.
        if (!checkValidLiveGuideData(redirectionData)) {
            MediaTrackerHelper.reportLog("ImmersiveRedirectionHeaderViewHelper.setupLiveStatusListener checkValidLiveGuideData false , title = " + ArticleHelper.getArticleTitle(article));
            return;
        }
        LiveRoom liveRoom = redirectionData.getBean().liveRoom;
        @LiveRoomStatus int newStatus = LiveRoomStatusAdapter.adapt(liveRoom.getLiveStatus(), liveRoom.getStartTime());
        MediaTrackerHelper.reportLog("ImmersiveRedirectionHeaderViewHelper.setupLiveStatusListener mLastStatus = " + lastStatus + ", newStatus = " + newStatus + ", title = " + ArticleHelper.getArticleTitle(article));
        if (LiveRoomStatusAdapter.isLiveRoomFinalState(newStatus)) {
            // 直播间已处于终态
            reset();
        } else {
            // As in onStatusChanged, the transition uses the old lastStatus before it is replaced.
            handleStatusTransition(this.lastStatus, newStatus);
            this.lastStatus = newStatus;
            // 必须先清除在注册
            removeLiveStatusListener();
            // Registration is keyed by room id; the strategy keeps this live room instance and
            // updates its start time and status in refresh.
            LiveRoomStatusService.instance().registerStatusChangedListener(liveRoom.getRoomId(), this);
            preToLivingStrategy = new LiveRoomStatusPreToLivingStrategy(liveRoom, this);
            preToLivingStrategy.start();
        }
    }

    /**
     * 取消订阅通知，同时也取消预告到起播的倒计时
     */
    private void removeLiveStatusListener() {
        // When redirectionData no longer yields a room id, nothing is unregistered and the
        // strategy is kept. bind and reset therefore reach this method before redirectionData
        // changes.
        String roomId = getLiveRoomId(redirectionData);
        if (!StringUtil.isEmptyWithNull(roomId)) {
            LiveRoomStatusService.instance().unRegisterStatusChangedListener(roomId, this);
            if (preToLivingStrategy != null) {
                // release also unregisters the app-state listener, so a released strategy no
                // longer restarts when the app returns to the foreground.
                preToLivingStrategy.release();
                preToLivingStrategy = null;
            }
        }
    }

    private void registerAttachListener() {
        // Ensure the attach state listener is registered only once
        headerView.removeOnAttachStateChangeListener(this);
        headerView.addOnAttachStateChangeListener(this);
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        MediaTrackerHelper.reportLog("ImmersiveRedirectionHeaderViewHelper.onViewAttachedToWindow mRedirectionData = " + (redirectionData != null) + " , mArticle = " + (article != null) + ", mLastStatus = " + lastStatus + ", title = " + ArticleHelper.getArticleTitle(article));
        // Re-attaching the header re-runs bind with the cached articles, which derives the status
        // again and re-subscribes; after reset both fields are null and nothing happens.
        if (checkValidLiveGuideData(redirectionData)) {
            if (this.article != null) {
                bind(redirectionData, article);
            }
        }
    }

    /**
     * Detaching does nothing, so the subscription and the timer stay active while the header is
     * off the window.
     */
    @Override
    public void onViewDetachedFromWindow(View v) {
    }

    public void performRedirectionWholeClick() {
        // Ignored when no redirection article is held.
        if (redirectionView != null && redirectionData != null) {
            redirectionView.performRedirectionWholeClick(redirectionData);
        }
    }

    /**
     * 实际通过推算得出状态
     */
    public static class LiveRoomStatusPreToLivingStrategy implements AppStateListener {
        /**
         * Room whose start time and status drive the timer; refresh updates it in place.
         */
        @NonNull
        private final LiveRoom liveRoom;
        /**
         * Handler named after the room id, used only to post and cancel the start-time task.
         */
        private final HandlerEx handler;
        /**
         * Set to null by release; the task and onEnterForeground both check it, so a released
         * strategy neither fires nor restarts.
         */
        private OnStatusChangedListener listener;
        private boolean started;
        /**
         * Set only on entering the background, so onEnterForeground restarts only a timer that the
         * background paused, not one stopped by refresh.
         */
        private boolean pausedByBackground;
        private final Runnable preLivingTask = new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    Logger.d("ImmersiveRedirectionHeaderViewHelper", "预告到起播定时任务执行 ");
                    // Clears any other pending post of this task before delivering. The synthetic
                    // bean carries liveStatus 0, the room's start time and its room id, and is
                    // handled like a server push.
                    handler.removeCallbacks(this);

                    LiveRoomStatusBean statusBean = new LiveRoomStatusBean();
                    statusBean.liveStatus = 0;
                    statusBean.startTime = liveRoom.getStartTime();
                    statusBean.roomId = liveRoom.getRoomId();
                    listener.onStatusChanged(statusBean);
                }
            }
        };

        /**
         * Registers for app foreground and background callbacks at construction; release is the
         * only place that unregisters.
         */
        LiveRoomStatusPreToLivingStrategy(@NonNull LiveRoom liveRoom, @NonNull OnStatusChangedListener listener) {
            AppLifeCycleMonitor.registerAppStateListener(this);
            this.handler = new HandlerEx("live_room_status_pre_to_living_strategy_" + liveRoom.getRoomId());
            this.liveRoom = liveRoom;
            this.listener = listener;
        }

        void markPausedByBackground() {
            this.pausedByBackground = true;
        }

        boolean isPausedByBackground() {
            return this.pausedByBackground;
        }

        /**
         * Clears the background flag and schedules again from the current time.
         */
        void start() {
            this.started = true;
            this.pausedByBackground = false;
            schedulePreLivingCheck();
        }

        void stop() {
            this.started = false;
            this.handler.removeCallbacks(preLivingTask);
        }

        @Override
        public void onEnterBackground() {
            markPausedByBackground();
            stop();
        }

        @Override
        public void onEnterForeground() {
            if (listener != null && isPausedByBackground()) {
                start();
            }
        }

        /**
         * Any earlier post is cancelled first, so repeated starts leave at most one pending task.
         * A task is posted only when the adapter derives status 0 and the start time is not in the
         * past: a start time 30000 ms after the LWP or system time posts with a 30000 ms delay,
         * while a difference of -500 posts nothing.
         */
        private void schedulePreLivingCheck() {
            handler.removeCallbacks(preLivingTask);
            @LiveRoomStatus int currentStatus = LiveRoomStatusAdapter.adapt(liveRoom.getLiveStatus(), liveRoom.getStartTime());
            if (currentStatus == 0) {
                long lwpTime = AndTools.getLwpOrSystemTime();
                long delayTime = liveRoom.getStartTime() - lwpTime;
                Logger.d("ImmersiveRedirectionHeaderViewHelper", "come start pre delayTime =" + delayTime);
                if (delayTime >= 0) {
                    handler.postDelayed(preLivingTask, delayTime);
                }
            }
        }

        /**
         * 刷新状态
         */
        public void refresh(long newTime, int newLiveStatus) {
            // An unchanged start time leaves the timer as it is, even if the live status differs;
            // otherwise the cache is updated, the timer is stopped, and it is restarted only for a
            // pre status.
            if (liveRoom.getStartTime() == newTime) {
                return;
            }
            liveRoom.setLiveStatusInfo(newTime, newLiveStatus);
            stop();
            if (LiveRoomStatusAdapter.isPreStatus(newLiveStatus)) {
                start();
            }
        }

        /**
         * Reusing onEnterBackground cancels the pending task; listener is nulled last, so the task
         * and the foreground callback do nothing afterwards.
         */
        public void release() {
            AppLifeCycleMonitor.unregisterAppStateListener(this);
            onEnterBackground();
            listener = null;
        }
    }
}
