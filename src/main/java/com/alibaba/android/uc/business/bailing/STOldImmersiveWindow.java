/*
 * Shows a full-screen, page-snapping vertical list of videos in which the item at currentPosition
 * plays automatically, more items are fetched ahead as the user nears the end, and pull-to-refresh
 * fetches newer ones. The constructor inflates the views, loads the prefetch and loop
 * configuration and registers stat and click handlers; onCreateBundle or onNewBundle then read
 * channel ids and a start position, bind the adapter and jump there. Scroll-idle callbacks, event
 * ids arriving in handleEvent and a main-looper handler all move currentPosition and call
 * startPlay, which re-posts itself every 200 ms while the target holder's player is not ready.
 * Presenter fetch callbacks clear the shared requesting flag and resync the adapter, and on pause
 * or detach the position is written to the data sync service.
 */
package com.alibaba.android.uc.business.bailing;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.uc.base.log.Log;
import com.alibaba.android.uc.base.navi.window2.Window2Activity;
import com.alibaba.android.uc.business.STWebHandler;
import com.alibaba.android.uc.business.bailing.adapter.ImmersiveRecyclerAdapter;
import com.alibaba.android.uc.business.bailing.adapter.ImmersiveRecyclerAdapter.ImmersiveViewHolder;
import com.alibaba.android.uc.business.bailing.bean.ImmersiveAguaItem;
import com.alibaba.android.uc.business.bailing.tracker.BailingTracker;
import com.alibaba.android.uc.business.bailing.tracker.ImmersiveVideoStatHelper;
import com.alibaba.android.uc.business.bailing.util.ImmersiveAguaSwitcher;
import com.alibaba.android.uc.business.bailing.widget.ImmersivePlayerWidget;
import com.alibaba.android.uc.business.feeds.channel.controller.STChannelCallback;
import com.alibaba.android.uc.business.feeds.channel.controller.STChannelClickHandler;
import com.alibaba.android.uc.business.feeds.channel.controller.STChannelStatHandler;
import com.alibaba.android.uc.business.feeds.channel.util.STLikeUtil;
import com.alibaba.android.uc.business.feeds.channel.util.STShareAndFavoriteHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.STChannelWindow;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.model.bean.STFeedSceneType;
import com.alibaba.android.uc.business.feeds.model.bean.STFeedsChannelType;
import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventId;
import com.alibaba.android.uc.framework.core.data.IDataObserver;
import com.alibaba.android.uc.framework.core.environment.STActivityContext;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.framework.core.environment.windowmanager.ocnfigura.LaunchMode;
import com.alibaba.android.uc.framework.core.navi.INaviView;
import com.alibaba.android.uc.framework.core.navi.ISTNavigationFactory;
import com.alibaba.android.uc.framework.core.navi.Navi;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.article.dao.IArticleService;
import com.alibaba.android.uc.service.dataservice.feeds.ISTDataSyncService;
import com.alibaba.android.uc.service.dataservice.like.callback.ArticleLikeActionCallback;
import com.alibaba.android.uc.service.web.model.WebSetting;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.doraemon.impl.image.imageknife.ImageKnifeResLoader;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.ChannelType;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.network.framework.NetConstDef;
import com.calteno.open.feeds.model.api.service.IFeedsDataService;
import com.calteno.open.feeds.model.api.service.article.ChannelRefreshType;
import com.calteno.open.feeds.model.api.service.article.response.InfoFlowResponse;
import com.calteno.open.feeds.model.innermodel.article.ChannelArticleDataCallback;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.HandlerCenter;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.seer.adapter.TrackerHelper;

import java.lang.ref.WeakReference;

/**
 * The fields requesting, hasMore, currentPosition and autoScrolling are shared by the scroll
 * listeners, handleEvent and the fetch callbacks, so changing how one path sets them affects the
 * others.
 */
public class STOldImmersiveWindow extends ImmersiveWindowContract.AbstractImmersiveWindow
    implements INaviView, IObserver, STChannelCallback {

    private static final String TAG = STOldImmersiveWindow.class.getSimpleName();
    /**
     * Events that handleEvent does not mark as handled are passed on to the stat and click
     * handlers held here.
     */
    @NonNull
    private HandlerCenter handlerCenter;
    /**
     * Defaults to BAILING and is replaced only when the bundle carries a non-null parcelable
     * channel type.
     */
    private ChannelType channelType = STFeedsChannelType.BAILING;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ImmersiveRecyclerAdapter adapter;
    /**
     * Set before a fetch and cleared in its callback, it is shared by refresh and load-more, so at
     * most one fetch of either kind runs at a time; it also gates the loading-more overlay.
     */
    private boolean requesting = false;//防止多次请求
    /**
     * Turns false only when a HISTORY response reports zero distinct updates; nothing in this
     * class sets it back to true.
     */
    private boolean hasMore = true;
    private ChannelItem channelItem;
    /**
     * Set when a drag starts and cleared only at an idle state whose last scroll step had negative
     * dy.
     */
    private boolean draggingByUser = false;
    private long currentChannelId;
    private long parentChannelId;
    private int recoChannelId;
    private ISTDataSyncService dataSyncService;
    /**
     * Adapter position of the item treated as playing; it is recomputed from the layout manager at
     * idle, on several events and on first push-in.
     */
    private int currentPosition;//当前mCurrentPosition
    private SwipeRefreshLayout refreshLayout;
    private TextView loadingMoreView;//浮层Loading
    /**
     * While false, the idle-state handling in the scroll listener is skipped, so no play, prefetch
     * or exposure happens.
     */
    private boolean resumed = true;
    private ImmersiveAguaItem immersiveConfig;
    /**
     * Holds the dy of the latest onScrolled call; its sign picks the position at idle and the
     * direction recorded when a player view detaches.
     */
    private int scrollDeltaY;
    /**
     * Compared as height * 9/16 == width; for example a 1920-pixel-high, 1080-pixel-wide screen
     * gives 1920 * 0.5625 = 1080 and matches.
     */
    private static float screenRatio = 9.f / 16.f;
    private ImageView backButton;
    /**
     * Set only by the auto-advance in event 30001 and cleared at the next idle state, so that idle
     * is not tracked as a gesture and detach stats record it as automatic.
     */
    private boolean autoScrolling = false;
    /**
     * Carries the delayed what=1000 retry messages posted by startPlay.
     */
    private MyHandler handler;


    /**
     * initDataService inflates the views here, so recyclerView and layoutManager exist once
     * construction ends, but no adapter is set until a bundle arrives; the handler is created
     * last, so startPlay cannot run before construction finishes.
     */
    public STOldImmersiveWindow(Context context) {
        super(context);
        setStatusBarColor(ResHelper.getColor(R.color.common_default_black_color));
        setStatusBarFontColor(false);
        updateTransparentStatus();
        initDataService();
        loadImmersiveConfig();
        handlerCenter = new HandlerCenter();
        STActivityContext context1 = STAppContext.instance().getActivityContextSafe(getContext());
        STChannelStatHandler statHandler = new STChannelStatHandler(context1, this);
        handlerCenter.addHandler(statHandler);
        handlerCenter.addHandler(new STChannelClickHandler(getContext(), null, this));
        TrackerHelper.putBizPage(this, "video_immersive_list");
        handler = new MyHandler(Looper.getMainLooper(), this);
    }

    /**
     * Clamps the prefetch threshold to at least 1; with 0 configured and 10 items, a fetch then
     * starts once currentPosition reaches 9, because 10 - 9 <= 1.
     */
    private void ensurePreRequestCount() {
        // 预加载数量至少为 1
        if (immersiveConfig != null && immersiveConfig.preRequestCount < 1) {
            immersiveConfig.preRequestCount = 1;
        }
    }

    /**
     * Reads the Article from the params and favourites it with the "lark" source; the observer
     * only logs the result.
     */
    private void onFavourite(EventParams params) {
        if (params != null) {
            Article article = (Article)params.get(EventParamsKey.ArticleKey);
            STShareAndFavoriteHelper.doFavourite(true, article, "lark", article.getUrl(), new IDataObserver() {
                @Override
                public void onDataChanged(Object key, Object value) {
                    Log.d(TAG, "doFavorite onDataChanged key = " + key + " value = " + value);
                }
            }, false);
        }
    }

    /**
     * Registers a one-shot listener that calls startVideo on the first scroll callback and then
     * removes itself; it is used when the current item's holder is not laid out yet.
     */
    private void addStartVideoScrollListener() {
        if (recyclerView == null) {
            return;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx,
                int dy) {
                super.onScrolled(recyclerView, dx, dy);
                startVideo();
                if (STOldImmersiveWindow.this.recyclerView != null) {
                    STOldImmersiveWindow.this.recyclerView.removeOnScrollListener(this);
                }
            }
        });
    }

    /**
     * 屏幕宽高比是否为 9:16
     */
    private boolean isFullScreenRatio() {
        // An exact float comparison, so only screens whose width equals precisely nine sixteenths
        // of the height count as full ratio.
        return DisplayUtil.getScreenHeight() * screenRatio == DisplayUtil.getDeviceWidth();
    }

    private void hideLoadingMore() {
        loadingMoreView.setVisibility(View.GONE);
    }

    /**
     * Without a switcher config the defaults are a prefetch threshold of 2 and loopMode 0, which
     * in handleEvent means scrolling on to the next item when a video ends.
     */
    private void loadImmersiveConfig() {
        ImmersiveAguaItem config = ImmersiveAguaSwitcher.getImmersiveConfig();
        if (config != null) {
            immersiveConfig = config;
            ensurePreRequestCount();
        }else {
            immersiveConfig = new ImmersiveAguaItem();
            immersiveConfig.preRequestCount = 2;
            immersiveConfig.loopMode = 0;
        }
    }

    /**
     * A refresh arriving while any fetch is running only stops the spinner; otherwise a NEW-method
     * fetch runs and, if it returns updates, syncData reloads the list and restarts play from the
     * first visible item. The spinner and loading view are hidden on every callback.
     */
    private void requestRefresh() {
        if (requesting) {
            refreshLayout.setRefreshing(false);
            return;
        }
        requesting = true;
        mImmersiveWindowPresenter.requestChannelArticles(NetConstDef.ChannelMethodType.NEW, ChannelRefreshType.MANUAL, channelItem, channelType, new ChannelArticleDataCallback() {
            @Override
            public void onChannelArticleDataCallback(long channelId, InfoFlowResponse response) {
                Log.d(TAG, "onChannelArticleDataCallback channelId = " + channelId + " response = " + response);
                requesting = false;
                if (response != null && response.mUpdateCount > 0) {
                    syncData();
                }
                refreshLayout.setRefreshing(false);
                hideLoadingMore();
            }
        });
    }

    /**
     * The window is transparent only when isFullScreenRatio matches exactly; every other screen
     * shape gets an opaque window.
     */
    private void updateTransparentStatus() {
        if (isFullScreenRatio()) {
            setTransparent(true);
        } else {
            setTransparent(false);
        }
    }

    /**
     * Besides fetching the sync service, this builds the whole view tree through initView.
     */
    private void initDataService() {
        initView(getContext());
        dataSyncService = Services.get(ISTDataSyncService.class);
    }

    /**
     * Missing extras leave the ids and the start index at 0; the channel item's reco channel and
     * scene type are always fixed to BAILING, whatever channel type the bundle carries.
     */
    private void initData(Bundle data) {
        Log.d(TAG, "setData bundle = " + data);
        super.setData(data);
        int index = 0;
        if (data != null && data.containsKey("extras_bundle")) {
            Bundle extras = data.getBundle("extras_bundle");
            currentChannelId = extras.getLong("immersive_channel_item_current_channel_id");
            parentChannelId = extras.getLong("immersive_channel_item_parent_channel_id");
            recoChannelId = extras.getInt("immersive_channel_item_reco_channel_id");
            ChannelType temp = extras.getParcelable("immersive_channel_type");
            if (temp != null) {
                channelType = temp;
            }
            index = extras.getInt("immersive_channel_position", 0);
        }
        currentPosition = index;
        channelItem = new ChannelItem();
        channelItem.setId(parentChannelId);
        channelItem.setCurrentChannelId(currentChannelId);
        channelItem.reco_channel = STFeedsChannelType.BAILING.type;
        channelItem.scene_type = STFeedSceneType.BAILING_IMMERSIVE.type;
        // The adapter is built once and reused on later bundles, but it is re-initialised below
        // each time; it receives the switcher config as returned, not the window's defaulted copy.
        if (adapter == null) {
            adapter = new ImmersiveRecyclerAdapter(getContext(), getPageType(), getContextHashCode());
            adapter.setImmersiveAguaItem(ImmersiveAguaSwitcher.getImmersiveConfig());
        }
        adapter.init(channelItem.getCurrentChannelId(), Services.get(IFeedsDataService.class).getChannelArticleModel(channelType));
        adapter.setObserver(this);
        recyclerView.setAdapter(adapter);
        // Jumps without animation; playback for this position starts later, in
        // onWindowFirstPushIn.
        layoutManager.scrollToPosition(currentPosition);
    }

    /**
     * Stores a one-based position under the channel id string, so currentPosition 4 is sent as 5.
     */
    private void syncPosition() {
        Log.d(TAG, "syncPosition channelId = " + channelItem.getCurrentChannelId() + " mCurrentPosition = " + currentPosition);
        dataSyncService.syncData(String.valueOf(channelItem.getCurrentChannelId()), currentPosition + 1);
    }

    /**
     * Does nothing when no holder is bound at that adapter position, for example when it is off
     * screen.
     */
    public void replay(int position) {
        if (recyclerView != null) {
            ImmersiveViewHolder viewHolder =
                (ImmersiveViewHolder)recyclerView.findViewHolderForAdapterPosition(position);
            if (viewHolder != null) {
                viewHolder.replay();
            }
        }
    }

    /**
     * Tags the card at currentPosition with the "lark" source before sending the exposure event.
     */
    public void statExpose() {
        if (adapter != null) {
            AbstractCardData cardData = adapter.getItemByPosition(currentPosition);
            if (cardData != null) {
                cardData.setSource("lark");
                sendCardExpose(cardData);
            }
        }
    }

    /**
     * After the sync, a deletion at the list end plays the item before the first visible one, e.g.
     * first visible 7 gives 6; if that yields -1, startPlay treats it as "recompute from the first
     * visible item".
     */
    public void syncListAndPlay(boolean deleteByLastItem) {
        dataSyncService.syncData(String.valueOf(channelItem.getCurrentChannelId()));
        if (deleteByLastItem) {
            //播放上一条
            currentPosition = layoutManager.findFirstVisibleItemPosition() - 1;
        } else {
            //播放下一条
            currentPosition = layoutManager.findFirstVisibleItemPosition();
        }
        Log.d(TAG, "syncListAndPlay mCurrentPosition = " + currentPosition);
        startPlay(currentPosition, false);
        statExpose();
    }

    @Override
    public ChannelItem getChannelItem() {
        return null;
    }

    @Override
    public STChannelWindow getChannelWindow() {
        return null;
    }

    @Override
    public ChannelType getCurChannelType() {
        return null;
    }

    @Override
    public ChannelType getChannelType() {
        return channelType;
    }

    @Override
    public LaunchMode getLaunchMode() {
        // Inside a Window2Activity the parent's mode is kept; any other host context gets
        // singleInstance.
        return getContext() instanceof Window2Activity ? super.getLaunchMode()
            : LaunchMode.singleInstance;
    }

    @Override
    public boolean handleEvent(int id, EventParams eventParams, EventParams eventParams1) {
        boolean handled = false;
        switch (id) {
            case 1312:
                onArticleDeleted(eventParams);
                handled = true;
                break;
            case 1319:
                onFavourite(eventParams);
                handled = true;
                break;
            // Adds the share source and pauses the holder at the card's own position, then still
            // lets handlerCenter process the event.
            case 1201:
                if (eventParams != null) {
                    eventParams.put(EventParamsKey.ShareSource, "lark");
                }
                AbstractCardData cardData = eventParams != null ? (Article)eventParams.get(EventParamsKey.ArticleKey) : null;
                if (recyclerView != null && cardData != null) {
                    ImmersiveViewHolder viewHolder =
                        (ImmersiveViewHolder)recyclerView.findViewHolderForAdapterPosition(cardData.getPosition());
                    if (viewHolder != null) {
                        viewHolder.pause();
                    }
                }
                break;
            case 1200:
                if (eventParams != null) {
                    Article article = (Article)eventParams.get(EventParamsKey.ArticleKey);
                    // The DoLikeKey value is unboxed straight to boolean, so the sender must put
                    // it as a Boolean.
                    boolean doLike = (boolean)eventParams.get(EventParamsKey.DoLikeKey);
                    ArticleLikeActionCallback callback =
                        (ArticleLikeActionCallback)eventParams.get(EventParamsKey.RequestCallbackKey);
                    STLikeUtil
                        .doArticleLike("from_immersive", article, ImmersiveVideoStatHelper.getReadId(), "lark", doLike,
                            callback);
                }
                handled = true;
                break;
            // The click is tracked against the item that just finished, before any move; loopMode
            // 1 replays it, loopMode 0 auto-scrolls to the next item or, on the last item, shows
            // the replay prompt, and any other mode only tracks.
            case 30001:
                //播放下一个
                if (recyclerView != null) {
                    AbstractCardData cardItem = adapter.getItemByPosition(currentPosition);
                    if (cardItem != null) {
                        BailingTracker.trackBtnClick(String.format("card_%s", cardItem.getStyle_type()), "0", "video_auto_next_btn", String.valueOf(currentPosition));
                    }
                    if (immersiveConfig != null) {
                        int loopMode = immersiveConfig.loopMode;
                        if (loopMode == 1) {
                            replay(currentPosition);
                            handled = true;
                            break;
                        } else if (loopMode == 0) {
                            if (currentPosition < adapter.getItemCount() - 1) {
                                autoScrolling = true;
                                // autoScrolling is set before the scroll starts so that the idle
                                // callback and the detach stat both see this move as automatic.
                                recyclerView.smoothScrollToPosition(currentPosition + 1);
                                ImmersiveVideoStatHelper.setStatData("up", 0, true);
                                handled = true;
                                break;
                            }else if (currentPosition == adapter.getItemCount() - 1){
                                //最后一个显示重播提示
                                if (recyclerView != null){
                                    ImmersiveViewHolder viewHolder = (ImmersiveViewHolder)recyclerView.findViewHolderForAdapterPosition(currentPosition);
                                    if (viewHolder != null){
                                        viewHolder.showReplay();
                                    }
                                }

                            }
                        }
                    }
                }
                handled = true;
                break;
            case 30004:
                replay(currentPosition);
                handled = true;
                break;
            // currentPosition is recomputed first so that the holder stopped and the article
            // opened are the one actually on screen; the item is cast to Article, so only Article
            // cards may appear at that position.
            case 30003:
                if (adapter != null) {
                    if (layoutManager != null) {
                        currentPosition = layoutManager.findFirstVisibleItemPosition();
                    }
                    if (recyclerView != null) {
                        ImmersiveViewHolder viewHolder =
                            (ImmersiveViewHolder)recyclerView.findViewHolderForAdapterPosition(currentPosition);
                        if (viewHolder != null) {
                            viewHolder.showCover();
                            viewHolder.stop();
                        }
                    }
                    AbstractCardData cardData1 = adapter.getItemByPosition(currentPosition);
                    if (cardData1 != null) {
                        Article article = (Article)cardData1;
                        STWebHandler.WebConfig config = new STWebHandler.WebConfig();
                        config.context = getContext();
                        config.url = article.getUrl();
                        config.title = article.getTitle();
                        config.cardData = article;
                        config.shouldShowAnimation = true;
                        config.source = "list";
                        config.webContainerBackType = WebSetting.WebContainerBackType.BACK_TYPE_POP_WINDOW;
                        STWebHandler.openInfoFlowWebWindow(config);
                    }
                }
                handled = true;
                break;
            case 30002:
                setEnableSwipeGesture(true);
                handled = true;
                break;
            default:
                break;
        }
        if (handled) {
            return true;
        }
        return handlerCenter.processCommand(id, eventParams, eventParams1);
    }

    @Override
    public void onActivityStateChange(int id) {
        // Any id other than resume clears resumed, not only pause; pause additionally saves the
        // position.
        if (id == BroadcastEventId.ActivityId.ON_ACTIVITY_RESUME) {
            resumed = true;
        } else {
            resumed = false;
        }
        if (id == BroadcastEventId.ActivityId.ON_ACTIVITY_PAUSE) {
            syncPosition();
        }
        Log.d(TAG, "onActivityStateChange eventId = " + id + " mResume = " + resumed);
    }

    @Override
    public void onCreateBundle(Bundle data) {
        super.onCreateBundle(data);
        initData(data);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d(TAG, "onDetachedFromWindow");
        handler.removeMessages(1000);
        syncPosition();
        BailingTracker.trackLoadingRate();
        if (recyclerView != null) {
            ImmersiveViewHolder viewHolder =
                (ImmersiveViewHolder)recyclerView.findViewHolderForAdapterPosition(currentPosition);
            if (viewHolder != null) {
                viewHolder.destroy();
            }
        }
        if (adapter != null) {
            adapter.destroy();
        }
        Services.get(IArticleService.class).getArticleLikeService().clearImmersiveLikeListener(String.valueOf(getContext().hashCode()));
    }

    @Override
    public void onNewBundle(Bundle data) {
        super.onNewBundle(data);
        initData(data);
    }

    @Override
    public void onWindowAttach() {
        super.onWindowAttach();
        Log.d(TAG, "onWindowAttach");
    }

    @Override
    public void onWindowDetach() {
        super.onWindowDetach();
    }

    @Override
    public void onWindowFirstPushIn() {
        super.onWindowFirstPushIn();
        Log.d(TAG, "onWindowFirstPushIn");
        // Plays with isFirstPlay true so that startPlay sends the exposure for this first item,
        // then checks whether to prefetch.
        currentPosition = layoutManager.findFirstVisibleItemPosition();
        startPlay(currentPosition, true);
        checkToRequestMore();
    }

    @Override
    public void pauseVideo() {
        Log.d(TAG, "pauseVideo");
        if (recyclerView != null) {
            ImmersiveViewHolder viewHolder =
                (ImmersiveViewHolder)recyclerView.findViewHolderForAdapterPosition(currentPosition);
            if (viewHolder != null) {
                viewHolder.pause();
            }
        }
    }

    @Override
    public void reStart() {
        if (recyclerView != null) {
            ImmersiveViewHolder viewHolder =
                (ImmersiveViewHolder)recyclerView.findViewHolderForAdapterPosition(currentPosition);
            if (viewHolder != null) {
                viewHolder.startPlay(false, ImmersiveVideoStatHelper.getPlayType());
                viewHolder.setConfig(immersiveConfig);
            }
        }
    }

    /**
     * 自动播放
     */
    @Override
    public void startPlay(int position, boolean isFirstPlay) {
        if (position == -1) {
            currentPosition = layoutManager.findFirstVisibleItemPosition();
            position = currentPosition;
        }
        //自动播放
        ImmersiveViewHolder viewHolder =
            (ImmersiveViewHolder)recyclerView.findViewHolderForAdapterPosition(position);
        //播放器未初始化但是已经滚动到下一个可播放视频
        if (viewHolder == null || !viewHolder.isPlayerReady()) {
            Message msg = handler.obtainMessage();
            msg.what = 1000;
            msg.arg1 = position;
            msg.arg2 = isFirstPlay ? 1 : 0;
            handler.sendMessageDelayed(msg, 200);
        } else {
            handler.removeMessages(1000);
            viewHolder.startPlay(isFirstPlay, ImmersiveVideoStatHelper.getPlayType());
            viewHolder.setConfig(immersiveConfig);
            if (isFirstPlay) {
                //第一次播放上报当前的
                statExpose();
            }
        }
    }

    @Override
    public void startVideo() {
        Log.d(TAG, "startVideo");
        if (recyclerView == null || layoutManager == null) {
            return;
        }
        currentPosition = layoutManager.findFirstVisibleItemPosition();
        ImmersiveViewHolder viewHolder =
            (ImmersiveViewHolder)recyclerView.findViewHolderForAdapterPosition(currentPosition);
        if (viewHolder != null) {
            viewHolder.play(false, ImmersiveVideoStatHelper.getPlayType());
        } else {
            addStartVideoScrollListener();
        }
    }

    /**
     * Reloads the adapter's data and then replays from the first visible item, as after a
     * non-final deletion.
     */
    public void syncData() {
        if (adapter != null) {
            adapter.syncData();
        }
        syncListAndPlay(false);
    }

    private void initView(Context context) {
        Log.d(TAG, "initView");
        // Inflates with this window as parent and attaches it, so the returned view is this window
        // itself.
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_immersive_window, this, true);
        loadingMoreView = (TextView)rootView.findViewById(R.id.tv_loading_more);
        ImageKnifeResLoader.fillBackgroundRes(R.drawable.bailing_loading_more_bg, loadingMoreView);
        //下拉刷新
        refreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.sr_refresh);
        recyclerView = (RecyclerView)rootView.findViewById(R.id.rv_video_list);
        backButton = (ImageView)rootView.findViewById(R.id.iv_back);
        Drawable backDrawable = DrawableUtils
            .getDyeDrawable(R.drawable.st_web_container_back, ResHelper.getColor(R.color.common_default_white_color));
        backButton.setImageDrawable(backDrawable);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // Snaps one item per page, which is why the first visible position is normally the item
        // filling the screen.
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(recyclerView);
        //滚动监听判断
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    draggingByUser = true;
                } else if (resumed && newState == RecyclerView.SCROLL_STATE_IDLE && adapter != null
                    && layoutManager != null) {
                    // An idle ending an auto-scroll only clears the flag; any other idle is
                    // tracked as a gesture move for the item at the old currentPosition.
                    if (autoScrolling) {
                        autoScrolling = false;
                    }else {
                        AbstractCardData cardItem = adapter.getItemByPosition(currentPosition);
                        if (cardItem != null) {
                            BailingTracker.trackBtnClick(String.format("card_%s", cardItem.getStyle_type()), "0", "video_gesture_next_btn", String.valueOf(currentPosition));
                        }
                    }
                    // After a user drag whose last step had negative dy, the last visible item is
                    // taken; otherwise the first, which after snapping is the same single page.
                    if (draggingByUser && scrollDeltaY < 0) {
                        draggingByUser = false;
                        //上划 移动到最后一个
                        currentPosition = layoutManager.findLastVisibleItemPosition();
                    } else {
                        currentPosition = layoutManager.findFirstVisibleItemPosition();
                    }
                    //判断是否需要请求更多的数据
                    checkToRequestMore();
                    //判断加载更多的显示
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    Log.d(TAG, "onScrolled lastVisibleItem = " + lastVisibleItem +
                        " count = " + adapter.getItemCount() + " mIsRequesting = " + requesting);
                    showLoadingMoreIfNeeded(lastVisibleItem);
                    startPlay(currentPosition, false);
                    //无更多了
                    if (!hasMore) {
                        if (lastVisibleItem >= (adapter.getItemCount() - 1)) {
                            ToastManager.getInstance()
                                .showToast(ResHelper.getString(R.string.st_feeds_list_refresh_no_more),
                                    Toast.LENGTH_SHORT);
                        }
                    }
                    statExpose();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx,
                int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollDeltaY = dy;
            }
        });
        // Only player widgets are acted on; a detached one records the direction ("up" for
        // positive dy), 1 for a user scroll or 0 for an automatic one, and is then unbound.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                if (view instanceof ImmersivePlayerWidget) {
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                if (view instanceof ImmersivePlayerWidget) {
                    ImmersiveVideoStatHelper
                        .setStatData(scrollDeltaY > 0 ? "up" : "down", !autoScrolling ? 1 : 0, true);
                    ((ImmersivePlayerWidget)view).unbind();
                }
            }
        });
        // Each pull is tracked, even when requestRefresh ignores it because a fetch is already
        // running.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.d(TAG, "refresh");
                BailingTracker.trackImmersiveRefresh();
                requestRefresh();
            }
        });
    }

    /**
     * For example, with 10 items and a threshold of 2, currentPosition 8 gives 10 - 8 = 2 and
     * starts a HISTORY fetch, while position 7 gives 3 and does not. The callback resyncs on
     * updates and ends hasMore when a HISTORY response has no distinct updates.
     */
    private void checkToRequestMore() {
        Log.d(TAG, "checkToRequestMore itemCount = " + adapter.getItemCount() + " mCurrentPosition = " + currentPosition);
        //判断是否需要请求更多的数据 预加载
        if (hasMore && immersiveConfig != null &&
            ((adapter.getItemCount() - currentPosition) <= immersiveConfig.preRequestCount)) {
            if (requesting) {
                return;
            }
            requesting = true;
            BailingTracker.onRequestMore();
            mImmersiveWindowPresenter.requestChannelArticles(NetConstDef.ChannelMethodType.HISTORY, ChannelRefreshType.MANUAL, channelItem, channelType, new ChannelArticleDataCallback() {
                @Override
                public void onChannelArticleDataCallback(long channelId, InfoFlowResponse response) {
                    Log.d(TAG, "onChannelArticleDataCallback channelId = " + channelId + " response = " + response);
                    requesting = false;
                    if (response != null && response.mUpdateCount > 0) {
                        syncData();
                    }
                    //隐藏Loading_more
                    hideLoadingMore();
                    // 历史数据无新增时视为无更多
                    if (response != null && NetConstDef.ChannelMethodType.HISTORY.equals(response.mType) &&
                        response.mDistinctUpdateCount == 0) {
                        hasMore = false;
                    }
                }
            });
        }
    }

    /**
     * Sends event id 15 with the card, using this window as the sender, and recycles the params
     * object after sending.
     */
    private void sendCardExpose(AbstractCardData cardData) {
        EventParams.obtain().put(EventParamsKey.CardData, cardData)
            .send(15, this).recycle();
    }

    /**
     * 判断显示加载更多
     */
    private void showLoadingMoreIfNeeded(int innerVisibleItem) {
        if (requesting && innerVisibleItem == adapter.getItemCount() - 1) {
            //显示Loading
            if (loadingMoreView.getVisibility() != View.VISIBLE) {
                BailingTracker.onLoadingMore();
            }
            loadingMoreView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * deleteByLastItem is decided from the event's position before deletion, e.g. 5 items and
     * position 4 gives true, while the deletion range itself starts at currentPosition.
     */
    private void onArticleDeleted(EventParams params) {
        if (params != null) {
            //删除当前的NG卡片
            String articleId = (String)params.get(EventParamsKey.ArticleId);
            int position = (Integer)params.get(EventParamsKey.Position);
            //播放的是前一个
            boolean deleteByLastItem = position == (adapter.getItemCount() - 1);
            adapter.deleteImmersiveRangeItems(false, NetConstDef.RealTimeReqType.NEGATIVEFEEDBACK.type, currentPosition, articleId, false);
            syncListAndPlay(deleteByLastItem);
            //再次判断下是不是需要加载更多
            checkToRequestMore();
            //判断加载更多的显示
            int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            showLoadingMoreIfNeeded(lastVisibleItem);
        }
    }

    /**
     * Registered under the navigation uri; the presenter is bound to the window and set on it
     * before returning, because every fetch here goes through that presenter.
     */
    @Navi(uri = "window/old_immersive_window")
    public static class STNavigationFactory implements ISTNavigationFactory {

        @Override
        public INaviView create(Context context) {
            STOldImmersiveWindow window = new STOldImmersiveWindow(context);
            STActivityContext activityContext = STAppContext.instance().getActivityContextSafe(context);
            ImmersiveWindowContract.IImersiveWindowPresenter presenter = new ImmersiveWindowPresenter(activityContext);
            presenter.bindView(window);
            window.setPresenter(presenter);
            return window;
        }
    }

    /**
     * Holds the window weakly so queued retries do not keep it alive; messages arriving after it
     * is collected are ignored.
     */
    public static class MyHandler extends Handler {
        private static transient IpChange $ipChange;

        WeakReference<STOldImmersiveWindow> window;

        MyHandler(Looper looper, STOldImmersiveWindow window) {
            super(looper);
            this.window = new WeakReference<>(window);
        }

        @Override
        public void handleMessage(Message msg) {
            // When the runtime reports a dispatch for this method, the call is handed to $ipChange
            // and the normal body below is skipped.
            if (AndroidInstantRuntime.support($ipChange, "48988")) {
                $ipChange.ipc$dispatch("48988", new Object[]{this, msg});
                return;
            }
            STOldImmersiveWindow window = this.window.get();
            // Only what=1000 retries are handled; arg2 == 1 restores the isFirstPlay flag packed
            // by startPlay.
            if (msg.what == 1000) {
                int arg1 = msg.arg1;
                int arg2 = msg.arg2;
                if (window != null) {
                    window.startPlay(arg1, arg2 == 1);
                }
            }
            super.handleMessage(msg);
        }
    }
}
