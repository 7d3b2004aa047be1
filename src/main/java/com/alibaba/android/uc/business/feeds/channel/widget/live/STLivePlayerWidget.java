/*
 * Hosts a live-room feed card's cover and, while it plays, the player's video view, picking one of
 * two shared singleton video managers from the room status read off the card. bind stores the
 * card, derives liveRoomStatus, refreshes the cover and may reattach the provider's view when the
 * manager is still on this card. play and autoPlay fetch channel info through the observer, track
 * a click and call startPlay, which registers for status pushes and asks the manager to play with
 * this widget as anchor. The manager then adds or removes the view tagged DEFAULT_VIDEO_VIEW_ID
 * through onBindPlayer and onUnBindPlayer. Window detach unregisters the listener and scraps the
 * view.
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
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatusAdapter;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatusBean;
import com.alibaba.android.uc.business.liveroom.service.LiveRoomStatusService;
import com.alibaba.android.uc.business.liveroom.service.OnStatusChangedListener;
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
import com.alibaba.android.uc.utils.AguaUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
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
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.foundation.utils.ui.ViewUtils;
import com.calteno.open.video.VideoView;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.controller.state.PlayerExtendStateData;

import java.util.ArrayList;

import unnamed.LiveRoomOfflineBridge;

/**
 * <h2>信息流直播卡片的播放组件</h2>
 * 1. Bind: 更新Cover(封面), 确认VideoManager当前的Article是否是本卡片, 是则重新绑定VideoView
 * 2. AutoPlay: 点击或自动播放, 注册直播间状态监听并开始播放
 * 3. AttachVideo: 添加VideoView并注册直播间远程服务
 * 4. Detach: 注销状态监听并回收VideoView
 */
public class STLivePlayerWidget extends RatioFrameLayout implements
    ICardVideoAnchor,
    OnStatusChangedListener,
    WindowSwipeHelper.IScrollable,
    TabPager.ScrollableChildView, IEventReceiver {

    /**
     * When AndroidInstantRuntime reports support for a method's key, that method hands its
     * arguments to this object and returns its result instead of running its own body.
     */
    private static transient IpChange $ipChange;

    private static final String TAG = STLivePlayerWidget.class.getSimpleName();
    /**
     * Generated once for the class, so every instance tags its attached video view with the same
     * id; findViewById on this id is the only test of attachment used here.
     */
    protected static final int DEFAULT_VIDEO_VIEW_ID = ViewUtils.generateViewId();

    /**
     * Holds 0 until the first bind reads it from the card. Bind and status changes update it.
     */
    private int liveRoomStatus = 0;

    // Cover
    protected AbsLiveCoverWidget mCoverWidget;

    // Data
    private ArrayList<LiveScene> liveScenes;
    /**
     * Set only by bind, and only to an Article; most methods read it without a null check, so they
     * rely on bind having run first.
     */
    protected Article mCardData;

    /**
     * Id of a child view given through reportScrollViewId; the edge and touch-priority checks look
     * that view up by this id, and it holds 0 until reported.
     */
    private int scrollViewId;
    /**
     * True from setFromItemClick until the next activity resume event; while it is set, destroy
     * leaves the card's status listener registered.
     */
    private boolean fromItemClick;

    // Video Manager
    private AbstractWidgetVideoManager videoManager;
    /**
     * Both managers are shared singletons, so the settings the constructor applies to them affect
     * every widget that uses them.
     */
    private STLiveWidgetPlayerManager livePlayerManager = STLiveWidgetPlayerManager.getInstance();
    private ChannelVideoManager channelVideoManager = ChannelVideoManager.getInstance();
    /**
     * Told the autoplay flag each time playback is started from this widget; only one listener is
     * held.
     */
    private OnVideoPlayListener playListener;

    //eventCenter
    private IObserver observer;

    /**
     * Configures the shared managers before the cover exists; the cover is created last, so an
     * overriding onCreateCover runs during construction, before a subclass's own fields are
     * initialized.
     */
    public STLivePlayerWidget(@NonNull Context context, IObserver observer) {
        super(context);
        livePlayerManager.setLiveBizType(VideoSource.LiveBizType.LIVE_BIZ_FEEDS);
        channelVideoManager.setVideoSceneType("video_scene_list");
        Logger.e(TAG, "on Create STLivePlayerWidget");
        this.observer = observer;
        initCover(context);
    }

    /**
     * Reached only through onDetach. The status listener for the card's id is removed unless the
     * card was opened by item click, in which case it stays until a resume clears the flag; then
     * the video view is scrapped.
     */
    private void destroy() {
        if (AndroidInstantRuntime.support($ipChange, "85047")) {
            $ipChange.ipc$dispatch("85047", new Object[]{this});
            return;
        }
        if (mCardData != null && !fromItemClick) {
            LiveRoomStatusService.instance().unRegisterStatusChangedListener(mCardData.getId(), this);
        }
        onStartScrap();
    }

    /** 更新cover的ui */
    private void updateCover() {
        if (AndroidInstantRuntime.support($ipChange, "85042")) {
            $ipChange.ipc$dispatch("85042", new Object[]{this});
            return;
        }
        // mCoverWidget is set in the constructor, so this only guards against onCreateCover having
        // returned null.
        if (mCoverWidget == null) {
            //TODO exception report
            return;
        }
        mCoverWidget.setVisibility(VISIBLE);
        mCoverWidget.bind(mCardData);
        // liveScenes is refreshed only when the bean has a liveRoom; otherwise it keeps whatever
        // it held before, and play returns early while it is null.
        if (mCardData.getBean() != null && mCardData.getBean().liveRoom != null) {
            liveScenes = mCardData.getBean().liveRoom.getLiveScenes();
        }
        if (mCardData.getBean() != null && mCardData.getBean().playable) {
            // Only playable cards get a click handler, and a cover click starts play with
            // fromAutoPlay false.
            mCoverWidget.setOnClickListener(new ThrottleClickListener() {
                @Override public void onSafeClick(View view) {
                    if (AndroidInstantRuntime.support($ipChange, "85038")) {
                        $ipChange.ipc$dispatch("85038", new Object[]{this, view});
                        return;
                    }
                    play(false);
                }
            });
        } else {
            // A listener set for an earlier playable card stays attached, but it stops firing
            // because the view is no longer clickable.
            mCoverWidget.setClickable(false);
        }

    }
    /**
     * 判断是否需要再次设置VideoView
     * AguaUtils.bindWhenFloatingStatusNeedRebindVideoView 为总开关
     * 开关打开时，只有处于非悬浮状态(CommonModel)才重新设置
     **/
    private boolean shouldRebindVideoView() {
        if (AndroidInstantRuntime.support($ipChange, "85043")) {
            return (boolean)$ipChange.ipc$dispatch("85043", new Object[]{this});
        }
        // With the switch on, rebinding is allowed only when the provider reports the CommonModel
        // floating state; a null manager or provider gives false. With the switch off it is always
        // allowed.
        if (AguaUtils.bindWhenFloatingStatusNeedRebindVideoView()) {
            return videoManager != null
                    && videoManager.getVideoProvider() != null
                    && videoManager.getVideoProvider()
                        .getState(PlayerExtendStateData.FloatingModelStatus.class)
                       == PlayerExtendStateData.FloatingModelStatus.CommonModel;
        } else {
            return true;
        }
    }

    /** 注册状态监听并通过VideoManager开始播放 */
    private void startPlay(boolean isAutoPlay) {
        if (AndroidInstantRuntime.support($ipChange, "85049")) {
            $ipChange.ipc$dispatch("85049", new Object[]{this, isAutoPlay});
            return;
        }
        // registerStatusListener skips rooms in a final state, so playback still starts for them
        // but no status pushes arrive.
        registerStatusListener();
        videoManager.setStart(true);
        // This widget is passed as the card's ICardVideoAnchor, alongside the card and the
        // autoplay flag.
        videoManager.play(getContext(), this, mCardData, isAutoPlay, null);
        if (playListener != null) {
            playListener.onVideoPlay(isAutoPlay);
        }
    }

    /** initCover, 交给子类create */
    private void initCover(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "85053")) {
            $ipChange.ipc$dispatch("85053", new Object[]{this, context});
            return;
        }
        // The cover fills the whole frame and is added first, so a video view added later by
        // onBindPlayer is stacked above it.
        mCoverWidget = onCreateCover(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT);
        addView(mCoverWidget, params);
    }

    /** 确定VideoManager当前的Article是否是本卡片 */
    private boolean isCurrentArticle() {
        if (AndroidInstantRuntime.support($ipChange, "85057")) {
            return (boolean)$ipChange.ipc$dispatch("85057", new Object[]{this});
        }
        if (videoManager != null) {
            // The cast assumes the manager only holds Article cards; ids are compared with
            // StringUtil.equals, so a different Article instance with the same id still counts as
            // this card.
            Article article = (Article)videoManager.getArticle();
            if (article != null && mCardData != null) {
                return StringUtil.equals(article.getId(), mCardData.getId());
            }
        }
        return false;
    }

    private void registerResumeListener() {
        if (AndroidInstantRuntime.support($ipChange, "85072")) {
            $ipChange.ipc$dispatch("85072", new Object[]{this});
            return;
        }
        // Resolves the hosting Activity through the app context; with no activity context,
        // activity or broadcast center it returns without registering.
        STActivityContext s = STAppContext.instance().getActivityContextSafe(getContext());
        if (s == null) {
            return;
        }
        Activity activity = s.getActivity();
        if (activity == null) {
            return;
        }
        BroadcastEventCenter center = BroadcastHub.get(activity);
        if (center != null) {
            center.register(this, BroadcastEventId.ActivityId.ON_ACTIVITY_RESUME);
        }
    }

    private void registerStatusListener() {
        if (AndroidInstantRuntime.support($ipChange, "85073")) {
            $ipChange.ipc$dispatch("85073", new Object[]{this});
            return;
        }
        // Final-state rooms, as LiveRoomStatusAdapter judges them, get no registration; after a
        // push adapts to a final state, later starts skip registering.
        if (!LiveRoomStatusAdapter.isLiveRoomFinalState(liveRoomStatus)) {
            LiveRoomStatusService.instance().registerStatusChangedListener(mCardData.getId(), this);
        }
    }

    private void unregisterResumeListener() {
        if (AndroidInstantRuntime.support($ipChange, "85082")) {
            $ipChange.ipc$dispatch("85082", new Object[]{this});
            return;
        }
        // Walks the same lookup as registerResumeListener so the same broadcast center is
        // unregistered.
        STActivityContext s = STAppContext.instance().getActivityContextSafe(getContext());
        if (s == null) {
            return;
        }
        Activity activity = s.getActivity();
        if (activity == null) {
            return;
        }
        BroadcastEventCenter center = BroadcastHub.get(activity);
        if (center != null) {
            center.unregister(this, BroadcastEventId.ActivityId.ON_ACTIVITY_RESUME);
        }
    }

    /**
     * 发送消息114获取频道信息并上报点击, 然后开始播放
     **/
    private void play(boolean fromAutoPlay) {
        if (AndroidInstantRuntime.support($ipChange, "85070")) {
            $ipChange.ipc$dispatch("85070", new Object[]{this, fromAutoPlay});
            return;
        }
        // liveScenes is set only by updateCover when the bean has a liveRoom, so cards without one
        // never start here.
        if (mCardData == null || liveScenes == null) {
            return;
        }
        try {
            // The results are read back right after send, so this depends on the observer filling
            // ChannelItem and ChannelId into the same params during event 114.
            EventParams eventParams = EventParams.obtain();
            eventParams.put(EventParamsKey.ArticleKey, mCardData)
                    .send(114, observer);
            ChannelItem channelItem = (ChannelItem) eventParams.get(EventParamsKey.ChannelItem);
            long channelId = (long) eventParams.get(EventParamsKey.ChannelId);
            mCardData.setChannelId(channelId);
            mCardData.setParentChannelId(channelItem.id);
            FeedsTracker.trackCardClickEvent(mCardData);
            eventParams.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        startPlay(fromAutoPlay);
    }

    /**
     * 自动播放：已有VideoView时直接开始，否则走完整播放流程
     **/
    public void autoPlay() {
        if (AndroidInstantRuntime.support($ipChange, "85040")) {
            $ipChange.ipc$dispatch("85040", new Object[]{this});
            return;
        }
        // An existing view tagged DEFAULT_VIDEO_VIEW_ID means the player is already bound here, so
        // only start is needed; the channel lookup and click tracking are skipped.
        if (findViewById(STLivePlayerWidget.DEFAULT_VIDEO_VIEW_ID) != null) {
            videoManager.start(true);
            registerStatusListener();
            // On the play(true) path startPlay notifies the listener itself.
            if (playListener != null) {
                playListener.onVideoPlay(true);
            }
        } else {
            play(true);
        }
    }

    public void bind(AbstractCardData card) {
        if (AndroidInstantRuntime.support($ipChange, "85041")) {
            $ipChange.ipc$dispatch("85041", new Object[]{this, card});
            return;
        }
        Logger.d(TAG, "bind");
        AssertUtil.mustNotNull(card);
        // Whatever the assertion does, this check returns for null or non-Article cards before any
        // state changes.
        if (card == null || !(card instanceof Article)) {
            // TODO LOG
            return;
        }
        // Moving to another card id removes the listener for the old id; rebinding the same id
        // keeps its registration.
        if (mCardData != null && !StringUtil.equals(mCardData.getId(), card.getId())) {
            LiveRoomStatusService.instance().unRegisterStatusChangedListener(mCardData.getId(), this);
        }
        mCardData = (Article)card;
        // Read from the bean's liveRoom without a null check, so the card must carry a bean. It
        // then picks the manager: 3 selects channelVideoManager, any other value
        // livePlayerManager.
        liveRoomStatus = LiveRoomTracker.getLiveRoomStatus(mCardData.getBean().liveRoom);
        updateCover();
        videoManager = getVideoManager(liveRoomStatus);
        if (videoManager.getVideoProvider() != null) {
            // Example: the manager still holds card A, status is 1, no child is tagged
            // DEFAULT_VIDEO_VIEW_ID and it is not full screen, so the provider reattaches its view
            // here; with status 2 nothing is rebound.
            if (isCurrentArticle() && !isVideoViewAttached() && !videoManager.isFullScreen() && liveRoomStatus != 2) {
                //暂停回来时，重置videoView
                if (shouldRebindVideoView()) {
                    videoManager.getVideoProvider().reBindVideoView(this);
                    Logger.d(TAG, "rebind" + mCardData.getTitle());
                }
            }
        }
    }

    /**
     * 设置静音
     *
     * @param isMute 是否静音
     */
    public void changeMute(boolean isMute) {
        if (AndroidInstantRuntime.support($ipChange, "85044")) {
            $ipChange.ipc$dispatch("85044", new Object[]{this, isMute});
            return;
        }
        // Uses the manager chosen by the last bind.
        videoManager.setMute(isMute);
    }

    public boolean checkIsSwitchScreen() {
        if (AndroidInstantRuntime.support($ipChange, "85045")) {
            return (boolean)$ipChange.ipc$dispatch("85045", new Object[]{this});
        }
        // Only the card the manager currently holds can report a switch-screen state; every other
        // card returns false.
        if (videoManager != null && isCurrentArticle()) {
            return videoManager.getIsSwitchScreen();
        }
        return false;
    }

    /**
     * 配置Cover的Style配置
     *
     * @param radius 圆角
     * @param border 是否有空心边框
     */
    public void configCoverWidget(int radius, boolean border) {
        if (AndroidInstantRuntime.support($ipChange, "85046")) {
            $ipChange.ipc$dispatch("85046", new Object[]{this, radius, border});
            return;
        }
        if (mCoverWidget != null) {
            mCoverWidget.setRadius(radius);
            mCoverWidget.showBorder(border);
        }
    }

    @Override
    public boolean determineTouchEventPriority(MotionEvent ev) {
        if (AndroidInstantRuntime.support($ipChange, "85048")) {
            return (boolean)$ipChange.ipc$dispatch("85048", new Object[]{this, ev});
        }
        // Priority goes to touches inside the scroll view's on-screen bounds, and only while a
        // video view is attached and that view is visible; otherwise false.
        if (isVideoViewAttached()) {
            int rawX = (int)ev.getRawX();
            int rawY = (int)ev.getRawY();
            View scrollView = this.findViewById(scrollViewId);
            if (scrollView != null && scrollView.getVisibility() == VISIBLE) {
                return ViewUtils.getViewScreenLocation(scrollView).contains(rawX, rawY);
            }
            return false;
        }
        return false;
    }

    public AbstractWidgetVideoManager getVideoManager(int liveRoomStatus) {
        if (AndroidInstantRuntime.support($ipChange, "85051")) {
            return (AbstractWidgetVideoManager)$ipChange.ipc$dispatch("85051", new Object[]{this, liveRoomStatus});
        }
        // Example: status 3 routes to channelVideoManager, while 1 or 2 route to
        // livePlayerManager.
        if (liveRoomStatus == 3) {
            return channelVideoManager;
        }
        return livePlayerManager;
    }

    @Override
    public int getVideoViewBottom() {
        if (AndroidInstantRuntime.support($ipChange, "85052")) {
            return (int)$ipChange.ipc$dispatch("85052", new Object[]{this});
        }
        // Bottom edge of this widget relative to its parent, as View.getBottom defines it.
        return getBottom();
    }

    @Override
    public boolean isLeftEdge(int rawX, int rawY) {
        if (AndroidInstantRuntime.support($ipChange, "85054")) {
            return (boolean)$ipChange.ipc$dispatch("85054", new Object[]{this, rawX, rawY});
        }
        // With no reported scroll view, every point counts as the left edge.
        View scrollView = this.findViewById(scrollViewId);
        if (scrollView == null) {
            return true;
        }
        Rect selfRect = new Rect();
        this.getGlobalVisibleRect(selfRect);
        Rect rcSrc = new Rect();
        scrollView.getGlobalVisibleRect(rcSrc);
        // Widens the scroll view 300 px on each side horizontally; vertically it spans the scroll
        // view's top offset within this widget's visible rect plus its height. E.g. left 100,
        // width 200 gives x from -200 to 600, and raw points inside return false.
        Rect rcDst = new Rect(scrollView.getLeft() - 300, rcSrc.top - selfRect.top,
                scrollView.getLeft() + scrollView.getWidth() + 300,
                rcSrc.top - selfRect.top + scrollView.getHeight());
        return !(rcDst.contains(rawX, rawY));
    }

    public boolean isLiveFinish() {
        if (AndroidInstantRuntime.support($ipChange, "85055")) {
            return (boolean)$ipChange.ipc$dispatch("85055", new Object[]{this});
        }
        // Final state is decided by LiveRoomStatusAdapter from the cached status.
        return LiveRoomStatusAdapter.isLiveRoomFinalState(liveRoomStatus);
    }

    public boolean isLiveReady() {
        if (AndroidInstantRuntime.support($ipChange, "85056")) {
            return (boolean)$ipChange.ipc$dispatch("85056", new Object[]{this});
        }
        // Ready means status 1 or 3; 3 is also the value that selects channelVideoManager.
        return liveRoomStatus == 1 || liveRoomStatus == 3;
    }

    @Override
    public boolean isTopEdge(int rawX, int rawY) {
        if (AndroidInstantRuntime.support($ipChange, "85058")) {
            return (boolean)$ipChange.ipc$dispatch("85058", new Object[]{this, rawX, rawY});
        }
        // Always true, whatever the point.
        return true;
    }

    @Override
    public boolean isVideoViewAttached() {
        if (AndroidInstantRuntime.support($ipChange, "85059")) {
            return (boolean)$ipChange.ipc$dispatch("85059", new Object[]{this});
        }
        // Attachment is read from the view tree rather than a flag, so it follows every add or
        // remove of the tagged view.
        return this.findViewById(DEFAULT_VIDEO_VIEW_ID) != null;
    }

    @Override
    public void onBindPlayer(VideoView videoView) {
        if (AndroidInstantRuntime.support($ipChange, "85060")) {
            $ipChange.ipc$dispatch("85060", new Object[]{this, videoView});
            return;
        }
        Logger.d(TAG, "attachVideo videoView = " + videoView);
        View realVideoView = videoView.getVideoView();
        // Re-tagging the player's inner view is what lets isVideoViewAttached, autoPlay and
        // removeVideoView find it later.
        realVideoView.setId(DEFAULT_VIDEO_VIEW_ID);// 把这个重置成了DEFAULT_VIDEO_VIEW_ID
        LayoutParams lps = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT);
        addView(realVideoView, lps);
        if (mCardData != null) {
            // Remote registration is forced when the view attaches; onStartScrap does the matching
            // forced unregister for the same card id.
            LiveRoomStatusService.instance().forceRegisterLiveRoomRemoteService(mCardData.getId());

        }

    }

    /** 给子类留的一个可以create Cover 的入口 */
    protected AbsLiveCoverWidget onCreateCover(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "85061")) {
            return (AbsLiveCoverWidget)$ipChange.ipc$dispatch("85061", new Object[]{this, context});
        }
        // Default cover; it runs from the constructor, so an override must not rely on subclass
        // fields.
        return new STLiveCoverWidget(context);
    }

    public void onDetach() {
        if (AndroidInstantRuntime.support($ipChange, "85062")) {
            $ipChange.ipc$dispatch("85062", new Object[]{this});
            return;
        }
        Logger.d(TAG, "onDetach");
        destroy();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (AndroidInstantRuntime.support($ipChange, "85063")) {
            $ipChange.ipc$dispatch("85063", new Object[]{this});
            return;
        }
        super.onDetachedFromWindow();
        // Window detach runs the same teardown as an explicit onDetach call; calling both runs
        // destroy twice.
        onDetach();
    }

    public void onHidden() {
        if (AndroidInstantRuntime.support($ipChange, "85064")) {
            $ipChange.ipc$dispatch("85064", new Object[]{this});
            return;
        }
        Logger.d(TAG, "onHidden");
        // Pauses only when this widget holds the video view, so a card that is not showing the
        // player leaves the shared manager alone.
        if (isVideoViewAttached()) {
            videoManager.pause();
        }
    }

    @Override
    public void onReceiveEvent(int id, Message bizContext) {
        if (AndroidInstantRuntime.support($ipChange, "85065")) {
            $ipChange.ipc$dispatch("85065", new Object[]{this, id, bizContext});
            return;
        }
        // The first resume after an item click clears fromItemClick and stops listening, so later
        // detaches unregister the status listener again.
        if (id == BroadcastEventId.ActivityId.ON_ACTIVITY_RESUME) {
            fromItemClick = false;
            unregisterResumeListener();
        }
    }

    /**
     * 回收时注销直播间远程服务, 非悬浮状态下移除并销毁VideoView
     **/
    public void onStartScrap() {
        if (AndroidInstantRuntime.support($ipChange, "85066")) {
            $ipChange.ipc$dispatch("85066", new Object[]{this});
            return;
        }
        if (videoManager != null && videoManager.getVideoProvider() != null) {
            // The remote service is released only while the manager still holds this card outside
            // full screen.
            if (isCurrentArticle() && !videoManager.isFullScreen() && mCardData != null) {
                LiveRoomStatusService.instance().forceUnRegisterLiveRoomRemoteService(mCardData.getId());
            }
        }

        // The view is removed and the manager destroyed only with no state manager or in
        // CommonModel floating state; any other floating state leaves playback running.
        if (isCurrentArticle() && !videoManager.isFullScreen() && (videoManager.getStateManager() == null ||
                videoManager.getStateManager()
                    .getState(PlayerExtendStateData.FloatingModelStatus.class)
                == PlayerExtendStateData.FloatingModelStatus.CommonModel)) {
            removeVideoView();
            videoManager.destroy();
        }
    }

    @Override public void onLiveRoomOffline(LiveRoomStatusBean liveRoomStatusBean) {
        // The offline push is passed on to LiveRoomOfflineBridge together with this widget.
        LiveRoomOfflineBridge.onLiveRoomOffline(this,liveRoomStatusBean);
    }

    @Override
    public void onStatusChanged(@NonNull LiveRoomStatusBean data) {
        if (AndroidInstantRuntime.support($ipChange, "85067")) {
            $ipChange.ipc$dispatch("85067", new Object[]{this, data});
            return;
        }
        // The cover and the card's liveRoom are updated first, keeping the bean that bind reads
        // from in step with the push; the stored status is saved only when the channel type is
        // found.
        mCoverWidget.onStatusChanged(data);
        mCardData.getBean().liveRoom.setLiveStatusInfo(data.startTime, data.liveStatus);
        ChannelType channelType = ChannelTypeFinder.find(mCardData.getChannelId(), null);
        if (channelType != null) {
            IFeedsDataService feedsDataService = Services.get(IFeedsDataService.class);
            feedsDataService.saveLiveRoomStatus(channelType, mCardData.getId(),
                new LiveRoomStatus(data.liveStatus, data.startTime));
        }
        // The field follows the latest status received here.
        liveRoomStatus = LiveRoomStatusAdapter.adapt(data.liveStatus, data.startTime);
        // Status 2 stops playback, leaves full screen and multi-screen and removes the view; bind
        // likewise refuses to rebind while the status is 2.
        if (liveRoomStatus == 2) {
            stop();
            processFullAndMultiScreen();
        }
    }

    @Override
    public void onUnBindPlayer(VideoView videoView) {
        if (AndroidInstantRuntime.support($ipChange, "85069")) {
            $ipChange.ipc$dispatch("85069", new Object[]{this, videoView});
            return;
        }
        Logger.d(TAG, "onUnBindPlayer videoView = " + videoView);
        // The flag is cleared after setIsSwitchScreen's 200 ms delay. The view is paused on
        // removal when it is not playing or not in CommonModel floating state; a playing
        // CommonModel view is removed without a pause.
        setIsSwitchScreen(false);
        removeVideoView(!videoView.isPlaying() || videoView.getStateManager()
            .getState(PlayerExtendStateData.FloatingModelStatus.class) != PlayerExtendStateData.FloatingModelStatus.CommonModel);
    }

    /**
     * 退出横屏和小窗化
     */
    public void processFullAndMultiScreen() {
        if (AndroidInstantRuntime.support($ipChange, "85071")) {
            $ipChange.ipc$dispatch("85071", new Object[]{this});
            return;
        }
        // Only the live manager is handled; when channelVideoManager is current nothing happens,
        // not even removal.
        if (videoManager != null && videoManager instanceof STLiveWidgetPlayerManager) {
            if (((STLiveWidgetPlayerManager)videoManager).isMultiScreenIsWorking()) {
                videoManager.exitMultiScreen();
            }
            if (((STLiveWidgetPlayerManager)videoManager).isFullScreen()) {
                // Full screen is exited before removeVideoView, since that method returns early
                // while still in full screen.
                videoManager.getVideoProvider().switchScreen(false, true);// 退出全屏
            }
            removeVideoView();
        }
    }

    @Override
    public void removeVideoView() {
        if (AndroidInstantRuntime.support($ipChange, "85074")) {
            $ipChange.ipc$dispatch("85074", new Object[]{this});
            return;
        }
        // Default removal pauses before taking the view out.
        removeVideoView(true);
    }

    @Override
    public void reportScrollViewId(int id) {
        if (AndroidInstantRuntime.support($ipChange, "85076")) {
            $ipChange.ipc$dispatch("85076", new Object[]{this, id});
            return;
        }
        // Only stored; the edge and priority checks resolve the view on each call.
        this.scrollViewId = id;
    }

    public void setFromItemClick() {
        if (AndroidInstantRuntime.support($ipChange, "85077")) {
            $ipChange.ipc$dispatch("85077", new Object[]{this});
            return;
        }
        // The flag is set before registering, so it is already in place when a resume arrives.
        fromItemClick = true;
        registerResumeListener();
    }

    public void setIsSwitchScreen(final boolean isSwitch) {
        if (AndroidInstantRuntime.support($ipChange, "85078")) {
            $ipChange.ipc$dispatch("85078", new Object[]{this, isSwitch});
            return;
        }
        if (videoManager != null) {
            // Runs 200 ms later through ThreadManager type 2; the field is read when the task
            // runs, so a rebind in between changes which manager receives the flag.
            ThreadManager.postDelayed(2, new Runnable() {
                @Override
                public void run() {
                    if (AndroidInstantRuntime.support($ipChange, "85039")) {
                        $ipChange.ipc$dispatch("85039", new Object[]{this});
                        return;
                    }
                    videoManager.setIsSwitchScreen(isSwitch);
                }
            }, 200);
        }
    }

    public void setOnVideoPlayListener(OnVideoPlayListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "85079")) {
            $ipChange.ipc$dispatch("85079", new Object[]{this, listener});
            return;
        }
        // Replaces any earlier listener.
        this.playListener = listener;
    }

    public void stop() {
        if (AndroidInstantRuntime.support($ipChange, "85080")) {
            $ipChange.ipc$dispatch("85080", new Object[]{this});
            return;
        }
        if (videoManager != null) {
            videoManager.stop();
        }
    }

    public void unbind() {
        if (AndroidInstantRuntime.support($ipChange, "85081")) {
            $ipChange.ipc$dispatch("85081", new Object[]{this});
            return;
        }
        Logger.d(TAG, "unbind");
        // A card the manager is not playing has no video view to remove.
        if (!isCurrentArticle()) {
            return;
        }
        removeVideoView();
    }

    /**
     * 移除VideoView，根据参数决定是否需要暂停
     *
     * @param isPause 移除前是否暂停播放
     */
    public void removeVideoView(boolean isPause) {
        if (AndroidInstantRuntime.support($ipChange, "85075")) {
            $ipChange.ipc$dispatch("85075", new Object[]{this, isPause});
            return;
        }
        // 全屏时不移除视频
        if (videoManager != null && videoManager.isFullScreen()) {
            // Returning here also skips the pause, so playback continues in full screen.
            return;
        }
        if (isPause) {
            videoManager.pause();
        }
        // Removal is by the shared tag id, so only a view added through onBindPlayer is taken out.
        View videoView = findViewById(DEFAULT_VIDEO_VIEW_ID);
        if (videoView != null) {
            removeView(videoView);
        }
    }

    @Override
    public int getTabIndex() {
        if (AndroidInstantRuntime.support($ipChange, "85050")) {
            return (int)$ipChange.ipc$dispatch("85050", new Object[]{this});
        }
        // Always 0, whatever tab the widget sits in.
        return 0;
    }

    @Override
    public void onTabIndexUpdated(int currentTabIndex, int selectGroup) {
        if (AndroidInstantRuntime.support($ipChange, "85068")) {
            $ipChange.ipc$dispatch("85068", new Object[]{this,currentTabIndex, selectGroup});
            return;
        }

    }

}
