/*
 * Feed card view that shows a live room's cover and, once playback starts, hosts the shared
 * player's video view on top of it. bind attaches an Article, derives a live status from its live
 * room, rebinds the cover and picks a video manager: the channel video manager for status 3, the
 * live player manager otherwise. Playback starts from a cover click or autoPlay, both of which
 * reach playVideo through onCoverClicked unless a video view is already attached. The anchor
 * callbacks onBindPlayer and onUnBindPlayer add or remove the child tagged DEFAULT_VIDEO_VIEW_ID,
 * and that child's presence is what the other methods test to decide whether this card is playing.
 * While playing, the card listens for live room status changes and stops playback when the adapted
 * status is 2.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.live;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.feeds.channel.widget.video.ICardVideoAnchor;
import com.alibaba.android.uc.business.feeds.channel.widget.video.OnVideoPlayListener;
import com.alibaba.android.uc.business.feeds.channel.widget.video.common.AbstractWidgetVideoManager;
import com.alibaba.android.uc.business.feeds.channel.widget.video.common.ChannelVideoManager;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.liveroom.helper.LiveRoomDataHelper;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatusAdapter;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatusBean;
import com.alibaba.android.uc.business.liveroom.service.LiveRoomStatusService;
import com.alibaba.android.uc.business.liveroom.service.OnStatusChangedListener;
import com.alibaba.android.uc.business.liveroom.tracker.LiveRoomTraceUtil;
import com.alibaba.android.uc.business.liveroom.tracker.LiveRoomTracker;
import com.alibaba.android.uc.business.singlechannel.ChannelTypeFinder;
import com.alibaba.android.uc.business.tracker.FeedsTracker;
import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventCenter;
import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventId;
import com.alibaba.android.uc.framework.core.broadcast.IEventReceiver;
import com.alibaba.android.uc.framework.core.environment.BroadcastHub;
import com.alibaba.android.uc.framework.core.environment.STActivityContext;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.framework.core.environment.windowmanager.gesture.WindowSwipeHelper;
import com.alibaba.android.uc.framework.ui.widget.TabPager;
import com.alibaba.android.uc.framework.ui.widget.customview.RatioFrameLayout;
import com.alibaba.android.uc.service.base.Services;
import com.calteno.open.feeds.model.api.bean.ChannelType;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.LiveScene;
import com.calteno.open.feeds.model.api.bean.db.LiveRoomStatus;
import com.calteno.open.feeds.model.api.service.IFeedsDataService;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.storage.PreferencesUtils;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.foundation.utils.ui.ViewUtils;
import com.calteno.open.video.VideoView;
import com.calteno.open.video.bean.VideoSource;

import java.util.ArrayList;

/**
 * Acts as the video anchor the managers play into, a live room status listener, a swipe and tab
 * pager scroll participant, and a broadcast receiver used only for the activity resume event.
 */
public class STLivePlayerWidgetV2 extends RatioFrameLayout implements ICardVideoAnchor, OnStatusChangedListener, WindowSwipeHelper.IScrollable, TabPager.ScrollableChildView, IEventReceiver {
    private static final String TAG = "STLivePlayerWidgetV2";
    /**
     * Generated once and shared by every instance; each card looks up its own video child by this
     * ID, so isVideoViewAttached, autoPlay and pauseAndRemoveVideoView all depend on onBindPlayer
     * setting it.
     */
    protected static final int DEFAULT_VIDEO_VIEW_ID = ViewUtils.generateViewId();

    private OnVideoPlayListener videoPlayListener;
    private STLiveHintWidget hintWidget;
    /**
     * Set by setFromItemClick; while true, detaching keeps the status listener registered. It is
     * cleared on the next activity resume.
     */
    private boolean fromItemClick;
    protected AbsLiveCoverWidgetV2 mCoverWidget;
    protected Article mCardData;
    /**
     * Status computed at bind time; it selects the manager (3 uses the channel manager), drives
     * isLiveReady (1 or 3) and blocks the rebind in bind when it is 2.
     */
    private int liveStatus = 0;

    /**
     * Null until the first bind; changeMute, autoPlay, onHidden and pauseAndRemoveVideoView use it
     * without a null check, so they require bind to have run.
     */
    private AbstractWidgetVideoManager videoManager;
    /**
     * Both managers are singletons, so every card shares the same player state and must check
     * isCurrentArticle before acting on it.
     */
    private STLiveWidgetPlayerManager playerManager = STLiveWidgetPlayerManager.getInstance();
    private ChannelVideoManager channelVideoManager = ChannelVideoManager.getInstance();
    private IObserver observer;

    private ArrayList<LiveScene> liveScenes;
    /**
     * View ID reported by reportScrollViewId; 0 until reported.
     */
    private int scrollViewId;

    /**
     * The biz type and scene type are written to the shared singletons on each construction, so
     * they affect every card, not only this one.
     */
    public STLivePlayerWidgetV2(@NonNull Context context, IObserver observer) {
        super(context);
        playerManager.setLiveBizType(VideoSource.LiveBizType.LIVE_BIZ_FEEDS);
        channelVideoManager.setVideoSceneType("video_scene_list");
        Logger.e(TAG, "on Create STLivePlayerWidget");
        this.observer = observer;
        initViews(context);
    }

    private void initViews(Context context) {
        mCoverWidget = onCreateCover(context);
        addView(mCoverWidget, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        initHintWidget(getContext());
    }

    @Override
    public int getTabIndex() {
        return 0;
    }

    @Override
    public void onTabIndexUpdated(int oldIndex, int newIndex) {
    }

    /**
     * Requires mCardData to be set. liveScenes is only overwritten when the bean has a live room,
     * so a card without one keeps the previous value; a non-playable card disables clicks rather
     * than clearing a listener set by an earlier bind.
     */
    private void updateCover() {
        if (mCoverWidget == null) {
            return;
        }
        mCoverWidget.setVisibility(View.VISIBLE);
        mCoverWidget.bind(mCardData);
        if (mCardData.getBean() != null && mCardData.getBean().liveRoom != null) {
            liveScenes = mCardData.getBean().liveRoom.getLiveScenes();
        }
        if (mCardData.getBean() != null && mCardData.getBean().playable) {
            mCoverWidget.setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    onCoverClicked(false);
                }
            });
        } else {
            mCoverWidget.setClickable(false);
        }
    }

    /**
     * A full-screen player is left untouched, so the view stays attached and keeps playing while
     * full screen.
     */
    private void pauseAndRemoveVideoView(boolean pause) {
        if (videoManager.isFullScreen()) {
            return;
        }
        if (pause) {
            videoManager.pause();
        }
        View oldVideoView = findViewById(DEFAULT_VIDEO_VIEW_ID);
        if (oldVideoView != null) {
            removeView(oldVideoView);
        }
    }

    /**
     * Cards are reused in lists, so the shared manager may hold another card's article; this
     * compares the manager's article ID with the bound card's and returns false when there is no
     * manager, no article or no bound card.
     */
    private boolean isCurrentArticle() {
        if (videoManager != null) {
            Article article = (Article) videoManager.getArticle();
            if (article != null && mCardData != null) {
                return StringUtil.equals(article.getId(), mCardData.getId());
            }
        }
        return false;
    }

    /**
     * Registers for the resume broadcast of the hosting activity; silently does nothing when no
     * activity context or activity can be found.
     */
    private void registerActivityResumeListener() {
        STActivityContext activityContext = STAppContext.instance().getActivityContextSafe(getContext());
        if (activityContext == null) {
            return;
        }
        final Activity activity = activityContext.getActivity();
        if (activity == null) {
            return;
        }
        BroadcastEventCenter eventCenter = BroadcastHub.get(activity);
        if (eventCenter != null) {
            eventCenter.register(this, BroadcastEventId.ActivityId.ON_ACTIVITY_RESUME);
        }
    }

    /**
     * Only rooms whose status is not final per LiveRoomStatusAdapter get a listener.
     */
    private void registerLiveStatusListener() {
        if (!LiveRoomStatusAdapter.isLiveRoomFinalState(liveStatus)) {
            LiveRoomStatusService.instance().registerStatusChangedListener(mCardData.getId(), this);
        }
    }

    private void unregisterActivityResumeListener() {
        STActivityContext activityContext = STAppContext.instance().getActivityContextSafe(getContext());
        if (activityContext == null) {
            return;
        }
        final Activity activity = activityContext.getActivity();
        if (activity == null) {
            return;
        }
        BroadcastEventCenter eventCenter = BroadcastHub.get(activity);
        if (eventCenter != null) {
            eventCenter.unregister(this, BroadcastEventId.ActivityId.ON_ACTIVITY_RESUME);
        }
    }

    private void setHintViewVisibility(int visibility) {
        if (hintWidget == null) {
            return;
        }
        hintWidget.setVisibility(visibility);
    }

    /**
     * With the video view already attached, playback resumes through start(true) and the listener
     * is told true; otherwise the cover click path runs with userControl true.
     */
    public void autoPlay() {
        if (findViewById(DEFAULT_VIDEO_VIEW_ID) != null) {
            videoManager.start(true);
            registerLiveStatusListener();
            // On the cover click path playVideo notifies the listener itself.
            if (videoPlayListener != null) {
                videoPlayListener.onVideoPlay(true);
            }
        } else {
            onCoverClicked(true);
        }
    }

    /**
     * The status listener for the previous article is removed only when the ID changes, so
     * rebinding the same article keeps its registration; non-Article data is ignored.
     */
    public void bind(AbstractCardData cardData) {
        Logger.d(TAG, "bind");
        AssertUtil.mustNotNull(cardData);
        if (cardData == null || !(cardData instanceof Article)) {
            return;
        }
        if (mCardData != null) {
            if (!StringUtil.equals(mCardData.getId(), cardData.getId())) {
                LiveRoomStatusService.instance().unRegisterStatusChangedListener(mCardData.getId(), this);
            }
        }
        mCardData = (Article) cardData;
        // Requires the bean to be present, since its live room is read without a null check.
        liveStatus = LiveRoomTracker.getLiveRoomStatus(mCardData.getBean().liveRoom);
        updateCover();
        videoManager = getVideoManager(liveStatus);
        // Reattaches the shared player's view when the manager is playing this card's article but
        // this card has no video child, for example when a recycled card is bound again to the
        // playing article; skipped in full screen and when the status is 2.
        if (videoManager.getVideoProvider() != null && isCurrentArticle()
                && !isVideoViewAttached() && !videoManager.isFullScreen() && liveStatus != 2) {
            videoManager.getVideoProvider().reBindVideoView(this);
            Logger.d(TAG, "rebind" + mCardData.getTitle());
        }
    }

    public void changeMute(boolean mute) {
        videoManager.setMute(mute);
    }

    public boolean checkIsSwitchScreen() {
        if (videoManager != null && isCurrentArticle()) {
            return videoManager.getIsSwitchScreen();
        }
        return false;
    }

    /**
     * Claims the touch only while a video is attached and the raw screen point lies inside the
     * visible scrollable child's screen rectangle.
     */
    @Override
    public boolean determineTouchEventPriority(MotionEvent event) {
        if (isVideoViewAttached()) {
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            View scrollableView = findViewById(scrollViewId);
            if (scrollableView != null && scrollableView.getVisibility() == View.VISIBLE) {
                Rect rect = ViewUtils.getViewScreenLocation(scrollableView);
                return rect.contains(x, y);
            }
        }
        return false;
    }

    /**
     * Status 3 maps to the channel video manager; every other value, including the initial 0, maps
     * to the live player manager.
     */
    public AbstractWidgetVideoManager getVideoManager(int liveStatus) {
        if (liveStatus == 3) {
            return channelVideoManager;
        }
        return playerManager;
    }

    @Override
    public int getVideoViewBottom() {
        return getBottom();
    }

    /**
     * Builds the scrollable child's area in this view's coordinates: horizontally its left and
     * right widened by 300, vertically the difference of global tops plus its height. Example:
     * left 40, width 200, child top 500, this top 300, height 100 gives (-260, 200, 540, 300), so
     * (100, 250) is inside and the result is false. With no such child every point counts as an
     * edge.
     */
    @Override
    public boolean isLeftEdge(int x, int y) {
        View scrollableView = findViewById(scrollViewId);
        if (scrollableView == null) {
            return true;
        }
        Rect location = new Rect();
        getGlobalVisibleRect(location);
        Rect scrollableViewLocation = new Rect();
        scrollableView.getGlobalVisibleRect(scrollableViewLocation);
        // horizontal margin around the scrollable view that still counts as inside it
        int space = 300;
        Rect scrollableViewGlobalLocation = new Rect(
                scrollableView.getLeft() - space,
                scrollableViewLocation.top - location.top,
                scrollableView.getLeft() + scrollableView.getWidth() + space,
                scrollableViewLocation.top - location.top + scrollableView.getHeight());
        if (scrollableViewGlobalLocation.contains(x, y)) {
            return false;
        } else {
            return true;
        }
    }

    public boolean isLiveFinish() {
        return LiveRoomStatusAdapter.isLiveRoomFinalState(liveStatus);
    }

    public boolean isLiveReady() {
        return liveStatus == 1 || liveStatus == 3;
    }

    @Override
    public boolean isTopEdge(int x, int y) {
        return true;
    }

    @Override
    public boolean isVideoViewAttached() {
        return findViewById(DEFAULT_VIDEO_VIEW_ID) != null;
    }

    /**
     * Added after the cover and hint widget, so the video view draws above both; its ID is what
     * marks this card as playing.
     */
    @Override
    public void onBindPlayer(VideoView videoView) {
        Logger.d(TAG, "attachVideo videoView = " + videoView);
        View view = videoView.getVideoView();
        view.setId(DEFAULT_VIDEO_VIEW_ID);
        addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    protected AbsLiveCoverWidgetV2 onCreateCover(Context context) {
        return new STLiveCoverWidgetV2(context);
    }

    public void onDetach() {
        Logger.d(TAG, "onDetach");
        releaseOnDetach();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onDetach();
    }

    /**
     * Pauses only when this card holds the video view, so hiding an idle card leaves another
     * card's playback alone.
     */
    public void onHidden() {
        Logger.d(TAG, "onHidden");
        if (isVideoViewAttached()) {
            videoManager.pause();
        }
    }

    /**
     * The resume event clears fromItemClick and the receiver unregisters itself, so it acts once
     * per setFromItemClick.
     */
    @Override
    public void onReceiveEvent(int eventId, Message msg) {
        if (eventId == BroadcastEventId.ActivityId.ON_ACTIVITY_RESUME) {
            fromItemClick = false;
            unregisterActivityResumeListener();
        }

    }

    /**
     * Only acts when the shared manager is on this card's article and not in full screen; the view
     * is removed, which also pauses, before the manager is destroyed.
     */
    public void onStartScrap() {
        if (!isCurrentArticle()) {
            return;
        }
        if (videoManager.isFullScreen()) {
            return;
        }
        removeVideoView();
        videoManager.destroy();
    }

    /** An offline notice carries the room's final status: handled like a status change. */
    @Override
    public void onLiveRoomOffline(@NonNull LiveRoomStatusBean status) {
        onStatusChanged(status);
    }

    @Override
    public void onStatusChanged(@NonNull LiveRoomStatusBean status) {
        mCoverWidget.onStatusChanged(status);
        mCardData.getBean().liveRoom.setLiveStatusInfo(status.startTime, status.liveStatus);
        // The status is persisted only when the card's channel type resolves; the in-memory card
        // data is updated either way.
        ChannelType channelType = ChannelTypeFinder.find(mCardData.getChannelType());
        if (channelType != null) {
            Services.get(IFeedsDataService.class).saveLiveRoomStatus(channelType, mCardData.getId(), new LiveRoomStatus(status.liveStatus, status.startTime));
        }
        // The raw status and start time are adapted to the same scale as liveStatus; on 2 playback
        // stops and any multi or full screen mode is left.
        int liveRoomStatus = LiveRoomStatusAdapter.adapt(status.liveStatus, status.startTime);
        if (liveRoomStatus == 2) {
            stop();
            processFullAndMultiScreen();
        }
    }

    /**
     * Pauses only if the view was playing, then removes it; the switch screen flag is reset
     * through the delayed setter.
     */
    @Override
    public void onUnBindPlayer(VideoView videoView) {
        Logger.d(TAG, "onUnBindPlayer videoView = " + videoView);
        setIsSwitchScreen(false);
        pauseAndRemoveVideoView(videoView.isPlaying());
    }

    /**
     * Only applies to the live player manager: multi-screen is exited and full screen switched off
     * before removal, because pauseAndRemoveVideoView returns early while full screen.
     */
    public void processFullAndMultiScreen() {
        if (videoManager != null && videoManager instanceof STLiveWidgetPlayerManager) {
            if (((STLiveWidgetPlayerManager) videoManager).isMultiScreenIsWorking()) {
                videoManager.exitMultiScreen();
            }
            if (((STLiveWidgetPlayerManager) videoManager).isFullScreen()) {
                videoManager.getVideoProvider().switchScreen(false, true);
            }
            removeVideoView();
        }
    }

    @Override
    public void removeVideoView() {
        pauseAndRemoveVideoView(true);
    }

    @Override
    public void reportScrollViewId(int viewId) {
        scrollViewId = viewId;
    }

    public void setFromItemClick() {
        fromItemClick = true;
        registerActivityResumeListener();
    }

    /**
     * The flag is set through ThreadManager 200 ms later, and videoManager is read when the task
     * runs, so a bind in between redirects it to the newly chosen manager.
     */
    public void setIsSwitchScreen(final boolean isSwitchScreen) {
        if (videoManager != null) {
            // applied after a short delay
            ThreadManager.postDelayed(2, new Runnable() {
                @Override
                public void run() {
                    videoManager.setIsSwitchScreen(isSwitchScreen);
                }
            }, 200);

        }
    }

    public void setOnVideoPlayListener(OnVideoPlayListener listener) {
        videoPlayListener = listener;
    }

    public void stop() {
        if (videoManager != null) {
            videoManager.stop();
        }
    }

    /**
     * The hint is always hidden; the video view is removed only when the shared manager is on this
     * card's article.
     */
    public void unbind() {
        Logger.d(TAG, "unbind");
        setHintViewVisibility(View.GONE);
        if (!isCurrentArticle()) {
            return;
        }
        removeVideoView();
    }

    /**
     * Registers for status changes before starting, then passes this card as the anchor so the
     * player can attach its view here, and notifies the listener last.
     */
    private void playVideo(boolean userControl) {
        registerLiveStatusListener();
        videoManager.setStart(true);
        videoManager.play(getContext(), this, mCardData, userControl, null);
        if (videoPlayListener != null) {
            videoPlayListener.onVideoPlay(userControl);
        }
    }

    /**
     * A card opened by item click keeps its status listener after detach; playback cleanup then
     * runs through onStartScrap.
     */
    private void releaseOnDetach() {
        if (mCardData != null && !fromItemClick) {
            LiveRoomStatusService.instance().unRegisterStatusChangedListener(mCardData.getId(), this);
        }
        onStartScrap();
    }

    /**
     * Does nothing unless a card is bound and liveScenes has been set. Event 114 is sent to the
     * observer, which fills in the channel item and channel ID; any exception there is printed and
     * playback still proceeds. Playback runs when the global "vr_low_version" flag is set or the
     * card passes checkNotSupportVR; otherwise the hint is shown, the cover hidden and nothing
     * plays.
     */
    private void onCoverClicked(boolean userControl) {
        if (mCardData != null && liveScenes != null) {
            try {
                EventParams params = EventParams.obtain();
                params.put(EventParamsKey.ArticleKey, mCardData).send(114, observer);
                ChannelItem channelItem = (ChannelItem) params.get(EventParamsKey.ChannelItem);
                long channelId = (Long) params.get(EventParamsKey.ChannelId);
                mCardData.setChannelId(channelId);
                mCardData.setParentChannelId(channelItem.id);
                FeedsTracker.trackCardClickEvent(mCardData);
                params.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (PreferencesUtils.getGlobalInstance().getBoolean("vr_low_version", false)) {
                hintWidget.setVisibility(View.GONE);
                playVideo(userControl);
            } else if (LiveRoomDataHelper.checkNotSupportVR(mCardData)) {
                hintWidget.setVisibility(View.VISIBLE);
                LiveRoomTracker.uploadUnSupportVrTipsExposure();
                mCoverWidget.setVisibility(View.GONE);
                LiveRoomTraceUtil.trace(mCardData.getBean().liveRoom.getRoomId(), "卡片显示不支持VR提示view");
            } else {
                hintWidget.setVisibility(View.GONE);
                playVideo(userControl);
            }
        }
    }

    /**
     * Placed above the cover, hidden and non-clickable until onCoverClicked shows it for cards
     * that fail the VR support check.
     */
    private void initHintWidget(Context context) {
        hintWidget = new STLiveHintWidget(context);
        addView(hintWidget, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        hintWidget.setClickable(false);
        hintWidget.setVisibility(View.GONE);
    }
}
