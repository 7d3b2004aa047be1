/*
 * Abstract base view for an immersive feed page that pages one card at a time. It reads launch
 * values from a bundle, builds a pull-to-refresh list and hands data work to the presenter
 * inherited from the contract. The pull-to-refresh wrapper is built in initView and stays hidden
 * until the first cards arrive; onConfigListStyleAndAdapter then adds the layout manager, the
 * adapter and a PagerSnapHelper. Load-more goes from the wrapper listeners through requestMoreData
 * into switchFooterState, whose LOADING branch asks the presenter for more data. Loading, empty,
 * offline and error states use an overlay that is created lazily and removed with
 * hideAlertViewProxy. The expected call order is initVariableBundle, then generateChannelItem,
 * then initView, then onConfigListStyleAndAdapter, because each step reads fields the step before
 * it sets.
 */
package com.alibaba.android.uc.business.bailing;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.base.navi.schema.STSchemaBridgeHelper;
import com.alibaba.android.uc.bizwidget.common.pulltorefresh.AbsPullToRefreshRecyclerView;
import com.alibaba.android.uc.bizwidget.common.pulltorefresh.AbsPullToRefreshView;
import com.alibaba.android.uc.bizwidget.common.pulltorefresh.IFooterLoadingLayout;
import com.alibaba.android.uc.business.bailing.adapter.ImmersiveRecyclerAdapter;
import com.alibaba.android.uc.business.bailing.util.ArticleHelper;
import com.alibaba.android.uc.business.bailing.util.EpisodeExpendDataManager;
import com.alibaba.android.uc.business.bailing.util.ImmersiveAguaSwitcher;
import com.alibaba.android.uc.business.bailing.util.ImmersiveBundleUtils;
import com.alibaba.android.uc.business.bailing.util.ImmersiveDataTransferHelper;
import com.alibaba.android.uc.business.bailing.util.VideoUtil;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveAlertViewProxy;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveBasePlayerWidget;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveLinearLayoutManager;
import com.alibaba.android.uc.business.bailing.widget.list.ImmersiveRecyclerView;
import com.alibaba.android.uc.business.bailing.widget.list.ImmersiveRefreshRecyclerView;
import com.alibaba.android.uc.business.bailing.widget.panel.EpisodeResultDataCache;
import com.alibaba.android.uc.business.feeds.config.STFeedsConfigHelper;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.model.bean.STFeedSceneType;
import com.alibaba.android.uc.business.feeds.model.bean.STFeedsChannelType;
import com.alibaba.android.uc.business.tracker.FeedsTracker;
import com.alibaba.android.uc.framework.core.navi.NavigationBridge;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.IFeedDataService;
import com.alibaba.android.uc.service.dataservice.drama.model.DramaRecord;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.ChannelType;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Extension;
import com.calteno.open.feeds.model.api.network.framework.NetConstDef;
import com.calteno.open.feeds.model.api.service.IChannelArticleModel;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ViewUtils;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Intro:浸入页的view，负责业务相关的ui逻辑，data和相关操作交由Presenter负责
 */
public abstract class BaseImmersiveWindow extends ImmersiveWindowContract.AbstractImmersiveWindow {

    /************** static var **************/
    protected static final int FIRST_IN = 1;
    /**
     * FIRST_IN and NOT_FIRST_IN travel in Message.arg2 of RETRY_PLAY. NOT_FIRST_IN is also the
     * fallback that the getNeed...ContextHashCode methods return for a null bundle, and
     * bindReusePlayerImmersive skips any id below FIRST_IN.
     */
    protected static final int NOT_FIRST_IN = 0;
    /**
     * RETRY_PLAY is the only message.what that MyHandler acts on; all other messages go straight
     * to the base Handler.
     */
    protected static final int RETRY_PLAY = 1000;

    /************** ui **************/
    protected ImmersiveLinearLayoutManager mLayoutManager;
    /**
     * Null until onConfigListStyleAndAdapter runs, which is why the list getters and
     * clearFixedList check it. The adapter owns the fixed card list that the window reads and
     * edits.
     */
    protected ImmersiveRecyclerAdapter mAdapter;

    /************** temp **************/
    protected int mCurrentPosition;

    /**
     * Created only by addAlertViewProxy and set back to null by hideAlertViewProxy, so a non-null
     * value means an overlay is currently attached.
     */
    protected ImmersiveAlertViewProxy mImmersiveAlertViewProxy;

    /*** from scheme ***/
    protected String mOriginArticleId            = "";
    /**
     * The transfer info is sent unchanged with every seed-article request, from both
     * reloadSeedArticle and the retry path.
     */
    protected String mTransferInfo               = "";
    protected ChannelType mChannelType           = STFeedsChannelType.BAILING_IMMERSIVE;
    protected ChannelItem mChannelItem;
    /**
     * Stays -1 when the bundle has no "cid". generateChannelItem copies it as-is into both the id
     * and the current channel id.
     */
    protected long mCidFromScheme                = -1;
    protected String mRecoIdFromScheme;
    /**
     * Only stored and returned through recordTempEpisodeArticleId and
     * getRecordTempEpisodeArticleId. No other method in this class reads it.
     */
    protected String mRecordTempEpisodeArticleId = "";

    /**
     * Bound to the main looper in the constructor, so retry-play messages always run on the UI
     * thread.
     */
    protected MyHandler mHandler;

    /************** more data **************/
    protected String mCurReqType = NetConstDef.RealTimeReqType.FIRSTIN.type;

    /**
     * Only written and read through setMergingData and isMergingData; nothing else in this class
     * checks it.
     */
    private boolean mergingData;

    /**** PullToRefresh ****/
    protected ImmersiveRefreshRecyclerView mPullToRefreshWrapper;
    /**
     * This is the refreshable view inside mPullToRefreshWrapper, taken from the wrapper in
     * initPullToRefreshView and not created on its own.
     */
    protected ImmersiveRecyclerView mRecyclerView;

    /**
     * Becomes true only when the ext-params JSON holds is_secondary_lists_entry with exactly the
     * string "true".
     */
    protected boolean mFromSecondaryList;

    public BaseImmersiveWindow(Context context) {
        super(context);
        // The handler holds the window only through a WeakReference, so queued messages do not
        // keep a detached window alive.
        mHandler = new MyHandler(Looper.getMainLooper(), this);
    }

    /************** life cycle **************/

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with onDetachedFromWindow, which clears the keep-screen-on flag and unregisters
        // the rotate listener in the reverse order.
        handleRegisterScreenRotateEvent();
        setScreenAlwaysOn(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setScreenAlwaysOn(false);
        handleUnregisterScreenRotateEvent();
        // Both episode caches are keyed by getContextHashCode(), so clearing them drops only this
        // page's entries.
        EpisodeResultDataCache.getInstance().clearAllArticle(getContextHashCode());
        EpisodeResultDataCache.getInstance().clearAllSubsetTab(getContextHashCode());
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Gaining focus resumes the rotate listener and losing focus pauses it. The listener stays
        // registered in both cases; only attach and detach register and unregister it.
        if (hasWindowFocus) {
            handleResumeScreenRotateEvent();
        } else {
            handlePauseScreenRotateEvent();
        }
    }

    public void setScreenAlwaysOn(boolean on) {
        // When the remote switch is off, this method neither adds nor clears the flag.
        if (!ImmersiveAguaSwitcher.enableKeepScreenAlive()) {
            return;
        }

        Context context = getContext();
        // Only an Activity context has a window to flag; any other context makes this a no-op.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (on) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    /************** ui method **************/

    /**
     * 子类可重写的差异：
     * 1 getPageType()
     * 2 onCreateRefreshRecyclerView()
     * 3 onConfigListStyleAndAdapter()
     */
    protected void initView(Context context) {
        // Only the list wrapper is built here. The layout manager and adapter need a channel
        // article model, so they are added later in onConfigListStyleAndAdapter.
        initPullToRefreshView();
    }

    protected void initVariableBundle(Bundle bundle) {
        // The real arguments may be nested one level deep under "extras_bundle". If that key is
        // missing, the outer bundle is read directly. The same unwrapping appears in
        // replaceArticleIdWhenEpisodeArticle and the two getNeed...ContextHashCode methods.
        if (bundle != null && bundle.containsKey("extras_bundle")) {
            bundle = bundle.getBundle("extras_bundle");
        }
        if (bundle == null) {
            // Returning here also skips presenter.initWithBundle, so a null bundle leaves the
            // presenter uninitialised by this path.
            return;
        }
        mOriginArticleId = bundle.getString("immersive_seed_item_id", "");
        mTransferInfo = bundle.getString("immersion_transfer_info", "");
        mCidFromScheme = bundle.getLong("cid", -1);
        mRecoIdFromScheme = bundle.getString("reco_id_from_outer", "");

        String extParams = bundle.getString("immersive_ext_params");
        if (!TextUtils.isEmpty(extParams)) {
            // The value is a JSON object of strings. For example
            // {"is_secondary_lists_entry":"true"} sets mFromSecondaryList to true, while "True",
            // "1" or a missing key sets it to false, because the comparison is an exact match
            // against Boolean.TRUE.toString().
            HashMap<String, String> extMap = GsonUtil.parseHashMap(extParams);
            // When the JSON parses to a null or empty map, mFromSecondaryList keeps its previous
            // value.
            if (!CollectionUtil.isEmpty(extMap)) {
                mFromSecondaryList = extMap.containsKey("is_secondary_lists_entry") &&
                        Objects.equals(extMap.get("is_secondary_lists_entry"),
                                Boolean.TRUE.toString());
            }
        }
        // The presenter receives the unwrapped bundle only after the window's own fields from it
        // are set.
        mImmersiveWindowPresenter.initWithBundle(bundle);
    }

    private void initPullToRefreshView() {
        // Subclasses can supply a different wrapper by overriding onCreateRefreshRecyclerView. The
        // wrapper starts in mode 2, the same mode pullDownRequestEnable(false) sets, and
        // pullDownRequestEnable(true) switches it to 3.
        mPullToRefreshWrapper = onCreateRefreshRecyclerView(getContext());
        mPullToRefreshWrapper.setMode(2);
        mRecyclerView = mPullToRefreshWrapper.getRefreshableView();
        // The list stays hidden until updateFixedList or setRecycleViewSeedArticle shows it, so
        // empty and loading overlays are not drawn over a blank list.
        mPullToRefreshWrapper.setVisibility(GONE);

        mPullToRefreshWrapper.setOnPullToRefreshListener(new AbsPullToRefreshView.OnPullToRefreshListener() {

            @Override
            public void onPullDownToRefresh(AbsPullToRefreshView refreshView) {
                // A pull-down only reaches the presenter while the wrapper is attached to a
                // parent.
                if (mPullToRefreshWrapper != null && mPullToRefreshWrapper.getParent() != null) {
                    if (mImmersiveWindowPresenter != null) {
                        mImmersiveWindowPresenter.onPullDownToRefresh();
                    }
                }
            }

            @Override
            public void onStartPullToRefresh() {
                // do nothing
            }
        });

        // An automatic trigger passes true, so it cannot leave NO_MORE_DATA. A footer tap passes
        // false, so the user can still retry after the list reported no more data.
        mPullToRefreshWrapper.setOnLastItemVisibleListener(new AbsPullToRefreshRecyclerView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                requestMoreData(true);
            }
        });

        mPullToRefreshWrapper.setOnFooterClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestMoreData(false);
            }
        });
    }

    /**
     * @return 创建带下拉刷新的列表，子类可重写
     */
    protected ImmersiveRefreshRecyclerView onCreateRefreshRecyclerView(Context context) {
        return new ImmersiveRefreshRecyclerView(context);
    }

    /**
     * @param model config list style and Adapter
     */
    protected void onConfigListStyleAndAdapter(@NonNull IChannelArticleModel model) {
        mLayoutManager = new ImmersiveLinearLayoutManager(getContext()) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                // Extra layout space applies only to page types 4 and 2 (see
                // needExtraLayoutSpace). Every other type gets 0, which is the default layout.
                if (needExtraLayoutSpace()) {
                    return VideoUtil.getScreenExtraLayoutSpaceCount();
                }
                return 0;
            }
        };
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The adapter gets the same context hash code that keys the episode caches, so items it
        // creates share this page's cache entries.
        mAdapter = new ImmersiveRecyclerAdapter(getContext(), getPageType(), getContextHashCode());
        // 设置adapter观察者
        mAdapter.setObserver(this);
        // mChannelItem must already be set by generateChannelItem; this line dereferences it with
        // no null check.
        mAdapter.init(mChannelItem.getCurrentChannelId(), model);
        mRecyclerView.setAdapter(mAdapter);
        try {
            // PagerSnapHelper makes every fling settle on one whole item, which gives the
            // one-card-per-page behaviour.
            PagerSnapHelper helper = new PagerSnapHelper();
            helper.attachToRecyclerView(mRecyclerView);
        } catch (Throwable e) {
            // attachToRecyclerView throws IllegalStateException when the RecyclerView already has
            // an OnFlingListener. The failure is reported and traced, and the list keeps working
            // without snapping.
            AssertUtil.fail(e);
            windowTraceInfo("onConfigListStyleAndAdapter", "SnapHelper attachToRecyclerView error");
        }

    }

    private boolean needExtraLayoutSpace() {
        return getPageType() == 4 ||
                getPageType() == 2;
    }

    /************** more data **************/

    /**
     * @param fromLastItemVisible footer从不可见变为可见
     */
    private void requestMoreData(boolean fromLastItemVisible) {
        // footerState stays null until a switchFooterState call gets past both of its locks. Until
        // then every load-more trigger is ignored.
        if (footerState == null) {
            return;
        }

        // IDLE and NETWORK_ERROR move to LOADING. LOADING does nothing, so a request already in
        // progress is not started twice. NO_MORE_DATA moves to LOADING only on a footer tap.
        switch (footerState) {
            case IDLE:
            case NETWORK_ERROR:
                switchFooterState(IFooterLoadingLayout.IFooterState.DefaultFooterState.LOADING);
                break;
            case LOADING:
                break;
            case NO_MORE_DATA:
                // 已经没有更多，LastItem可见时不请求
                if (fromLastItemVisible) {
                    return;
                }

                switchFooterState(IFooterLoadingLayout.IFooterState.DefaultFooterState.LOADING);
                break;
            default:
                break;
        }
    }

    /**
     * The footer state last shown. It is written only inside switchFooterState after both locks
     * pass, and requestMoreData reads it.
     */
    private IFooterLoadingLayout.IFooterState.DefaultFooterState footerState;

    @Override
    public void switchFooterState(IFooterLoadingLayout.IFooterState.DefaultFooterState state) {
        if (mPullToRefreshWrapper == null) {
            return;
        }

        if (state == null) {
            return;
        }

        // 1. 状态自锁
        if (footerState == state && footerState != IFooterLoadingLayout.IFooterState.DefaultFooterState.IDLE) {
            // Asking for the current state again is ignored, except for IDLE. This keeps a
            // repeated LOADING from calling checkRequestMore again while still allowing the footer
            // to be reset to IDLE more than once.
            return;
        }

        // 2. UI锁
        if (mLayoutManager.findFirstVisibleItemPosition() < mAdapter.getItemCount() - 1) {
            // The footer changes only while the first visible item is the last item. With 5 items
            // and item 3 first visible, 3 < 4 and the call returns; at item 4 it goes on. With an
            // empty list, NO_POSITION (-1) is not below -1, so the call goes on. mLayoutManager
            // and mAdapter must already exist.
            return;
        }

        // Because the state is saved only after the locks, a rejected call leaves the old state in
        // place, and requestMoreData keeps acting on that old state.
        this.footerState = state;

        IFooterLoadingLayout.IFooterData.DefaultFootData footData =
                new IFooterLoadingLayout.IFooterData.DefaultFootData();
        switch (footerState) {
            case IDLE:
                footData.setText("");
                mPullToRefreshWrapper.switchFooterLoadingState(state, footData);
                break;
            case LOADING:
                // The loading text comes from the remote channel dictionary when it is set, and
                // otherwise from the local string resource.
                footData.setText(getChannelDictValue("pulling_up_loading_tips",
                        ResHelper.getString(R.string.st_feeds_list_load_loading)));
                mPullToRefreshWrapper.switchFooterLoadingState(state, footData);

                // 上滑上报
                FeedsTracker.trackRefresh(1);
                // Every successful move into LOADING both reports a pull-up and asks the presenter
                // to check whether more data should be requested. This is the only place load-more
                // reaches the presenter.
                if (mImmersiveWindowPresenter != null) {
                    mImmersiveWindowPresenter.checkRequestMore();
                }
                break;
            case NO_MORE_DATA:
                // The no-more-data text is looked up per channel from the feeds config, not from
                // the dictionary used by the other states.
                footData.setText(STFeedsConfigHelper.instance().getChannelListNoMoreDataText(getChannelId()));
                mPullToRefreshWrapper.switchFooterLoadingState(state, footData);

                break;
            case NETWORK_ERROR:

                footData.setText(getChannelDictValue("pull_up_refresh_failure_tips",
                        ResHelper.getString(com.alibaba.android.ucfeeds.R.string.broadcast_room_comment_pull_failed)));
                mPullToRefreshWrapper.switchFooterLoadingState(state, footData);
                break;
            default:
                break;
        }
    }

    @NonNull
    private String getChannelDictValue(@NonNull String key, @NonNull String defaultValue) {

        // A null or empty dictionary value falls back to the caller's default, so the result is
        // never null.
        String dictValue = AguaEntry.getInstance().getDictValue("feeds_channel_v2", key, "");

        if (!StringUtil.isEmptyWithNull(dictValue)) {
            return dictValue;
        }
        return defaultValue;
    }

    @Override
    public void updateFixedList(List<AbstractCardData> fixedList, String reqType) {
        super.updateFixedList(fixedList, reqType);
        // The first delivered list makes the hidden wrapper visible. Later updates find it already
        // visible and skip this step.
        if (mPullToRefreshWrapper != null && mPullToRefreshWrapper.getVisibility() == GONE) {
            mPullToRefreshWrapper.setVisibility(VISIBLE);

        }
    }

    @Override
    public void setRecycleViewSeedArticle(Article seedArticle) {

        if (seedArticle == null) {
            return;
        }

        if (mPullToRefreshWrapper != null && mPullToRefreshWrapper.getVisibility() == GONE) {
            mPullToRefreshWrapper.setVisibility(VISIBLE);
        }

        List<AbstractCardData> fixedList = getRecycleViewFixedList();
        // With no cards, a one-item list is built and sent through updateFixedList as FIRSTIN. A
        // null adapter also lands here, because the getter then returns a new empty list.
        // Otherwise only position 0 is replaced and only item 0 is rebound.
        if (CollectionUtil.isEmpty(fixedList)) {
            List<AbstractCardData> temp = new ArrayList<>();
            temp.add(seedArticle);
            updateFixedList(temp, NetConstDef.RealTimeReqType.FIRSTIN.type);
        } else {
            fixedList.set(0, seedArticle);
            mAdapter.notifyItemChanged(0);
        }
    }

    @Override
    public List<AbstractCardData> getRecycleViewFixedList() {
        if (mAdapter == null) {
            // The fresh empty list lets callers iterate without a null check; adding to it changes
            // nothing.
            return new ArrayList<>();
        }
        return mAdapter.getFixedList();
    }

    @Override
    public boolean recycleViewIsEmpty() {
        // A missing adapter counts as empty, so showLoadingView shows the loading overlay before
        // the adapter exists.
        if (mAdapter == null || mAdapter.getFixedList().size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Takes the article passed from the list page through the schema bridge as the seed. It
     * returns true only after that article passes every check and applySeedArticle has run; on
     * false nothing is applied.
     */
    protected boolean enablePlayByListCardData(Bundle bundle) {
        if (!ImmersiveAguaSwitcher.enablePlayByListArticle()) {
            return false;
        }

        NavigationBridge bridge = STSchemaBridgeHelper.getBridge(ImmersiveBundleUtils.unWrapperExtrasBundle(bundle, 2));
        if (bridge != null && bridge.data() instanceof Article) {
            Article article = (Article)bridge.data();
            // The card source is set before any check, so an article that is later rejected still
            // keeps source 1.
            article.setCardSource(1);

            if (VideoUtil.isLiveType(article)) {
                windowTraceInfo("enablePlayByListCardData()", "seed article is live type");
                return false;
            }

            // When server control is on and the article says it must be requested from the server,
            // the bridged copy is not used.
            if (ImmersiveAguaSwitcher.enableUseControlByServer() && ArticleHelper.getArticleRequestEnableByServer(article)) {
                windowTraceInfo("enablePlayByListCardData()", "article request by server control");
                return false;
            }

            // 1. 具体字段
            if (!TextUtils.equals(mOriginArticleId, article.getId())) {
                // The bridged article must have the same id that initVariableBundle read into
                // mOriginArticleId, so the bundle has to be parsed before this runs.
                windowTraceInfo("enablePlayByListCardData()", "article is not match");
                return false;
            }

            // 2. 使用特殊属性
            if (ImmersiveAguaSwitcher.enableCheckCardArticle() && ArticleHelper.isInvalidCardData(article)) {
                windowTraceInfo("enablePlayByListCardData()", "article do not have special attribute");
                return false;
            }

            // A video article with an empty video URL, or an audio article with an empty audio URL
            // below, cannot be played right away and is rejected.
            if (ArticleHelper.isVideoType(article) && TextUtils.isEmpty(ArticleHelper.getVideoUrlByArticle(article))) {
                windowTraceInfo("enablePlayByListCardData()", "article do not have video url");
                return false;
            }

            if (ArticleHelper.isAudioType(article) && TextUtils.isEmpty(ArticleHelper.getAudioUrlByArticle(article))) {
                windowTraceInfo("enablePlayByListCardData()", "article do not have audio url");
                return false;
            }

            // 设置种子数据
            applySeedArticle(article);

            return true;
        } else {
            windowTraceInfo("enablePlayByListCardData()", "bridge do not have article data");
        }

        return false;
    }

    private void applySeedArticle(Article seedArticle) {

        // Any loading or error overlay is removed before the seed card is shown.
        hideAlertViewProxy();

        setSeedArticle(seedArticle);
        setRecycleViewSeedArticle(seedArticle);

        if (mPullToRefreshWrapper != null) {
            // Posted to the view's queue, so syncing and play start run after this call returns
            // and the new item can first be laid out.
            mPullToRefreshWrapper.post(new Runnable() {
                @Override
                public void run() {
                    syncListAndPlay(false);
                    setHasMoreData(false);
                }
            });
        }
    }

    @Override
    public void setCurPosition(int curPosition) {
        mCurrentPosition = curPosition;
    }

    @Override
    public void reloadSeedArticle(String originArticleId) {
        // A non-empty id, the adapter and the presenter are all required; if any is missing,
        // nothing happens, not even stopRefresh.
        if (!TextUtils.isEmpty(originArticleId) && mAdapter != null && mImmersiveWindowPresenter != null) {

            // Order matters: stop any refresh, store the new id, empty the list, reset the flags
            // and positions to 0, and only then request the seed as FIRSTIN, so the response lands
            // in an empty list.
            stopRefresh();

            mOriginArticleId = originArticleId;

            // 清理数据，重置界面
            clearFixedList();
            notifyRecycleViewDataSetChanged();
            setHasNewData(true);
            setHasMoreData(true);
            setPlayingPosition(0);
            setCurPosition(0);

            mImmersiveWindowPresenter.requestImmersiveSeedArticle(mChannelType, mOriginArticleId, mTransferInfo,
                    String.valueOf(STFeedSceneType.BAILING_IMMERSIVE.type), NetConstDef.RealTimeReqType.FIRSTIN.type);
        }
    }

    @Override
    public void retryRequestImmersiveSeedArticle() {
        if (mImmersiveWindowPresenter != null) {
            mImmersiveWindowPresenter.requestImmersiveSeedArticle(mChannelType, mOriginArticleId, mTransferInfo,
                    String.valueOf(STFeedSceneType.BAILING_IMMERSIVE.type), NetConstDef.RealTimeReqType.FIRSTIN.type);
        }
    }

    @Override
    public void setCurReqType(String reqType) {
        mCurReqType = reqType;
    }

    @Override
    public void pullDownRequestEnable(boolean enable) {
        if (mPullToRefreshWrapper != null) {
            // Enabling sets mode 3 and disabling goes back to mode 2, the mode the wrapper starts
            // in.
            mPullToRefreshWrapper.setMode(enable ? 3 : 2);
            if (!enable) {
                // 重置mode后，稍后恢复滚动偏移
                ThreadManager.postDelayed(2, new Runnable() {
                    @Override
                    public void run() {
                        mPullToRefreshWrapper.setScrollY(0);
                    }
                }, 100);
            }
        }
    }

    @Override
    public void stopRefresh() {
        if (mPullToRefreshWrapper != null) {
            mPullToRefreshWrapper.stopRefresh();
        }
    }

    @Override
    public boolean isPullDownRefreshEnable() {
        return mPullToRefreshWrapper != null && mPullToRefreshWrapper.isPullToDownRefreshEnabled();
    }

    @Override
    public void switchHeaderState(int state) {
        if (mPullToRefreshWrapper == null) {
            return;
        }

        String releaseLabel;
        // state --> 0:网络成功; 1:数据为空; 2:网络错误;
        switch (state) {
            case 0:
                releaseLabel = getChannelDictValue("pull_down_refresh_data_success_tips",
                        ResHelper.getString(R.string.st_feeds_list_refresh_success));
                mPullToRefreshWrapper.setReleaseLabel(releaseLabel);
                break;
            case 1:
                releaseLabel = getChannelDictValue("pull_down_refresh_success_no_data_tips",
                        ResHelper.getString(R.string.st_feeds_list_refresh_success));
                mPullToRefreshWrapper.setReleaseLabel(releaseLabel);
                break;
            case 2:
                releaseLabel = getChannelDictValue("pull_down_refresh_failure_tips",
                        ResHelper.getString(R.string.st_feeds_list_refresh_failure));
                mPullToRefreshWrapper.setReleaseLabel(releaseLabel);
                break;
            // Any code other than 0, 1 and 2 reuses the failure text. completeRefreshing below
            // still gets true for such a code, because only 2 counts as failure there.
            default:
                releaseLabel = getChannelDictValue("pull_down_refresh_failure_tips",
                        ResHelper.getString(R.string.st_feeds_list_refresh_failure));
                mPullToRefreshWrapper.setReleaseLabel(releaseLabel);
                break;
        }

        // 2: 下拉刷新失败
        mPullToRefreshWrapper.completeRefreshing(state != 2);
    }

    public void notifyRecycleViewDataSetChanged() {
        if (mAdapter != null) {
            // The adapter is fully rebound with no item-level diff; used after the list is cleared
            // or replaced.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void scrollToPosition(int position) {
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(position);

            // 滚动后更新当前PagePosition
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    updateCurrentPosition();
                }
            });
        }
    }

    @Override
    public ChannelType getCurChannelType() {
        return mChannelType;
    }

    @Override
    public String getCurReqType() {
        return mCurReqType;
    }

    @Override
    public String getContextHashCode() {
        // Returns an empty string when there is no context. Otherwise it is the decimal text of
        // the context's hashCode, which keys the adapter, the episode caches and the expansion
        // data.
        return getContext() == null ? "" : String.valueOf(getContext().hashCode());
    }

    @Override
    public ChannelItem getChannelItem() {
        return mChannelItem;
    }

    /**
     * Both the id and the current id are set to the cid parsed by initVariableBundle, so that must
     * run first. onConfigListStyleAndAdapter reads the current id and needs this item to exist.
     */
    protected void generateChannelItem(Bundle bundle, int sceneType) {
        mChannelItem = new ChannelItem();
        mChannelItem.setId(mCidFromScheme);
        mChannelItem.setCurrentChannelId(mCidFromScheme);
        mChannelItem.reco_channel = mChannelType.type;
        mChannelItem.scene_type = sceneType;
    }

    @Override
    public ImmersiveBasePlayerWidget getImmersivePlayerWidget() {
        // Uses the player inside the current ViewHolder when it is an ImmersiveViewHolder, and
        // otherwise falls back to the parent's lookup.
        RecyclerView.ViewHolder holder = getViewHolder();
        if (holder instanceof ImmersiveRecyclerAdapter.ImmersiveViewHolder) {
            return ((ImmersiveRecyclerAdapter.ImmersiveViewHolder)holder).getImmersivePlayerWidget();
        }
        return super.getImmersivePlayerWidget();
    }

    @Override
    public void setMergingData(boolean mergingData) {
        this.mergingData = mergingData;
    }

    @Override
    public boolean isMergingData() {
        return mergingData;
    }

    protected void addAlertViewProxy() {
        // Each call builds a new overlay, and callers call it only when the field is null, so at
        // most one is attached. The overlay fills the dedicated empty container when the layout
        // has one, and otherwise fills the window itself.
        mImmersiveAlertViewProxy = new ImmersiveAlertViewProxy(getContext());
        mImmersiveAlertViewProxy.setBackgroundColor(ResHelper.getColor(R.color.common_default_black_color));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mImmersiveAlertViewProxy.setLayoutParams(params);
        FrameLayout emptyContainer = findViewById(R.id.immersive_window_empty_view);
        if (emptyContainer == null) {
            ViewUtils.addViewSafe(this, mImmersiveAlertViewProxy);
        } else {
            ViewUtils.addViewSafe(emptyContainer, mImmersiveAlertViewProxy);
        }
        mImmersiveAlertViewProxy.setErrorIcon(R.drawable.st_feeds_dark_error_page_img);
    }

    @Override
    public void showLoadingView() {
        super.showLoadingView();

        // The loading overlay appears only when the list is empty, so a refresh over existing
        // cards does not hide them.
        if (recycleViewIsEmpty()) {
            if (mImmersiveAlertViewProxy == null){
                addAlertViewProxy();
            }
            mImmersiveAlertViewProxy.showLoading();
        }
    }

    @Override
    public void showContentOffLine() {
        super.showContentOffLine();
        if (mImmersiveAlertViewProxy == null){
            addAlertViewProxy();
        }
        // Every show method stops refreshing and resets the footer to IDLE before showing its
        // overlay. IDLE is the one state the footer self-lock lets through again.
        stopRefresh();
        switchFooterState(IFooterLoadingLayout.IFooterState.DefaultFooterState.IDLE);
        mImmersiveAlertViewProxy.showContentOffLine();
    }

    @Override
    public void showEmptyContent() {
        super.showEmptyContent();
        if (mImmersiveAlertViewProxy == null){
            addAlertViewProxy();
        }
        stopRefresh();
        switchFooterState(IFooterLoadingLayout.IFooterState.DefaultFooterState.IDLE);
        mImmersiveAlertViewProxy.showNoContent();
    }

    @Override
    public void showErrorContent() {
        super.showErrorContent();
        if (mImmersiveAlertViewProxy == null){
            addAlertViewProxy();
        }
        stopRefresh();
        switchFooterState(IFooterLoadingLayout.IFooterState.DefaultFooterState.IDLE);
        mImmersiveAlertViewProxy.showError();
        // A tap retries according to the failed request: a FIRSTIN failure asks again for the seed
        // article, and any other failure resyncs playback and checks for more data.
        mImmersiveAlertViewProxy.setOnErrorViewClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtil.equals(mCurReqType, NetConstDef.RealTimeReqType.FIRSTIN.type)) {
                    retryRequestImmersiveSeedArticle();
                } else {
                    synListAndPlayWithCheckRequestMore();
                }
            }
        });
    }

    public void synListAndPlayWithCheckRequestMore() {
        // lastVisible is true only on the last card; with 3 cards, position 2 gives true. With no
        // cards, size - 1 is -1, so position 0 gives false. The adapter and presenter must not be
        // null here.
        boolean lastVisible = mCurrentPosition == mAdapter.getFixedList().size() - 1;
        syncListAndPlay(lastVisible);
        mImmersiveWindowPresenter.checkRequestMore();
    }

    @Override
    public void hideAlertViewProxy() {
        super.hideAlertViewProxy();
        if (mImmersiveAlertViewProxy != null){
            // The overlay is detached and the field is set to null, so the next show call builds a
            // fresh overlay.
            ViewUtils.removeViewFromParent(mImmersiveAlertViewProxy);
        }
        mImmersiveAlertViewProxy = null;
    }

    protected void removeBundleBridge(Bundle bundle) {
        // Unwraps with the same helper and level 2 as enablePlayByListCardData, so the bridge
        // entry it removes is the same one that method read.
        bundle = ImmersiveBundleUtils.unWrapperExtrasBundle(bundle, 2);
        STSchemaBridgeHelper.removeBridge(bundle);
    }

    @Override
    public int getPageType() {
        // The base page type is 0, so neither the extra layout space for types 4 and 2 nor the
        // type 6 shortcut applies unless a subclass overrides this.
        return 0;
    }

    @Override
    public void exitFullScreen() {
        ImmersiveBasePlayerWidget playerWidget = getImmersivePlayerWidget();
        if (playerWidget != null) {
            playerWidget.exitFullScreen();
        }
    }

    @Override
    public void recordTempEpisodeArticleId(String id) {
        mRecordTempEpisodeArticleId = id;
    }

    @Override
    public String getRecordTempEpisodeArticleId() {
        return mRecordTempEpisodeArticleId;
    }

    @Override
    public void clearEpisodeExpendData(AbstractCardData item) {
        // Only an Article whose extension has a non-empty partId clears anything. The entry
        // removed is keyed by this page's context hash code together with that part id.
        if (!(item instanceof Article)) {
            return;
        }
        Article article = (Article)item;
        if (article.getBean() == null || article.getBean().extension == null) {
            return;
        }
        Extension extension = article.getBean().extension;

        if (TextUtils.isEmpty(extension.partId)) {
            return;
        }

        EpisodeExpendDataManager.getInstance().clearEpisodeExpendData(getContextHashCode(), extension.partId);
    }

    @Override
    public void clearFixedList() {
        if (mAdapter == null) {
            return;
        }

        mAdapter.clearFixedList();
    }

    public void handleRegisterScreenRotateEvent() {
        // All four rotate helpers send event 30012 and differ only in the key and the boolean. The
        // params object is recycled right after handleEvent, so the handler must not keep it.
        EventParams eventParams = EventParams.obtain();
        eventParams.put(EventParamsKey.REGISTER_SCREEN_ROTATE_LISTENER, true);
        handleEvent(30012, eventParams, null);
        eventParams.recycle();
    }

    public void handleUnregisterScreenRotateEvent() {
        EventParams eventParams = EventParams.obtain();
        eventParams.put(EventParamsKey.REGISTER_SCREEN_ROTATE_LISTENER, false);
        handleEvent(30012, eventParams, null);
        eventParams.recycle();
    }

    public void handlePauseScreenRotateEvent() {
        EventParams eventParams = EventParams.obtain();
        eventParams.put(EventParamsKey.PAUSE_SCREEN_ROTATE_LISTENER, true);
        handleEvent(30012, eventParams, null);
        eventParams.recycle();
    }

    public void handleResumeScreenRotateEvent() {
        EventParams eventParams = EventParams.obtain();
        eventParams.put(EventParamsKey.PAUSE_SCREEN_ROTATE_LISTENER, false);
        handleEvent(30012, eventParams, null);
        eventParams.recycle();
    }

    protected void windowTraceInfo(String processName, String msg) {
        // Every trace is tagged "ImmersiveWindow" with biz type "Immersive", and the process name
        // goes in as the invoke info.
        STFeedsTraceUtils.info("ImmersiveWindow", TOCTrackerMsgBean.builder().setBizType("Immersive").setInvokeInfo(processName)
                .setMsg(msg).build());
    }

    protected void replaceArticleIdWhenEpisodeArticle(Bundle bundle, DataCallback<DramaRecord> dataCallback) {
        // The callback runs exactly once per call: with null for page type 6, for a missing part
        // id, or when study_video_continue is not "1"; otherwise the drama record service gets it.
        // dataCallback must not be null.
        if (getPageType() == 6) {
            windowTraceInfo("replaceArticleIdWhenEpisodeArticle", "LIVE_IMMERSIVE_PAGE replace article id return");
            dataCallback.onDataCallback(null);
            return;
        }
        if (bundle != null && bundle.containsKey("extras_bundle")) {
            bundle = bundle.getBundle("extras_bundle");
        }

        // A null bundle gives an empty part id, which returns early, so the later bundle.getString
        // call always has a bundle.
        String parId = bundle != null ? bundle.getString("part_id", "") : "";
        if (TextUtils.isEmpty(parId)) {
            dataCallback.onDataCallback(null);
            return;
        }

        String studyVideoContinue = bundle.getString("study_video_continue", "");
        if (!TextUtils.equals("1", studyVideoContinue)) {
            dataCallback.onDataCallback(null);
            return;
        }

        Services.get(IFeedDataService.class).getDramaRecordService().getDramaRecord(parId, dataCallback);
    }

    public int getNeedBindPlayerContextHashCode(Bundle bundle) {
        if (bundle != null && bundle.containsKey("extras_bundle")) {
            bundle = bundle.getBundle("extras_bundle");
        }
        // getInt returns 0 for a missing key, the same as NOT_FIRST_IN, so a missing key and a
        // null bundle give the same result.
        return bundle == null ? NOT_FIRST_IN : bundle.getInt("immersive_transfer_reuse_player_key");
    }

    public void bindReusePlayerImmersive(Bundle bundle) {
        int bindPlayerID = getNeedBindPlayerContextHashCode(bundle);
        // Only ids of at least 1 are bound. For example, an absent key gives 0, and nothing is
        // bound.
        if (bindPlayerID < FIRST_IN) {
            return;
        }
        ImmersiveDataTransferHelper.bindReusePlayerImmersive(getContext().hashCode(), bindPlayerID);
    }

    public int getNeedBindContextHashCode(Bundle bundle) {
        if (bundle != null && bundle.containsKey("extras_bundle")) {
            bundle = bundle.getBundle("extras_bundle");
        }
        // Unwraps the same way as the player variant, but reads the data-transfer key, again with
        // 0 when the key or the bundle is missing.
        return bundle == null ? NOT_FIRST_IN : bundle.getInt("immersive_transfer_data_key");
    }

    /**
     * Being a static nested class with a weak reference, the handler keeps no strong link to the
     * window.
     */
    public static class MyHandler extends Handler {
        WeakReference<ImmersiveWindowContract.AbstractImmersiveWindow> windowRef;

        MyHandler(Looper looper, ImmersiveWindowContract.AbstractImmersiveWindow window) {
            super(looper);
            windowRef = new WeakReference<>(window);
        }

        @Override
        public void handleMessage(Message message) {
            ImmersiveWindowContract.AbstractImmersiveWindow window = windowRef.get();
            // The play position comes from arg1, and arg2 equal to FIRST_IN marks a first entry.
            // If the window has been collected, the message is dropped; otherwise play starts and
            // then the item's push-in is reported.
            if (message.what == RETRY_PLAY) {
                // arg1: 播放位置; arg2: 是否首次进入
                int position = message.arg1;
                int firstIn = message.arg2;
                if (window != null) {
                    window.startPlay(position, firstIn == FIRST_IN);
                    window.onItemPushIn(position);
                }
            }
            // The base Handler still gets every message, RETRY_PLAY included.
            super.handleMessage(message);
        }
    }

}
