/*
 * Shows a full-screen landscape list of videos in a RecyclerView, plays the card at the current
 * position and loads cards through a presenter. The constructor locks landscape orientation, hides
 * the system bars, inflates the layout and loads the config. onCreateBundle and onNewBundle then
 * run initData, which binds a seed article from the bundle, registers event strategies, configures
 * the adapter and requests data; after the first global layout it syncs the list and starts
 * playback. curPosition is the state shared by nearly every playback, stat and view-holder lookup,
 * so it must be updated before those calls. Events go first to the strategy map keyed by event id,
 * then to handlerCenter.
 */
package com.alibaba.android.uc.business.bailing;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.base.navi.window2.Window2Activity;
import com.alibaba.android.uc.bizwidget.common.pulltorefresh.IFooterLoadingLayout;
import com.alibaba.android.uc.business.bailing.adapter.ImmersiveRecyclerAdapter;
import com.alibaba.android.uc.business.bailing.adapter.ImmersiveRecyclerAdapter.ImmersiveViewHolder;
import com.alibaba.android.uc.business.bailing.bean.ImmersiveAguaItem;
import com.alibaba.android.uc.business.bailing.listener.ITransferCommentDataListener;
import com.alibaba.android.uc.business.bailing.listener.ImmersiveAttachStateListener;
import com.alibaba.android.uc.business.bailing.listener.ImmersiveScrollListener;
import com.alibaba.android.uc.business.bailing.strategy.ClickToReplayStrategy;
import com.alibaba.android.uc.business.bailing.strategy.EventStrategy;
import com.alibaba.android.uc.business.bailing.strategy.HandleEpisodeExpendStrategy;
import com.alibaba.android.uc.business.bailing.strategy.HandlePositiveBackStrategy;
import com.alibaba.android.uc.business.bailing.strategy.HandleRemoveDuplicateDataStrategy;
import com.alibaba.android.uc.business.bailing.strategy.HandleReplaceInPlaceEpisodeStrategy;
import com.alibaba.android.uc.business.bailing.strategy.HandleVideoStartStrategy;
import com.alibaba.android.uc.business.bailing.strategy.LandscapeScreenRotateStrategy;
import com.alibaba.android.uc.business.bailing.strategy.NextArticleTitleEmptyCheckStrategy;
import com.alibaba.android.uc.business.bailing.strategy.QueryWindowResumeStateStrategy;
import com.alibaba.android.uc.business.bailing.strategy.ScrollNextStrategy;
import com.alibaba.android.uc.business.bailing.tracker.BailingTracker;
import com.alibaba.android.uc.business.bailing.tracker.ImmersiveVideoStatHelper;
import com.alibaba.android.uc.business.bailing.util.ImmersiveAguaSwitcher;
import com.alibaba.android.uc.business.bailing.util.ImmersiveDataTransferHelper;
import com.alibaba.android.uc.business.bailing.util.VideoUtil;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveBasePlayerWidget;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveLandscapePlayerWidget;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveLinearLayoutManager;
import com.alibaba.android.uc.business.feeds.channel.controller.STChannelCallback;
import com.alibaba.android.uc.business.feeds.channel.controller.STChannelClickHandler;
import com.alibaba.android.uc.business.feeds.channel.controller.STChannelStatHandler;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.STChannelWindow;
import com.alibaba.android.uc.business.feeds.model.bean.STFeedSceneType;
import com.alibaba.android.uc.business.feeds.model.bean.STFeedsChannelType;
import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventId;
import com.alibaba.android.uc.framework.core.environment.STActivityContext;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.framework.core.environment.windowmanager.ocnfigura.LaunchMode;
import com.alibaba.android.uc.framework.core.navi.INaviView;
import com.alibaba.android.uc.framework.core.navi.ISTNavigationFactory;
import com.alibaba.android.uc.framework.core.navi.Navi;
import com.alibaba.android.uc.framework.ui.widget.TagTextView.ITagShownFetcher;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentModel;
import com.alibaba.android.uc.service.dataservice.feeds.ISTDataSyncService;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.doraemon.impl.lifecycle.HookHelper;
import com.calteno.open.feeds.model.api.bean.ChannelType;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.network.framework.NetConstDef;
import com.calteno.open.feeds.model.api.service.IChannelArticleModel;
import com.calteno.open.feeds.model.api.service.IFeedsDataService;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.HandlerCenter;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.parallax.ParallaxHelper;
import com.calteno.open.parallax.widget.ParallaxBackLayout;
import com.calteno.open.seer.adapter.TrackerHelper;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.calteno.open.video.util.VideoUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class STLandscapeImmersiveWindow extends BaseImmersiveWindow implements STChannelCallback, ITransferCommentDataListener {

    /**
     * Adapter position of the card treated as current; getViewHolder, statExpose and the playback
     * methods read it, and it is reset from findFirstVisibleItemPosition in several places or set
     * through setCurPosition.
     */
    private int curPosition;
    /**
     * Highest curPosition seen by statExpose; onBackPressed reports maxExposePosition + 1 as the
     * consumed count, so exposures up to position 4 report 5.
     */
    private int maxExposePosition;
    /**
     * Starts as the first-in type and is changed through setCurReqType; checkContentEmpty compares
     * it with the negative-feedback type.
     */
    private String curReqType = NetConstDef.RealTimeReqType.FIRSTIN.type; // 当前请求类型
    private int curScrollY;
    private int playingPosition;
    /**
     * Read from the bundle in bindLandscapeSeedData; values below 1 skip seed binding, and
     * getContextHashCode returns it as a string.
     */
    private int bindWindowHashCode;
    /**
     * Counts the delayed retries of syncListAndPlay while no item is laid out; only the first
     * global-layout callback resets it to 0.
     */
    private int layoutRetryTimes = 0;
    private boolean requesting = false; // 是否正在请求数据
    private boolean hasMoreData = true; // 是否还有更多数据
    private boolean dragging = false; // 是否正在拖动
    /**
     * Set by onActivityStateChange: true on resume, false on every other activity event.
     */
    private boolean resumeStatus = true; // 页面是否处于可见(resume)
    /**
     * Set true only by showReplay when a player holder is found, and cleared by startPlay when the
     * current position is inside the list.
     */
    private boolean showReplayStatus = false;
    private ISTDataSyncService dataSyncService;
    protected Article mSeedArticle;
    /**
     * Loaded once in the constructor and handed to a view holder by setConfig after each startPlay
     * or reStart.
     */
    private ImmersiveAguaItem immersiveConfig;

    /**
     * Used by isLandscapeScreen as an exact float comparison, for example a screen height of 1920
     * gives 1920 * 0.5625 = 1080.0, which only matches a device width of exactly 1080.
     */
    private static float landscapeAspectRatio = 0.5625f;

    public static final String DIRECTION_UP = "up";
    public static final String DIRECTION_DOWN = "down";

    /**
     * Fallback for events that no strategy consumes; the constructor adds a stat handler and a
     * click handler to it.
     */
    private HandlerCenter handlerCenter;
    /**
     * Chooses the second argument of play in startVideo: 0 when auto scroll is set, 1 otherwise.
     */
    private boolean autoScroll = false;
    private Map<String, String> pageArgs = new HashMap<>();
    /**
     * Maps event ids to strategies; initStrategy fills it, and because put replaces any existing
     * value for a key, repeated initData calls do not stack duplicates.
     */
    protected final SparseArray<EventStrategy<ImmersiveWindowContract.IImersiveWindowPresenter, ImmersiveWindowContract.AbstractImmersiveWindow, EventParams>>
        mStrategyCollection = new SparseArray<>();

    public STLandscapeImmersiveWindow(Context context) {
        super(context);
        handlerCenter = new HandlerCenter();
        // getContext() must be an Activity, because applyOrientation casts it to one.
        applyOrientation(true);
        setStatusBarColor(ResHelper.getColor(R.color.common_default_black_color));
        setStatusBarFontColor(false);
        setFullScreen(true);
        updateTransparent();
        // initDataSync builds the view tree here in the constructor, so the layout exists before
        // onCreateBundle requests data and registers a layout listener on mRecyclerView.
        initDataSync();
        loadImmersiveConfig();

        // Both handlers are bound to this window as callback; the click handler gets null as its
        // second argument.
        STActivityContext activityContext = STAppContext.instance().getActivityContextSafe(getContext());
        handlerCenter.addHandler(new STChannelStatHandler(activityContext, this));
        handlerCenter.addHandler(new STChannelClickHandler(getContext(), null, this));

        TrackerHelper.putBizPage(this, "video_immersive_list");
        TrackerHelper.putPageArgs(this, "play_direction", "horizontal");
    }

    /**
     * Requests sensor landscape or sensor portrait, then adds or clears the fullscreen, sticky
     * immersive and hide-navigation flags; the constructor and resume pass true, onBackPressed
     * passes false.
     */
    private void applyOrientation(boolean landscape) {
        View decorView = ((Activity)getContext()).getWindow().getDecorView();

        // When HookHelper reports an Android 8 translucent theme, the orientation request is
        // skipped, but the system UI flags below are still applied.
        if (!HookHelper.isAndroid8TranslucentTheme((Activity)getContext())) {
            ((Activity)getContext()).setRequestedOrientation(
                landscape ?
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE :
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            );
        }

        // The flags are ORed onto the current visibility so other bits already set on the decor
        // view are kept.
        if (landscape) {
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else {
            // This clears fullscreen, sticky immersive mode and HIDE_NAVIGATION.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                & ~View.SYSTEM_UI_FLAG_FULLSCREEN
                & ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                & ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    /**
     * True only when the fixed list is non-empty and its item 0 is non-null and reports
     * isPortraitRecommend; syncListAndPlay uses it at position 0 to reuse the player instead of
     * starting a new one.
     */
    private boolean hasPortraitFirstCard() {
        if (!CollectionUtil.isEmpty(getRecycleViewFixedList())) {
            AbstractCardData cardData = getRecycleViewFixedList().get(0);
            return cardData != null && cardData.isPortraitRecommend();
        }
        return false;
    }

    /**
     * Adds a one-shot listener that retries startVideo on the next scroll; if that attempt still
     * finds no player holder, startVideo adds another listener, so retries continue on each scroll
     * until a holder is ready.
     */
    private void addStartVideoScrollListener() {
        if (mRecyclerView == null) {
            return;
        }
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                startVideo();
                if (mRecyclerView != null) {
                    // Removing itself after the first callback keeps startVideo from running on
                    // every scroll step.
                    mRecyclerView.removeOnScrollListener(this);
                }
            }
        });
    }

    /**
     * True only when height times 0.5625 equals the device width exactly; any rounding difference
     * makes it false.
     */
    private boolean isLandscapeScreen() {
        return DisplayUtil.getScreenHeight() * landscapeAspectRatio == DisplayUtil.getDeviceWidth();
    }

    /**
     * mImmersiveWindowPresenter must already be set (the navigation factory does this before any
     * bundle arrives), since it is dereferenced before the null check.
     */
    private void initData(Bundle bundle) {
        IChannelArticleModel channelModel = mImmersiveWindowPresenter.ensureChannelArticleModel(mChannelType);

        super.setData(bundle);

        // With a null bundle only super.setData runs: no strategies are registered and no data is
        // requested, so handleEvent falls through to handlerCenter.
        if (bundle == null) {
            return;
        }

        // Must run before requestLandscapeDataAndLayout, which passes the seed article set here to
        // the presenter.
        bindLandscapeSeedData(bundle);
        initStrategy();
        generateChannelItem(bundle, STFeedSceneType.BAILING_IMMERSIVE.type);
        onConfigListStyleAndAdapter(channelModel);

        switchFooterState(IFooterLoadingLayout.IFooterState.DefaultFooterState.IDLE);

        STFeedsTraceUtils.info("STImmersiveWindow", TOCTrackerMsgBean.builder()
            .setBizType("Immersive")
            .setInvokeInfo("initData")
            .setMsg("沉浸页初始化状态").build());
        // Runs last, after the strategies and adapter are in place, because its layout callback
        // starts playback.
        this.requestLandscapeDataAndLayout();
    }

    private void loadImmersiveConfig() {
        immersiveConfig = ImmersiveAguaSwitcher.getImmersiveConfig();
    }

    // 传递列表种子数据
    private void bindLandscapeSeedData(Bundle bundle) {
        // A value below 1 means no opener window to bind to; mSeedArticle then keeps its previous
        // value, which is null on the first bundle.
        bindWindowHashCode = getNeedBindContextHashCode(bundle);
        if (bindWindowHashCode < 1) {
            return;
        }
        // The reusable player is bound before the seed pair is read for the same hash code.
        bindReusePlayerImmersive(bundle);
        Pair<Bundle, AbstractCardData> landscapeSeedCardData = ImmersiveDataTransferHelper
            .getLandscapeSeedCardData(bindWindowHashCode);
        // No seed pair stored for this hash code leaves the variable bundle and seed article
        // unchanged.
        if (landscapeSeedCardData == null) {
            return;
        }
        initVariableBundle(landscapeSeedCardData.first);

        // The pair's second value is cast to Article, so a card of another type throws
        // ClassCastException here.
        mSeedArticle = (Article) landscapeSeedCardData.second;
    }

    /**
     * With the switch on, true only when the holder at curPosition is neither completed, playing,
     * paused nor in error; since each check returns false when no player holder is found, a
     * missing holder also counts as unknown. With the switch off it is always true.
     */
    private boolean isUnknownPlayState() {
        if (ImmersiveAguaSwitcher.enableCheckUnknownPlayState()) {
            return !checkVideoIsPlayCompleted(curPosition) && !checkVideoIsPlaying(curPosition) && !checkVideoIsPause(curPosition) && !checkVideoIsError();

        }
        return true;
    }

    /**
     * Transparency follows isLandscapeScreen, so it is only enabled when the exact aspect match
     * holds.
     */
    private void updateTransparent() {
        if (isLandscapeScreen()) {
            setTransparent(true);
        } else {
            setTransparent(false);
        }
    }

    private void initDataSync() {
        initView(getContext());
        dataSyncService = Services.get(ISTDataSyncService.class);
    }

    /**
     * Sends the seed article to the presenter, then waits for the next global layout to pick the
     * visible card and play it.
     */
    private void requestLandscapeDataAndLayout() {
        mImmersiveWindowPresenter.requestLandscapeData(mSeedArticle);
        mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup viewGroup = mRecyclerView;
                if (viewGroup != null) {
                    // The listener removes itself on the first callback that finds mRecyclerView,
                    // so the sync-and-play runs once per request.
                    mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Resetting the counter gives syncListAndPlay its full set of delayed retries
                    // if no item is visible yet.
                    layoutRetryTimes = 0;
                    syncListAndPlay(false);
                }
            }
        });

    }

    /**
     * Called on detach; pushes the seed article under its own id, and does nothing when the
     * service or seed is null.
     */
    private void syncSeedData() {
        if (dataSyncService != null && mSeedArticle != null) {
            dataSyncService.syncData(mSeedArticle.getId(), mSeedArticle, 3);
        }
    }

    /**
     * Toggles the parallax swipe-back gesture when the activity has a back layout;
     * onActivityStateChange always passes false.
     */
    private void setEnableGesture(boolean enable) {
        ParallaxBackLayout backLayout = ParallaxHelper
            .getParallaxBackLayout((Activity)getContext());
        if (backLayout != null) {
            backLayout.setEnableGesture(enable);
        }
    }

    /**
     * True only after a negative-feedback request has left the fixed list empty.
     */
    @Override
    public boolean checkContentEmpty() {
        return StringUtil.equals(curReqType, NetConstDef.RealTimeReqType.NEGATIVEFEEDBACK.type)
            && CollectionUtil.isEmpty(mAdapter.getFixedList());
    }

    /**
     * Checks the view type at curPosition, not at position, then bounds-checks position: with 5
     * items, position 4 passes and 5 fails.
     */
    public boolean checkPrePositionCanPlayWhenBottom(int position) {
        return mAdapter.getItemViewType(curPosition) == 1
            && position >= 0
            && position < mAdapter.getFixedList().size();
    }

    public boolean checkVideoIsError() {
        // Like the three checks below, this reads the holder at curPosition and returns false when
        // none is laid out or it is not a player holder.
        RecyclerView.ViewHolder viewHolder = getViewHolder();
        if (viewHolder instanceof ImmersiveViewHolder) {
            return ((ImmersiveViewHolder)viewHolder).isError();
        }
        return false;
    }

    @Override
    public boolean checkVideoIsPause(int index) {
        RecyclerView.ViewHolder viewHolder = getViewHolder();
        if (viewHolder instanceof ImmersiveViewHolder) {
            return ((ImmersiveViewHolder)viewHolder).isPaused();
        }
        return false;
    }

    @Override
    public boolean checkVideoIsPlayCompleted(int index) {
        RecyclerView.ViewHolder viewHolder = getViewHolder();
        if (viewHolder instanceof ImmersiveViewHolder) {
            return ((ImmersiveViewHolder)viewHolder).isPlayCompleted();
        }
        return false;
    }

    @Override
    public boolean checkVideoIsPlaying(int index) {
        RecyclerView.ViewHolder viewHolder = getViewHolder();
        if (viewHolder instanceof ImmersiveViewHolder) {
            return ((ImmersiveViewHolder)viewHolder).isPlaying();
        }
        return false;
    }

    @Override
    public void clearScreen() {
        // The base class clears first, then the current player holder clears its own overlay.
        super.clearScreen();
        RecyclerView.ViewHolder viewHolder = getViewHolder();
        if (viewHolder instanceof ImmersiveViewHolder) {
            ((ImmersiveViewHolder)viewHolder).clearScreen();
        }
    }

    @Override
    public void deleteImmersiveRangeItems(boolean removeDuplicateArticles, String articleId, int offset,
                                          String direction, boolean defaultChanged) {
        // The base class updates its state first, then the adapter removes the same range from its
        // list.
        super.deleteImmersiveRangeItems(removeDuplicateArticles, articleId, offset, direction, defaultChanged);
        mAdapter.deleteImmersiveRangeItems(removeDuplicateArticles, articleId, offset, direction, defaultChanged);
    }

    @Override
    public ImmersiveRecyclerAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public boolean getAutoScroll() {
        return autoScroll;
    }

    @Override
    public int getBindImmersiveWindowHashCode() {
        return bindWindowHashCode;
    }

    @Override
    public ChannelType getChannelType() {
        return mChannelType;
    }

    @Override
    public long getCidFromScheme() {
        return mCidFromScheme;
    }

    @Override
    public String getContextHashCode() {
        return String.valueOf(bindWindowHashCode);
    }

    @Override
    public ImmersiveLinearLayoutManager getCurLayoutManager() {
        return mLayoutManager;
    }

    @Override
    public RecyclerView getCurRecyclerView() {
        return mRecyclerView;
    }

    @Override
    public String getCurReqType() {
        return curReqType;
    }

    @Override
    public int getCurScrollY() {
        return curScrollY;
    }

    @Override
    public AbstractCardData getCurrentCardData() {
        // Returns null when there is no adapter; otherwise whatever the adapter holds at
        // curPosition.
        if (getAdapter() != null) {
            return getAdapter().getItemByPosition(getCurrentPosition());
        }
        return null;
    }

    @Override
    public int getCurrentPosition() {
        // The base result is discarded; curPosition is the value every caller gets.
        super.getCurrentPosition();
        return curPosition;
    }

    @Override
    public ISTDataSyncService getDataSyncService() {
        return dataSyncService;
    }

    @Override
    public boolean getDragging() {
        return dragging;
    }

    @Override
    public boolean getHasMoreData() {
        return hasMoreData;
    }

    @Override
    public ImmersiveAguaItem getImmersiveAguaItem() {
        return immersiveConfig;
    }

    @Override
    public LaunchMode getLaunchMode() {
        // Falls back to singleInstance when not hosted in a Window2Activity.
        return getContext() instanceof Window2Activity ? super.getLaunchMode() : LaunchMode.singleInstance;
    }

    @Override
    public int getPlayingPosition() {
        return playingPosition;
    }

    @Override
    public String getRecoidFromScheme() {
        return mRecoIdFromScheme;
    }

    @Override
    public boolean getResumeStatus() {
        return resumeStatus;
    }

    @Override
    public Article getSeedArticle() {
        return mSeedArticle;
    }

    @Override
    public boolean getShowReplayStatus() {
        return showReplayStatus;
    }

    public SparseArray<EventStrategy<ImmersiveWindowContract.IImersiveWindowPresenter, ImmersiveWindowContract.AbstractImmersiveWindow, EventParams>> getStrategyCollection() {
        return mStrategyCollection;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder() {
        // Returns null when curPosition is not laid out or is -1, which is why callers test
        // instanceof before casting.
        return mRecyclerView.findViewHolderForAdapterPosition(curPosition);
    }

    @Override
    public boolean handleEvent(int eventId, EventParams params, EventParams callbackValue) {
        // A registered strategy that returns true consumes the event; an unregistered id, or a
        // strategy that returns false, passes the event to handlerCenter.
        if (mStrategyCollection.get(eventId) != null
            && mStrategyCollection.get(eventId).handEvent(mImmersiveWindowPresenter, this, params)) {
            return true;
        }
        return handlerCenter.processCommand(eventId, params, callbackValue);
    }

    @Override
    public void hidePlayNextAnimation() {
        RecyclerView.ViewHolder viewHolder = getViewHolder();
        if (viewHolder instanceof ImmersiveViewHolder) {
            ((ImmersiveViewHolder)viewHolder).hidePlayNextAnimation();
        }
    }

    /**
     * Each event id maps to one strategy; ScrollNextStrategy is built with true.
     */
    protected void initStrategy() {
        mStrategyCollection.put(30001, new ScrollNextStrategy<>(true));
        mStrategyCollection.put(30004, new ClickToReplayStrategy<>());
        mStrategyCollection.put(1313, new HandlePositiveBackStrategy<>());
        mStrategyCollection.put(1317, new HandleVideoStartStrategy<>());
        mStrategyCollection.put(1318, new NextArticleTitleEmptyCheckStrategy<>());
        mStrategyCollection.put(30012, new LandscapeScreenRotateStrategy<>());
        mStrategyCollection.put(1325, new HandleEpisodeExpendStrategy<>());
        mStrategyCollection
            .put(1326, new QueryWindowResumeStateStrategy<>());
        mStrategyCollection
            .put(1327, new HandleReplaceInPlaceEpisodeStrategy<>());
        mStrategyCollection
            .put(1328, new HandleRemoveDuplicateDataStrategy<>());

    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        // With attachToRoot true, inflate returns this window itself, so the container is looked
        // up in this window's tree.
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_landscape_immersive_window, this, true);
        FrameLayout container = rootView.findViewById(R.id.recycler_view_container);
        // The pull-to-refresh wrapper fills the container in both directions.
        container.addView(mPullToRefreshWrapper, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean isRequesting() {
        return requesting;
    }

    @Override
    public boolean needPauseOnActivityHide() {
        // A finishing activity does not need a pause, so this returns false then.
        return !((Activity)getContext()).isFinishing();
    }

    @Override
    public void onActivityStateChange(int eventId) {
        // Resume marks the window visible and restores landscape, since onBackPressed may have
        // requested portrait.
        if (eventId == BroadcastEventId.ActivityId.ON_ACTIVITY_RESUME) {
            resumeStatus = true;
            applyOrientation(true);
        } else {
            resumeStatus = false;
        }
        // The swipe-back gesture is disabled on every activity event, resume included.
        setEnableGesture(false);
    }

    @Override
    public boolean onBackPressed() {
        ImmersiveBasePlayerWidget playerWidget = getImmersivePlayerWidget();
        // When the player widget consumes the back press to leave its own full-screen mode, this
        // returns false without saving, rotating or leaving.
        if (playerWidget != null && playerWidget.interruptExitFullScreen()) {
            return false;
        }
        // Tags the context so the next pause can be ignored while the window exits.
        VideoUtils.addTempExtraForContext(getContext(), "ignore_on_pause", Boolean.TRUE.toString());
        // Reports one more than the highest exposed position, i.e. the number of cards from 0
        // through maxExposePosition.
        mImmersiveWindowPresenter.saveImmersiveConsumeArticle(maxExposePosition + 1);
        applyOrientation(false);
        return super.onBackPressed();
    }

    @Override
    public void onCommentItemClick(CommentModel commentModel) {

    }

    @Override
    public void onCreateBundle(Bundle bundle) {
        super.onCreateBundle(bundle);
        // Each new bundle runs the full initData path, including a fresh data request.
        initData(bundle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The seed article is synced before holders, adapter and presenter are torn down.
        syncSeedData();
        BailingTracker.trackLoadingRate();
        if (mRecyclerView != null) {
            // Destroys holders from curPosition through curPosition plus the extra layout count;
            // with a count of 2 that is three positions, and positions not laid out are skipped.
            for (int i = 0; i < VideoUtil.getScreenExtraLayoutSpaceCount() + 1; i++) {
                ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(curPosition + i);
                if (holder instanceof ImmersiveViewHolder) {
                    ((ImmersiveViewHolder)holder).destroy();
                }
            }
        }
        if (mAdapter != null) {
            mAdapter.destroy();
        }
        // The presenter is destroyed last, after all holders and the adapter.
        mImmersiveWindowPresenter.onDestroy();
        STFeedsTraceUtils.info("STImmersiveWindow", TOCTrackerMsgBean.builder()
            .setBizType("Immersive")
            .setInvokeInfo("onDetachedFromWindow")
            .setMsg("沉浸页进入销毁状态").build());
    }

    @Override
    public void onNewBundle(Bundle bundle) {
        super.onNewBundle(bundle);
        initData(bundle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Any Throwable, including a null layout manager, is caught and printed so a size change
        // never propagates an error.
        try {
            // Nothing is relaid out while the activity is finishing.
            if (((Activity)getContext()).isFinishing()) {
                return;
            }
            if (mRecyclerView != null) {
                // Keeps the current card in view after the size changes, for example on rotation.
                mRecyclerView.getLayoutManager().scrollToPosition(curPosition);
            }
            ImmersiveBasePlayerWidget playerWidget = getImmersivePlayerWidget();
            if (playerWidget instanceof ImmersiveLandscapePlayerWidget) {
                playerWidget.resetPlayerViewLayout(true);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onWindowAttach() {
        super.onWindowAttach();
    }

    @Override
    public void onWindowDetach() {
        super.onWindowDetach();
    }

    @Override
    public void onWindowFirstPushIn() {
        super.onWindowFirstPushIn();
    }

    @Override
    public void onWindowStateChange(byte stateFlag) {
        super.onWindowStateChange(stateFlag);
        STFeedsTraceUtils.info("STImmersiveWindow", TOCTrackerMsgBean.builder()
            .setBizType("Immersive")
            .setInvokeInfo("onWindowStateChange")
            .setMsg("当前stateFlag=" + stateFlag).build());
        // On state flag 3 the article database for this channel type is cleared when that type
        // uses a database cache.
        if (stateFlag == 3) {
            ChannelType type = STFeedsChannelType.BAILING_IMMERSIVE;
            if (type.needDbCache) {
                Services.get(IFeedsDataService.class).clearArticlesDatabase(type, true);
            }
        }
    }

    @Override
    public void pauseVideo() {
        if (mRecyclerView != null) {
            ViewHolder holder = getViewHolder();
            if (holder instanceof ImmersiveViewHolder) {
                AbstractCardData bean = getAdapter().getItemByPosition(getCurrentPosition());
                // The title falls back to "" when the card or its bean is null; it is used only in
                // the trace message.
                String title = bean != null && bean.getBean() != null ? bean.getTitle() : "";
                ((ImmersiveViewHolder)holder).pause();
                STFeedsTraceUtils.info("STImmersiveWindow",
                    TOCTrackerMsgBean.builder().setBizType("Immersive").setMsg("当前视频暂停:" + title).build());
            }
        }
    }

    @Override
    public void reStart() {
        if (mRecyclerView != null) {
            ViewHolder holder = getViewHolder();
            if (holder instanceof ImmersiveViewHolder) {
                ((ImmersiveViewHolder)holder).startPlay(false, ImmersiveVideoStatHelper.getPlayType());
                ((ImmersiveViewHolder)holder).setConfig(immersiveConfig);
                AbstractCardData bean = getAdapter().getItemByPosition(getCurrentPosition());
                String title = bean != null && bean.getBean() != null ? bean.getTitle() : "";
                STFeedsTraceUtils.info("STImmersiveWindow",
                    TOCTrackerMsgBean.builder().setBizType("Immersive").setMsg("当前视频重新播放,标题:" + title).build());
            }
        }
    }

    @Override
    public void replay(int currentPosition) {
        if (mRecyclerView == null) {
            return;
        }
        // Unlike most playback methods, replay uses the passed position rather than curPosition.
        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(currentPosition);
        if (holder instanceof ImmersiveViewHolder) {
            ((ImmersiveViewHolder)holder).replay();
            AbstractCardData bean = getAdapter().getItemByPosition(currentPosition);
            String title = bean != null && bean.getBean() != null ? bean.getTitle() : "";
            STFeedsTraceUtils.info("STImmersiveWindow", TOCTrackerMsgBean.builder()
                .setBizType("Immersive")
                .setMsg("重新播放:" + title).build());
        }
    }

    @Override
    public void reusePlayerStart() {
        if (mRecyclerView != null && mLayoutManager != null) {
            // curPosition is moved to the first visible item before the holder lookup.
            curPosition = mLayoutManager.findFirstVisibleItemPosition();
            ViewHolder holder = getViewHolder();
            if (holder instanceof ImmersiveViewHolder) {
                ((ImmersiveViewHolder)holder).reusePlayerStart(true);
            }
        }
    }

    @Override
    public boolean selectPanelIsShowing() {
        ImmersiveBasePlayerWidget playerWidget = getImmersivePlayerWidget();
        if (playerWidget != null) {
            // The player widget answers when present; otherwise the base class decides.
            return playerWidget.selectPanelIsShowing();
        } else {
            return super.selectPanelIsShowing();
        }
    }

    @Override
    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    @Override
    public void setCurPosition(int curPosition) {
        this.curPosition = curPosition;
    }

    @Override
    public void setCurReqType(String type) {
        this.curReqType = type;
    }

    @Override
    public void setCurScrollY(int curScrollY) {
        this.curScrollY = curScrollY;
    }

    @Override
    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    @Override
    public void setFooterType(IFooterLoadingLayout.IFooterState.DefaultFooterState state, int pageIndex) {
        super.setFooterType(state, pageIndex);
        switchFooterState(state);
    }

    @Override
    public void setHasMoreData(boolean hasMore) {
        this.hasMoreData = hasMore;
    }

    @Override
    public void setIsRequesting(boolean isRequesting) {
        this.requesting = isRequesting;
    }

    @Override
    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
    }

    @Override
    public void setSeedArticle(Article seed) {
        this.mSeedArticle = seed;
    }

    @Override
    public void showReplay() {
        if (mRecyclerView != null) {
            ViewHolder holder = getViewHolder();
            if (holder instanceof ImmersiveViewHolder) {
                // The flag is set only when a player holder exists at curPosition.
                showReplayStatus = true;
                ((ImmersiveViewHolder)holder).showReplay();
            }
        }
    }

    @Override
    public void showVideoCover() {
        super.showVideoCover();
        RecyclerView.ViewHolder viewHolder = getViewHolder();
        if (viewHolder instanceof ImmersiveViewHolder) {
            ((ImmersiveViewHolder)viewHolder).showCover();
        }
    }

    @Override
    public void startPlay(int position, boolean isFirstVisible) {
        // The guard tests curPosition, not the position argument; with 10 items it accepts 0
        // through 9 and otherwise does nothing.
        if (getCurrentPosition() >= 0 && getCurrentPosition() <= mAdapter.getFixedList().size() - 1) {
            AbstractCardData bean = mAdapter.getFixedList().get(getCurrentPosition());
            String curItemId = bean.getId();
            String title = bean.getTitle();
            // This local String shadows the curPosition field, so the field is written as
            // this.curPosition further down.
            String curPosition = String.valueOf(getCurrentPosition());
            String traceMsg = StringUtil
                .merge("标题:" + title, "curItemId:" + curItemId, ",位置:" + curPosition, ",首次进入:" + isFirstVisible);
            STFeedsTraceUtils.info("STImmersiveWindow",
                TOCTrackerMsgBean.builder().setBizType("Immersive").setInvokeInfo("startPlay").setMsg(traceMsg)
                    .build());

            showReplayStatus = false;
            // -1 means the caller has no position; the first visible item is used and also becomes
            // curPosition.
            if (position == -1) {
                position = mLayoutManager.findFirstVisibleItemPosition();
                this.curPosition = position;
            }
            RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(position);
            if (viewHolder != null) {
                if (viewHolder instanceof ImmersiveViewHolder) {
                    ImmersiveViewHolder itemViewHolder = (ImmersiveViewHolder)viewHolder;
                    if (itemViewHolder.isPlayerReady()) {
                        // Cancels any pending delayed retry before starting, so no late retry
                        // restarts playback.
                        mHandler.removeMessages(1000);
                        itemViewHolder
                            .startPlay(this.curPosition == 0, ImmersiveVideoStatHelper.getPlayType());
                        itemViewHolder.setConfig(immersiveConfig);
                        if (isFirstVisible) {
                            statExpose();
                        }
                        return;
                    }
                } else {
                    // A card that is not a player holder has nothing to play; only stats are sent
                    // and pending retries are dropped.
                    mHandler.removeMessages(1000);
                    if (isFirstVisible) {
                        statExpose();
                    }
                    return;
                }
            }
            // A missing holder or an unready player queues message 1000 for mHandler after 200 ms,
            // carrying the position in arg1 and the first-visible flag as 1 or 0 in arg2.
            Message msg = mHandler.obtainMessage();
            msg.what = 1000;
            msg.arg1 = position;
            msg.arg2 = isFirstVisible ? 1 : 0;
            // Removing earlier 1000 messages keeps at most one delayed retry queued.
            mHandler.removeMessages(1000);
            mHandler.sendMessageDelayed(msg, 200L);
        }
    }

    @Override
    public void startVideo() {
        if (mRecyclerView != null && mLayoutManager != null) {
            // Always plays the first visible item and updates curPosition to it.
            curPosition = mLayoutManager.findFirstVisibleItemPosition();
            ViewHolder holder = getViewHolder();
            if (holder instanceof ImmersiveViewHolder) {
                ((ImmersiveViewHolder)holder).play(false, autoScroll ? 0 : 1);
                AbstractCardData bean = getAdapter().getItemByPosition(getCurrentPosition());
                String title = bean != null && bean.getBean() != null ? bean.getTitle() : "";
                STFeedsTraceUtils.info("STImmersiveWindow",
                    TOCTrackerMsgBean.builder().setBizType("Immersive").setMsg("当前视频开始播放,标题:" + title).build());
            } else {
                // 当前卡片尚未就绪，等列表滚动回调后再播放
                STFeedsTraceUtils.info("STImmersiveWindow",
                    TOCTrackerMsgBean.builder().setBizType("Immersive").setMsg("当前视频延迟播放").build());
                // The holder is not laid out yet, so playback waits for the next scroll callback.
                addStartVideoScrollListener();
            }
        }
    }

    @Override
    public void statExpose() {
        // Exposure stats from the strategies run at once, without the delayed path.
        statExpose(false);
    }

    @Override
    public void stopVideo() {
        // The base class stops first, then the current player holder stops.
        super.stopVideo();
        RecyclerView.ViewHolder viewHolder = getViewHolder();
        if (viewHolder instanceof ImmersiveViewHolder) {
            ((ImmersiveViewHolder)viewHolder).stop();
        }
    }

    @Override
    public void synListAndPlayWithCheckRequestMore() {
        // With 10 items, curPosition 9 makes isLast true.
        boolean isLast = curPosition == mAdapter.getFixedList().size() - 1;
        syncListAndPlay(isLast);
        mImmersiveWindowPresenter.checkRequestMore();
    }

    @Override
    public void syncListAndPlay(boolean isLast) {
        // Syncs the current channel's data before picking the position to play.
        dataSyncService.syncData(String.valueOf(mChannelItem.getCurrentChannelId()));
        if (isLast) {
            // At the last card, the position one before the first visible item is used, for
            // example first visible 9 gives curPosition 8.
            curPosition = mLayoutManager.findFirstVisibleItemPosition() - 1;
        } else {
            curPosition = mLayoutManager.findFirstVisibleItemPosition();
        }
        STFeedsTraceUtils.info("STImmersiveWindow", TOCTrackerMsgBean.builder()
            .setBizType("Immersive")
            .setMsg("syncListAndPlay: isLast=" + isLast + " mCurrentPosition=" + curPosition + " mRetryTimes=" + layoutRetryTimes)
            .build());
        // A negative position means nothing is laid out yet; retries are scheduled with a growing
        // delay of 50, 100, 150 ms and so on, up to the configured count, then this method stops
        // retrying. The counter is only reset by the layout listener.
        if (curPosition < 0) {
            int replayTime = ImmersiveAguaSwitcher.getImmersiveLayoutRetryTimes();
            if (layoutRetryTimes < replayTime) {
                layoutRetryTimes++;
                ThreadManager.postDelayed(2, new Runnable() {
                    @Override
                    public void run() {
                        // The retry reuses the same isLast value captured from this call.
                        syncListAndPlay(isLast);
                    }
                }, 50 * layoutRetryTimes);
            }
            return;
        } else if (curPosition == 0 && hasPortraitFirstCard()) {
            reusePlayerStart();
        } else if (isUnknownPlayState()) {
            if (ImmersiveAguaSwitcher.enableStopVideoWhenCompensate()) {
                stopVideo();
            }
            startPlay(curPosition, false);
        }
        // Every branch that found a position reports exposure, posting it when the holder can
        // report shown tags.
        statExpose(true);
    }

    @Override
    public void updateCurrentPosition() {
        super.updateCurrentPosition();
        // After the base update, curPosition follows the first visible item.
        curPosition = mLayoutManager.findFirstVisibleItemPosition();
    }

    @Override
    public void updateFixedList(List<AbstractCardData> list, String reqType) {
        // The base class is updated before the adapter, which is skipped when absent.
        super.updateFixedList(list, reqType);
        if (mAdapter != null) {
            mAdapter.updateFixedList(list, reqType);
        }
    }

    public void statExpose(boolean needDelay) {
        // The maximum is updated before any check, so it advances even when no exposure is sent.
        maxExposePosition = Math.max(curPosition, maxExposePosition);
        if (mAdapter != null) {
            ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(curPosition);
            // Exposure is only sent for player holders with a card at curPosition.
            if (!(viewHolder instanceof ImmersiveViewHolder)) {
                return;
            }
            AbstractCardData abstractCardData = mAdapter.getItemByPosition(curPosition);
            if (abstractCardData == null) {
                return;
            }
            abstractCardData.setSource("lark");
            ITagShownFetcher fetcher = viewHolder instanceof ITagShownFetcher ? (ITagShownFetcher)viewHolder : null;
            Runnable task = BailingTracker
                .buildImmersiveExposeStatTask(abstractCardData, this, fetcher, getPageType());
            // The task is posted to this view's queue only when the holder implements
            // ITagShownFetcher and a delay was asked for; otherwise it runs at once on the calling
            // thread.
            if (fetcher != null && needDelay) {
                post(task);
            } else {
                task.run();
            }
        }
    }

    @Override
    public STChannelWindow getChannelWindow() {
        // No channel window is attached, so callers receive null.
        return null;
    }

    @Override
    public int getPageType() {
        // This page type value goes into every exposure task built in statExpose.
        return 2;
    }

    /**
     * Builds the window for this navigation route and wires it to a new presenter.
     */
    @Navi(uri = "window/landscape_immersive_window")
    public static class STNavigationFactory implements ISTNavigationFactory {

        @Override
        public INaviView create(Context context) {
            STLandscapeImmersiveWindow window = new STLandscapeImmersiveWindow(context);
            STActivityContext activityContext = STAppContext.instance().getActivityContextSafe(context);
            ImmersiveWindowContract.IImersiveWindowPresenter presenter = new ImmersiveWindowPresenter(activityContext);

            // Presenter and window are bound to each other before the listeners are added, so each
            // listener gets a window whose presenter is already set; data is only requested later,
            // when a bundle arrives.
            presenter.bindView(window);
            window.setPresenter(presenter);

            window.getCurRecyclerView().addOnScrollListener(new ImmersiveScrollListener(presenter, window));
            window.getCurRecyclerView().addOnChildAttachStateChangeListener(
                new ImmersiveAttachStateListener(presenter, window));
            return window;
        }
    }
}
