/*
 * Provides the full-screen vertical listen-video window built on STImmersiveEpisodeWindow, plus a
 * navigator factory that creates it, gives it an ImmersiveListenVideoPresenter and adds scroll and
 * child-attach listeners to its list. initData runs setup in a fixed order: it reads the
 * open-from-episode flag and resolves a landscape seed bundle bound to another context if there is
 * one. It then fills fields from the bundle, binds a MediaPlayListManager page and installs
 * strategies and media plugins. Finally it either resyncs the list when opened from another
 * immersive window, or looks up a drama record and then requests the seed article. The flags
 * enablePlayListManagerData and openFromEpisode, set during that setup, steer later branches, and
 * syncListAndPlay either starts a fresh play or reuses the running player for the seed article.
 * Window attach and detach register and unregister this window as a media data and state listener,
 * and the four player callbacks forward to PlayerEventDispatcher.
 */
package com.alibaba.android.uc.business.bailing;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.bizwidget.common.pulltorefresh.IFooterLoadingLayout;
import com.alibaba.android.uc.business.bailing.adapter.ImmersiveRecyclerAdapter;
import com.alibaba.android.uc.business.bailing.listener.ImmersiveAttachStateListener;
import com.alibaba.android.uc.business.bailing.listener.ImmersiveScrollListener;
import com.alibaba.android.uc.business.bailing.strategy.HandleEpisodeExpendStrategy;
import com.alibaba.android.uc.business.bailing.strategy.HandleListenVideoNegativeBackStrategy;
import com.alibaba.android.uc.business.bailing.strategy.HandleOpenAppointItemStrategy;
import com.alibaba.android.uc.business.bailing.strategy.ImmersiveBeginnerGuideStrategy;
import com.alibaba.android.uc.business.bailing.strategy.ImmersiveListenVideoGuideStrategy;
import com.alibaba.android.uc.business.bailing.strategy.ScrollAutoPlayNextStrategy;
import com.alibaba.android.uc.business.bailing.util.ArticleHelper;
import com.alibaba.android.uc.business.bailing.util.EpisodeExpendDataManager;
import com.alibaba.android.uc.business.bailing.util.ImmersiveAguaSwitcher;
import com.alibaba.android.uc.business.bailing.util.ImmersiveDataTransferHelper;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveBasePlayerWidget;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.model.bean.STFeedSceneType;
import com.alibaba.android.uc.framework.core.environment.STActivityContext;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.framework.core.environment.windowmanager.ocnfigura.LaunchMode;
import com.alibaba.android.uc.framework.core.navi.INaviView;
import com.alibaba.android.uc.framework.core.navi.ISTNavigationFactory;
import com.alibaba.android.uc.framework.core.navi.Navi;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.drama.model.DramaRecord;
import com.alibaba.android.uc.service.media.playlist.BindPageInfo;
import com.alibaba.android.uc.service.media.playlist.MediaPlayListManager;
import com.alibaba.android.uc.service.media.plugins.MediaEpisodeExpendPlugin;
import com.alibaba.android.uc.service.media.plugins.MediaEpisodePreloadPlugin;
import com.alibaba.android.uc.service.media.plugins.SaveEpisodePlayProgressPlugin;
import com.alibaba.android.uc.service.media.service.IMediaControlService;
import com.alibaba.android.uc.service.media.service.IMediaDataChangeListener;
import com.alibaba.android.uc.service.media.service.IMediaDataService;
import com.alibaba.android.uc.service.media.service.IMediaStateChangeListener;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.network.framework.NetConstDef;
import com.calteno.open.feeds.model.api.service.IChannelArticleModel;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.seer.adapter.TrackerHelper;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.calteno.open.video.util.VideoUtils;

import unnamed.PlayerEventDispatcher;

/**
 * 听课听视频沉浸式窗口
 */
public class STImmersiveListenVideoWindow extends STImmersiveEpisodeWindow implements IMediaDataChangeListener, IMediaStateChangeListener {
    /**
     * Methods that open with the $ipChange check hand their arguments to this dispatcher and
     * return its result, skipping their own body, whenever AndroidInstantRuntime reports support
     * for that method's string id.
     */
    private static transient IpChange $ipChange;

    /**
     * Context hash code taken from the bundle by getNeedBindContextHashCode in
     * resolveLandscapeSeedBundle; it stays 0 when the bundle is null. When nonzero,
     * bindPlayListPage passes it to BindPageInfo in place of this window's own context hash.
     */
    private int bindContextHashCode2;
    /**
     * Number of delayed retries syncListAndPlay has made while the seed article's position is
     * unresolved, capped by ImmersiveAguaSwitcher.getImmersiveLayoutRetryTimes(). It is reset to 0
     * only in the layout-listener path of refreshEpisodeList.
     */
    private int retryTimes2 = 0;

    /**
     * Read in bindReusePlayerImmersive. When true, bindPlayListPage binds no new page,
     * refreshEpisodeList looks the seed up in the existing MediaPlayListManager items, reusePlay
     * receives it, and a completed holder is not replayed.
     */
    private boolean enablePlayListManagerData = false;
    /**
     * Read from the innermost "extras_bundle" by parseOpenFromEpisode. It picks the preload or
     * expend media plugin, decides whether the 1337 and 1325 strategies are installed, which event
     * onDataWillChange raises, whether pull-down requests are enabled, and the result of
     * isFromListenAudioEpisodeWindow.
     */
    private boolean openFromEpisode = false;

    public STImmersiveListenVideoWindow(Context context) {
        super(context);
        // Tags this window for tracking as the listen-play page in vertical direction before any
        // data arrives.
        TrackerHelper.putBizPage(this, "play_listen_page");
        TrackerHelper.putPageArgs(this, "play_direction", "vertical");
        setFullScreen(true);
    }

    private void clearEpisodeExpendData2() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54884")) {
            ipChange.ipc$dispatch("54884", new Object[]{this});
            return;
        }

        // Episode-expend data is keyed by the decimal string of this window's context hash code;
        // onWindowDetach calls this so the data does not outlive the window.
        EpisodeExpendDataManager.getInstance().clearAllEpisodeExpendData(String.valueOf(getContext().hashCode()));
    }

    /**
     * Set true by showContentOffLine and reset by showErrorContent and showLoadingView. While it
     * is true, onRelease raises no force-close event.
     */
    private boolean isContentOffline = false;
    /**
     * 先查询剧集记录，再请求种子文章
     */
    private void requestSeedArticleFromDrama(final Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55047")) {
            ipChange.ipc$dispatch("55047", new Object[]{this, bundle});
            return;
        }
        // Binds reuse-player state for this context's hash with 0 before the asynchronous drama
        // lookup starts.
        ImmersiveDataTransferHelper.bindReusePlayerImmersive(getContext().hashCode(), 0);
        // The callback receives the drama record for the seed, or null when there is none; the
        // seed request is sent only from inside this callback, so it always waits for the lookup.
        replaceArticleIdWhenEpisodeArticle(bundle, new DataCallback<DramaRecord>() {
            private static transient IpChange $ipChange;

            @Override
            public void onDataCallback(DramaRecord dramaRecord) {
                IpChange ipChange1 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange1, "54727")) {
                    ipChange1.ipc$dispatch("54727", new Object[]{this, dramaRecord});
                    return;
                }

                // With a record, the incoming id is kept as a temporary episode article id and
                // then replaced by the record's setItemId, so the seed request below asks for the
                // recorded item instead.
                if (null != dramaRecord) {
                    recordTempEpisodeArticleId(mOriginArticleId);
                    // 替换成剧集记录中的文章id
                    mOriginArticleId = dramaRecord.setItemId;
                }
                // True only when no record was found and enablePlayByListCardData accepts the
                // bundle; it is reported in the trace line that follows.
                boolean isEnablePlay = (null == dramaRecord) && (enablePlayByListCardData(bundle));

                windowTraceInfo("initData()", "onDataCallback data is null=" + (null == dramaRecord) + "  isEnablePlay=" + isEnablePlay);

                //移除桥接上的bundle
                removeBundleBridge(bundle);

                // Uses mOriginArticleId as possibly replaced above, the listen-video immersive
                // scene type and the first-entry real-time request type.
                mImmersiveWindowPresenter.requestImmersiveSeedArticle(
                        mChannelType, mOriginArticleId, mTransferInfo,
                        String.valueOf(STFeedSceneType.LISTEN_VIDEO_IMMERSIVE.type), NetConstDef.RealTimeReqType.FIRSTIN.type);
            }
        });
    }

    /**
     * 从沉浸式二级跳转过来的
     */
    private void refreshEpisodeList() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55079")) {
            ipChange.ipc$dispatch("55079", new Object[]{this});
            return;
        }

        // mSeedArticle may already have been set from landscape seed data in
        // resolveLandscapeSeedBundle.
        mImmersiveWindowPresenter.configImmersiveBySeedArticle(mSeedArticle);

        // Reuse path: the seed is expected to be among the playlist items already held by
        // MediaPlayListManager, so no new request is made.
        if (enablePlayListManagerData) {
            mImmersiveWindowPresenter.checkSeedArticleRequestSuccess();
            // Posted to the list so it runs after pending layout; indexOf relies on Article
            // equality, and a seed missing from the playlist (-1) means nothing is scrolled or
            // played.
            getCurRecyclerView().post(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "54752")) {
                        ipChange.ipc$dispatch("54752", new Object[]{this});
                        return;
                    }

                    int realSeedPosition = MediaPlayListManager.getInstance().getPlaylistItems().indexOf(mSeedArticle);
                    if (realSeedPosition < 0) {
                        return;
                    }
                    scrollToPosition(realSeedPosition);
                    // A second post lets the scroll settle, so findFirstVisibleItemPosition inside
                    // syncListAndPlay sees the seed. For a seed at playlist index 3, the list
                    // scrolls to 3 and mCurrentPosition becomes 3 on the next pass.
                    getCurRecyclerView().post(new Runnable() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void run() {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "54738")) {
                                ipChange.ipc$dispatch("54738", new Object[]{this});
                                return;
                            }
                            syncListAndPlay(false);
                        }
                    });
                }
            });
        } else {
            // No reusable playlist: requests real-time articles around the seed, then waits for
            // layout before syncing.
            mImmersiveWindowPresenter.requestRealTimeArticlesBySeed(
                    mSeedArticle, NetConstDef.RealTimeReqType.LISTEN_VIDEO_FROM_IMMERSIVE.type);
            //监听RecyclerView布局完成后再同步列表并播放
            mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onGlobalLayout() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "54760")) {
                        ipChange.ipc$dispatch("54760", new Object[]{this});
                        return;
                    }

                    if (STImmersiveListenVideoWindow.this.mRecyclerView != null) {
                        STImmersiveListenVideoWindow.this.mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        retryTimes2 = 0;
                        syncListAndPlay(false);
                    }
                }
            });
        }
    }

    private void bindPartItemIds(Bundle bundle, String pageId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54866")) {
            ipChange.ipc$dispatch("54866", new Object[]{this, bundle, pageId});
            return;
        }
        // Unwraps every nested "extras_bundle" level, unlike getExtrasBundle, which unwraps one.
        // For outer→A→B, B is read.
        Bundle extrasBundle = bundle;
        while (extrasBundle != null && extrasBundle.containsKey("extras_bundle")) {
            extrasBundle = extrasBundle.getBundle("extras_bundle");
        }
        if (extrasBundle == null) {
            return;
        }
        String mPartId = extrasBundle.getString("immersive_part_id", "");
        // Part item ids are bound only when a part id is present; missing first or last item ids
        // are passed as empty strings.
        if (!TextUtils.isEmpty(mPartId)) {
            String mPartFirstItemId = extrasBundle.getString("immersive_part_first_item", "");
            String mPartLastItemId = extrasBundle.getString("immersive_part_last_item", "");
            Services.get(IMediaDataService.class).bindFirstAndLastSubItemId(pageId,
                    mPartId, mPartFirstItemId, mPartLastItemId);
        }
    }

    private void setEnablePlayListManagerDataIntoCache(Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55050")) {
            ipChange.ipc$dispatch("55050", new Object[]{this, bundle});
            return;
        }
        // Writes both flags into the bundle under the same keys that bindReusePlayerImmersive and
        // parseOpenFromEpisode read them from.
        bundle.putBoolean("immersive_enable_play_list_manager_data", enablePlayListManagerData);
        bundle.putBoolean("immersive_open_listen_video_from_episode", openFromEpisode);
    }

    @SuppressWarnings("ConstantConditions")
    private void bindPlayListPage(Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54871")) {
            ipChange.ipc$dispatch("54871", new Object[]{this, bundle});
            return;
        }

        // When the existing playlist data is reused, the page is already bound, so binding another
        // would replace it.
        if (enablePlayListManagerData) {
            return;
        }

        int contextCode = bindContextHashCode2 == 0 ? getContext().hashCode() : bindContextHashCode2;
        // The page id always uses this window's own context hash, even when contextCode comes from
        // bindContextHashCode2. For example, hash 12345 gives "listener_video_12345", and
        // bindPartItemIds uses the same id.
        String pageId = "listener_video_" + getContext().hashCode();

        MediaPlayListManager.getInstance().bindPage(new BindPageInfo(pageId, contextCode, openFromEpisode, bundle));
        bindPartItemIds(bundle, pageId);
    }

    private Bundle getExtrasBundle(Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54898")) {
            return (Bundle) ipChange.ipc$dispatch("54898", new Object[]{this, bundle});
        }

        Bundle externalBundle = bundle;

        // Unwraps at most one level and returns the input unchanged when there is no
        // "extras_bundle" key; a null bundle gives null.
        if (null != bundle && bundle.containsKey("extras_bundle")) {
            externalBundle = bundle.getBundle("extras_bundle");
        }
        return externalBundle;
    }

    private void parseOpenFromEpisode(Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54911")) {
            ipChange.ipc$dispatch("54911", new Object[]{this, bundle});
            return;
        }

        // Reads the innermost nested bundle; any Throwable is reported through AssertUtil.fail and
        // leaves openFromEpisode at its previous value.
        try {
            while (bundle != null && bundle.containsKey("extras_bundle")) {
                bundle = bundle.getBundle("extras_bundle");
            }
            this.openFromEpisode = bundle != null ? bundle.getBoolean("immersive_open_listen_video_from_episode", false) : false;
        } catch (Throwable throwable) {
            AssertUtil.fail(throwable);
        }

    }

    private Bundle resolveLandscapeSeedBundle(Bundle externalBundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54926")) {
            return (Bundle) ipChange.ipc$dispatch("54926", new Object[]{this, externalBundle});
        }

        if (null == externalBundle) {
            return null;
        }

        Bundle targetBundle = externalBundle;

        // 剥离ExtraBundle
        if (targetBundle.containsKey("extras_bundle")) {
            targetBundle = externalBundle.getBundle("extras_bundle");
        }

        bindContextHashCode2 = getNeedBindContextHashCode(targetBundle);
        // A zero or negative hash means no landscape seed is bound, so the caller keeps the
        // original bundle.
        if (0 >= bindContextHashCode2) {
            return null;
        }

        // The overridden bindReusePlayerImmersive also sets enablePlayListManagerData from this
        // bundle, so the flag is known before bindPlayListPage runs.
        bindReusePlayerImmersive(targetBundle);

        // The pair holds the bundle to use (first) and the seed card data (second) stored for the
        // bound context; with no pair the original bundle is kept.
        Pair pair = ImmersiveDataTransferHelper.getLandscapeSeedCardData(bindContextHashCode2);

        if (null == pair) {
            return null;
        }

        // The seed is taken only when the card data is an Article, but the paired bundle is
        // returned either way.
        if (pair.second instanceof Article) {
            mSeedArticle = (Article) pair.second;
        }

        return (Bundle) pair.first;
    }

    @SuppressWarnings("ConstantConditions")
    private void initBundleState(Bundle originalBundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54945")) {
            ipChange.ipc$dispatch("54945", new Object[]{this, originalBundle});
            return;
        }

        /**
         * 有横屏种子数据时优先使用其中的bundle
         */
        Bundle resolveLandscapeSeedBundle = resolveLandscapeSeedBundle(originalBundle);
        // Landscape seed data, when present, replaces the incoming bundle for both field
        // initialisation and page binding.
        Bundle targetBundle = originalBundle;
        if (null != resolveLandscapeSeedBundle) {
            targetBundle = resolveLandscapeSeedBundle;
        }

        // initVariableBundle runs before bindPlayListPage, so the flags it writes into the bundle
        // are already there when the bundle goes into BindPageInfo.
        initVariableBundle(targetBundle);

        bindPlayListPage(targetBundle);
    }

    private void registerMediaPlugins() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55041")) {
            ipChange.ipc$dispatch("55041", new Object[]{this});
            return;
        }

        // Each call registers fresh plugin instances: an expend plugin for normal entry or a
        // preload plugin when opened from an episode, and a progress-saving plugin in both cases.
        if (!openFromEpisode) {
            Services.get(IMediaControlService.class).registerMediaStateChangeListener(new MediaEpisodeExpendPlugin());
        } else {
            Services.get(IMediaControlService.class).registerMediaStateChangeListener(new MediaEpisodePreloadPlugin());
        }

        Services.get(IMediaControlService.class).registerMediaStateChangeListener(new SaveEpisodePlayProgressPlugin());
    }

    @Override
    protected void addAlertViewProxy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54858")) {
            ipChange.ipc$dispatch("54858", new Object[]{this});
            return;
        }
        super.addAlertViewProxy();
        // The proxy is created by the superclass and may be absent, so the gray background is set
        // only when it exists.
        if (mImmersiveAlertViewProxy != null) {
            mImmersiveAlertViewProxy.setBackgroundColor(ResHelper.getColor(R.color.common_default_gray_color));
        }
    }

    @Override
    public void bindReusePlayerImmersive(Bundle data) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54879")) {
            ipChange.ipc$dispatch("54879", new Object[]{this, data});
            return;
        }

        super.bindReusePlayerImmersive(data);

        /**
         * 听课听视频单独处理
         */
        enablePlayListManagerData = getExtrasBundle(data).getBoolean(
                "immersive_enable_play_list_manager_data", false
        );
    }

    @Override
    protected boolean enableDestroyHolderOnFinish() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54890")) {
            return (boolean) ipChange.ipc$dispatch("54890", new Object[]{this});
        }
        // The view holder is destroyed on finish only when the media service has no current item,
        // so a playing item keeps its holder.
        return Services.get(IMediaControlService.class).getCurrentPlayItem() == null;
    }

    @Override
    public LaunchMode getLaunchMode() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54907")) {
            return (LaunchMode) ipChange.ipc$dispatch("54907", new Object[]{this});
        }
        // Only one instance of this window is kept by the window manager.
        return LaunchMode.singleInstance;
    }

    @Override
    protected void initData(Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54933")) {
            ipChange.ipc$dispatch("54933", new Object[]{this, bundle});
            return;
        }

        // The channel article model is ensured before setData so onConfigListStyleAndAdapter below
        // can use it.
        IChannelArticleModel channelArticleModel = mImmersiveWindowPresenter.ensureChannelArticleModel(mChannelType);

        new StringBuilder().append("setData bundle = ").append(bundle);
        super.setData(bundle);
        mTempBundle = bundle;

        // Must run before initBundleState and initStrategy: both the bundle write-back and the
        // strategy and plugin choice read openFromEpisode.
        parseOpenFromEpisode(bundle);

        initBundleState(bundle);

        // Strategies and plugins are installed before the adapter is configured and before any
        // seed request or list sync can raise events.
        initStrategy();
        onConfigListStyleAndAdapter(channelArticleModel);

        switchFooterState(IFooterLoadingLayout.IFooterState.DefaultFooterState.IDLE);

        // Coming from another immersive window means a seed is already at hand; otherwise the
        // drama record decides which seed to request.
        if (isFromImmersiveWindow()) {
            refreshEpisodeList();
        } else {
            requestSeedArticleFromDrama(bundle);
        }

        // The adapter may not exist yet, so the episode flag is passed on only when it does.
        if (null != mAdapter) {
            mAdapter.setFromEpisodeWindow(openFromEpisode);
        }

        // 从剧集打开时开启下拉请求
        if (openFromEpisode) {
            pullDownRequestEnable(true);
        }

        STFeedsTraceUtils.info("STImmersiveListenVideoWindow", TOCTrackerMsgBean.builder().setBizType("Immersive").setInvokeInfo("initData").setMsg("沉浸页初始化状态").build());
    }

    @Override
    protected void initStrategy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54940")) {
            ipChange.ipc$dispatch("54940", new Object[]{this});
            return;
        }

        super.initStrategy();

        // These two strategies are installed only for normal entry; onDataWillChange likewise
        // raises 1337 only when not opened from an episode.
        if (!openFromEpisode) {
            mStrategyCollection.put(1337, new HandleOpenAppointItemStrategy());
            mStrategyCollection.put(1325, new HandleEpisodeExpendStrategy<>());
        }
        mStrategyCollection.put(1339, new ImmersiveListenVideoGuideStrategy(this));
        mStrategyCollection.put(1340, new ImmersiveBeginnerGuideStrategy());
        mStrategyCollection.put(30001, new ScrollAutoPlayNextStrategy<>(false));
        // Drops the 1312 strategy that the superclass may have installed.
        mStrategyCollection.remove(1312);

        mStrategyCollection.put(1341, new HandleListenVideoNegativeBackStrategy());

        // Plugins are registered here, so every initStrategy call adds another set of plugin
        // instances.
        registerMediaPlugins();
    }

    @Override
    protected void initVariableBundle(Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54950")) {
            ipChange.ipc$dispatch("54950", new Object[]{this, bundle});
            return;
        }

        Bundle externalBundle = bundle;

        // One level of "extras_bundle" is unwrapped; if the bundle or the nested value is null, no
        // fields are changed.
        if (null != bundle && bundle.containsKey("extras_bundle")) {
            externalBundle = bundle.getBundle("extras_bundle");
        }

        if (null == externalBundle) {
            return;
        }

        // Missing keys leave empty strings, and the cid from the scheme defaults to -1.
        mOriginArticleId = externalBundle.getString("immersive_seed_item_id", "");
        mTransferInfo = externalBundle.getString("immersion_transfer_info", "");
        mCidFromScheme = externalBundle.getLong("cid", -1);

        mRecoIdFromScheme = externalBundle.getString("reco_id_from_outer", "");

        generateChannelItem(externalBundle, STFeedSceneType.LISTEN_VIDEO_IMMERSIVE.type);
        // Writes the current flags into this same extras bundle before the presenter is
        // initialised with it.
        setEnablePlayListManagerDataIntoCache(externalBundle);
        mImmersiveWindowPresenter.initWithBundle(externalBundle);
    }

    @Override
    protected void initView(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54957")) {
            ipChange.ipc$dispatch("54957", new Object[]{this, context});
            return;
        }

        super.initView(context);

        if (mBackBtn != null) {
            // Tints the back icon white and pushes it below the status bar by the bar height plus
            // the dp11 dimension.
            Drawable dyeDrawable = DrawableUtils.getDyeDrawable(R.drawable.st_web_container_back, ResHelper.getColor(
                    R.color.common_default_white_color));
            mBackBtn.setImageDrawable(dyeDrawable);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mBackBtn.getLayoutParams();
            layoutParams.topMargin = DisplayUtil.getStatusBarHeight() + ResHelper.getDimenInt(R.dimen.dp11);
            mBackBtn.setLayoutParams(layoutParams);
        }
        // The root may be absent from the inflated layout, hence the null check before the gray
        // background.
        View flRoot = findViewById(R.id.fl_root);
        if (flRoot != null) {
            flRoot.setBackgroundColor(ResHelper.getColor(R.color.common_default_gray_color));
        }

    }

    @Override
    public boolean isFromListenAudioEpisodeWindow() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54970")) {
            return (boolean) ipChange.ipc$dispatch("54970", new Object[]{this});
        }


        // True only when the current card is an Article, the window was opened from an episode,
        // and ArticleHelper classifies that article as audio.
        if (!(getCurrentCardData() instanceof Article)) {
            return false;
        }

        if (!openFromEpisode || !ArticleHelper.isAudioType((Article) getCurrentCardData())) {
            return false;
        }

        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54985")) {
            ipChange.ipc$dispatch("54985", new Object[]{this});
            return;
        }
        super.onAttachedToWindow();
        // Gestures are switched on by a remote switch; otherwise the superclass setting stands.
        if (ImmersiveAguaSwitcher.enableGestureInListenVideoWindow()) {
            setEnableGesture(true);
        }
    }

    @Override
    public void onBottomSheetDialogVisible(boolean visible) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54990")) {
            ipChange.ipc$dispatch("54990", new Object[]{this, visible});
            return;
        }
        updateBottomDialogShowState(visible);
    }

    @Override
    public void onDataWillChange(Article newItem) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54997")) {
            ipChange.ipc$dispatch("54997", new Object[]{this, newItem});
            return;
        }

        // A null upcoming item raises no event.
        if (null == newItem) {
            return;
        }

        // From an episode, the article bean goes out as event 30031; otherwise the Article itself
        // goes out as 1337. In both cases the params are recycled right after handleEvent returns.
        if (openFromEpisode) {
            EventParams params = EventParams.obtain();
            params.put(EventParamsKey.TRANSFER_ARTICLE, newItem.getBean());
            handleEvent(30031, params, null);
            params.recycle();
        } else {
            EventParams params = EventParams.obtain();
            params.put(EventParamsKey.ArticleKey, newItem);
            handleEvent(1337, params, null);
            params.recycle();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55002")) {
            ipChange.ipc$dispatch("55002", new Object[]{this});
            return;
        }
        super.onDetachedFromWindow();
        //不销毁reuseVideoView
        if (mRecyclerView != null) {
            // Only the holder at mCurrentPosition is touched, and only if it is still bound; its
            // video view is kept so playback can continue elsewhere.
            RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(mCurrentPosition);
            if (viewHolder instanceof ImmersiveRecyclerAdapter.ImmersiveViewHolder) {
                ImmersiveRecyclerAdapter.ImmersiveViewHolder immersiveViewHolder = (ImmersiveRecyclerAdapter.ImmersiveViewHolder) viewHolder;
                immersiveViewHolder.destroyWithoutDestroyVideoView();
            }
        }
    }

    @Override
    public void onRelease() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55007")) {
            ipChange.ipc$dispatch("55007", new Object[]{this});
            return;
        }

        // An offline-content state suppresses the force-close request that otherwise follows a
        // release.
        if (isContentOffline) {
            return;
        }

        EventParams params = EventParams.obtain();
        params.put(EventParamsKey.FORCE_CLOSE_CURRENT_WINDOW, Boolean.TRUE);
        handleEvent(1338, params, null);
        params.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55012")) {
            ipChange.ipc$dispatch("55012", new Object[]{this, w, h, oldw, oldh});
            return;
        }
        super.onSizeChanged(w, h, oldw, oldh);

        // After a size change the player cover and the player view are both laid out again to
        // match the new bounds.
        ImmersiveBasePlayerWidget widget = getImmersivePlayerWidget();
        if (widget != null) {
            widget.resetPlayerCoverLayout(true);
            widget.resetPlayerViewLayout(true);
        }
    }

    @Override
    public void onWindowAttach() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55027")) {
            ipChange.ipc$dispatch("55027", new Object[]{this});
            return;
        }
        super.onWindowAttach();
        // Registered as both data and state listener here and unregistered in onWindowDetach, so
        // callbacks arrive only while the window is attached.
        Services.get(IMediaControlService.class).registerMediaDataChangeListener(this);

        Services.get(IMediaControlService.class).registerMediaStateChangeListener(this);

        // Adds a temporary "ignore_on_pause" extra for this context through VideoUtils.
        VideoUtils.addTempExtraIgnoreActivityState(getContext(), "ignore_on_pause", Boolean.TRUE.toString());
    }

    @Override
    public void onWindowDetach() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55034")) {
            ipChange.ipc$dispatch("55034", new Object[]{this});
            return;
        }
        super.onWindowDetach();
        Services.get(IMediaControlService.class).unRegisterMediaDataChangeListener(this);
        Services.get(IMediaControlService.class).unRegisterMediaStateChangeListener(this);
        // Also asks the media service to show its mobile-network tips and clears the
        // episode-expend data for this context.
        Services.get(IMediaControlService.class).showMobileNetTips(1);

        clearEpisodeExpendData2();
    }

    @Override
    public void showContentOffLine() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55053")) {
            ipChange.ipc$dispatch("55053", new Object[]{this});
            return;
        }
        super.showContentOffLine();
        isContentOffline = true;
    }

    @Override
    public void showEmptyContent() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55058")) {
            ipChange.ipc$dispatch("55058", new Object[]{this});
            return;
        }
        super.showEmptyContent();
        // An empty list releases the shared media control service, so nothing keeps playing behind
        // the empty view.
        stopAllVideo();
    }

    @Override
    public void showErrorContent() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55060")) {
            ipChange.ipc$dispatch("55060", new Object[]{this});
            return;
        }
        super.showErrorContent();
        isContentOffline = false;
    }

    @Override
    public void showLoadingView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55063")) {
            ipChange.ipc$dispatch("55063", new Object[]{this});
            return;
        }
        super.showLoadingView();
        isContentOffline = false;
    }

    public void stopAllVideo() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55067")) {
            ipChange.ipc$dispatch("55067", new Object[]{this});
            return;
        }
        Services.get(IMediaControlService.class).release();
    }

    @Override
    public void syncListAndPlay(boolean playLast) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55072")) {
            ipChange.ipc$dispatch("55072", new Object[]{this, playLast});
            return;
        }
        // Data for the current channel id is synced before positions are read.
        mDataSyncService.syncData(String.valueOf(mChannelItem.getCurrentChannelId()));

        // playLast targets the item before the first visible one: first visible 4 gives 3, while
        // first visible 0 gives -1. An empty layout already yields -1.
        if (playLast) {
            mCurrentPosition = mLayoutManager.findFirstVisibleItemPosition() - 1;
        } else {
            mCurrentPosition = mLayoutManager.findFirstVisibleItemPosition();
        }

        STFeedsTraceUtils.info("STImmersiveListenVideoWindow", TOCTrackerMsgBean.builder().setBizType("Immersive").setMsg("syncListAndPlay: isLast=" + playLast + " mCurrentPosition=" + mCurrentPosition + " mRetryTimes=" + retryTimes2).build());
        // A negative position on the seed card means layout isn't ready yet. The retry delay is
        // retryTimes2*50 ms after the increment, so a limit of 3 gives 50, 100 and 150 ms and then
        // stops without playing.
        if (currentCardDataIsSeedArticle() && mCurrentPosition < 0) {
            int immersiveLayoutRetryTimes = ImmersiveAguaSwitcher.getImmersiveLayoutRetryTimes();
            if (retryTimes2 < immersiveLayoutRetryTimes) {
                retryTimes2++;
                // 布局未完成时延迟重试
                ThreadManager.postDelayed(2, new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "54772")) {
                            ipChange.ipc$dispatch("54772", new Object[]{this});
                            return;
                        }
                        // Retries run only for an Activity context that is neither finishing nor
                        // destroyed; any other context ends the retries.
                        Context context = STImmersiveListenVideoWindow.this.getContext();
                        if (context instanceof Activity) {
                            Activity activity = (Activity) context;
                            if (activity.isFinishing()) {
                                return;
                            }

                            if (activity.isDestroyed()) {
                                return;
                            }

                            syncListAndPlay(playLast);
                        }

                    }
                }, retryTimes2 * 50 );
            }
            return;
        }

        // A fresh start happens when the current card isn't the seed, or when its position differs
        // from the playlist manager's current index. For example, seed at 2 with current index 2
        // takes the reuse branch.
        if (!currentCardDataIsSeedArticle() || mCurrentPosition != MediaPlayListManager.getInstance().getCurrentIndex()) {

            setPlayingPosition(mCurrentPosition);
            stopVideo();
            startPlay(mCurrentPosition, false);

        } else
        {

            // Reuse path: the running player is bound to the seed article and resumed instead of
            // being stopped and restarted.
            setPlayingPosition(mCurrentPosition);
            Services.get(IMediaControlService.class).bindArticle(mSeedArticle);

            Services.get(IMediaControlService.class).reusePlay(true, enablePlayListManagerData);

            reusePlayerStart();

            // On the UI thread, a holder in error plays again, and a completed holder is replayed
            // only when the playlist manager's data isn't being reused.
            ThreadManager.runOnUiThread(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "54782")) {
                        ipChange.ipc$dispatch("54782", new Object[]{this});
                        return;
                    }
                    if (getViewHolder() instanceof ImmersiveRecyclerAdapter.ImmersiveViewHolder) {
                        ImmersiveRecyclerAdapter.ImmersiveViewHolder viewHolder = (ImmersiveRecyclerAdapter.ImmersiveViewHolder) getViewHolder();
                        if (viewHolder.isError()) {
                            viewHolder.play(false, 1);
                        } else if (viewHolder.isPlayCompleted() && !enablePlayListManagerData) {
                            viewHolder.replay();
                        }
                    }
                }
            });
        }

        // Exposure is reported after both the fresh-start and reuse branches, but not on the retry
        // return.
        statExpose(true);
    }

    @Override
    public int getPageType() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54916")) {
            return (int) ipChange.ipc$dispatch("54916", new Object[]{this});
        }
        return 5;
    }

    @Override
    public boolean getResumeStatus() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54921")) {
            return (boolean) ipChange.ipc$dispatch("54921", new Object[]{this});
        }
        return true;
    }

    // 听课听视频不强制隐藏导航栏
    @Override
    protected boolean needForceHideNavigation() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54978")) {
            return (boolean) ipChange.ipc$dispatch("54978", new Object[]{this});
        }
        return false;
    }

    @Override
    public void onNewPlay(Article article) {
        // The four player callbacks pass this window and their arguments unchanged to
        // PlayerEventDispatcher.
        PlayerEventDispatcher.dispatchNewPlay(this,article);
    }

    @Override
    public void onPlayStateChange(IState oldState, IState newState) {
        PlayerEventDispatcher.dispatchPlayStateChange(this,oldState,newState);
    }

    @Override
    public void onPlayerPositionListener(int nowPosition, int endPosition) {
        PlayerEventDispatcher.dispatchPlayerPosition(this,nowPosition,endPosition);
    }

    @Override
    public void onRealPlayPositionListener(long nowPosition,long endPosition) {
        PlayerEventDispatcher.dispatchRealPlayPosition(this,nowPosition,endPosition);
    }

    @Navi(uri = "window/listen_video_window")
    public static class STListenVideoNavigationFactory implements ISTNavigationFactory {
        private static transient IpChange $ipChange;

        @Override
        public INaviView create(Context context) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "54803")) {
                return (INaviView) ipChange.ipc$dispatch("54803", new Object[]{this, context});
            }
            // The presenter is built from the activity context and bound to the window in both
            // directions before the scroll and attach listeners, which take the presenter, are
            // added.
            STImmersiveListenVideoWindow window = new STImmersiveListenVideoWindow(context);
            STActivityContext ac = STAppContext.instance().getActivityContextSafe(context);
            ImmersiveWindowContract.IImersiveWindowPresenter presenter = new ImmersiveListenVideoPresenter(ac);
            presenter.bindView(window);
            window.setPresenter(presenter);
            window.getCurRecyclerView().addOnScrollListener(new ImmersiveScrollListener(presenter, window));
            window.getCurRecyclerView().addOnChildAttachStateChangeListener(new ImmersiveAttachStateListener(presenter, window));
            return window;
        }
    }
}
