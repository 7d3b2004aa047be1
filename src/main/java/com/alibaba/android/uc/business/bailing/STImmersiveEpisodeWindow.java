/*
 * Runs a vertical episode page that can take over a seed article and a player handed in through
 * ImmersiveDataTransferHelper under a context hash code. initData picks one of two paths. If
 * seamless switching is on and the seed id equals the origin id, it refreshes the episode list
 * around the seed. Otherwise it asks for a drama record and requests the seed article by the
 * record's set id. After layout, syncListAndPlay picks the first visible position, retrying with
 * growing delays, and reuses the handed-in player at position zero. Back press stores a result
 * list under the same hash code.
 */
package com.alibaba.android.uc.business.bailing;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.bizwidget.common.pulltorefresh.IFooterLoadingLayout;
import com.alibaba.android.uc.business.bailing.adapter.ImmersiveRecyclerAdapter;
import com.alibaba.android.uc.business.bailing.listener.ImmersiveAttachStateListener;
import com.alibaba.android.uc.business.bailing.listener.ImmersiveScrollListener;
import com.alibaba.android.uc.business.bailing.util.ImmersiveAguaSwitcher;
import com.alibaba.android.uc.business.bailing.util.ImmersiveDataTransferHelper;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveEpisodeChangeBgLayout;
import com.alibaba.android.uc.business.feeds.model.bean.STFeedSceneType;
import com.alibaba.android.uc.framework.core.environment.STActivityContext;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.framework.core.navi.INaviView;
import com.alibaba.android.uc.framework.core.navi.ISTNavigationFactory;
import com.alibaba.android.uc.framework.core.navi.Navi;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.drama.model.DramaRecord;
import com.alibaba.android.uc.service.media.service.IMediaControlService;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.network.framework.NetConstDef;
import com.calteno.open.feeds.model.api.service.IChannelArticleModel;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.parallax.ParallaxHelper;
import com.calteno.open.parallax.widget.ParallaxBackLayout;
import com.calteno.open.seer.adapter.TrackerHelper;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.calteno.open.video.util.VideoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 剧集 沉浸式页面
 */
public class STImmersiveEpisodeWindow extends STImmersiveWindow {

    /**
     * Set only by bindSeedArticle. Being non-null is the whole test in isFromImmersiveWindow, and
     * every dereference below sits behind that test, directly or through short-circuit order.
     */
    protected Article mSeedArticle;

    /**
     * Key used both to read the seed pair and to store the back-press result. It comes from the
     * bundle, but the drama path in initData overwrites it with this window's own context hash
     * code.
     */
    private int bindContextHashCode;
    /**
     * Counts delayed retries in syncListAndPlay and is reset to 0 before the first sync after
     * layout. The delay grows linearly, e.g. 50, 100, then 150 ms for retries one to three.
     */
    private int retryTimes = 0;
    /**
     * Created lazily by showEpisodeLoadingCover. hideAlertViewProxy clears it so the next loading
     * state builds a fresh cover.
     */
    private ImmersiveEpisodeChangeBgLayout episodeBgLayout;
    private boolean hasNewData = true;
    /**
     * Tags the tracker page as a vertical-play aggregation page before any data is bound.
     */
    public STImmersiveEpisodeWindow(Context context) {
        super(context);
        TrackerHelper.putBizPage(this, "video_aggregation_page");
        TrackerHelper.putPageArgs(this, "play_direction", "vertical");
    }

    /**
     * A nested "extras_bundle" replaces the outer bundle when present. The hash code read from it
     * keys the seed lookup. mSeedArticle is set only when the pair's second value is an Article;
     * any other value leaves it null, so the window acts as not coming from an immersive window.
     */
    private void bindSeedArticle(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        if (bundle.containsKey("extras_bundle")) {
            bundle = bundle.getBundle("extras_bundle");
        }

        bindContextHashCode = getNeedBindContextHashCode(bundle);
        bindReusePlayerImmersive(bundle);
        Pair<?, ?> pair = ImmersiveDataTransferHelper.getLandscapeSeedCardData(bindContextHashCode);
        if (pair != null) {
            if (pair.second instanceof Article) {
                mSeedArticle = (Article) pair.second;
            }
        }
    }

    /**
     * Undoes showEpisodeLoadingCover: it hides the cover and resets the alert proxy to full size,
     * so offline, empty and error views show without the cover over them.
     */
    private void restoreAlertLayout() {
        if (episodeBgLayout != null) {
            episodeBgLayout.setVisibility(View.GONE);
        }
        if (mImmersiveAlertViewProxy != null) {
            mImmersiveAlertViewProxy.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Binds reuse under this window's own context hash with 0. The callback replaces
     * mOriginArticleId with the record's setItemId only when a record arrives; on null it keeps
     * the existing id. Either way it then requests the seed article as a first-in request.
     */
    private void requestSeedArticleFromDrama(Bundle bundle) {
        ImmersiveDataTransferHelper.bindReusePlayerImmersive(getContext().hashCode(), 0);
        this.replaceArticleIdWhenEpisodeArticle(bundle, new DataCallback<DramaRecord>() {
            @Override
            public void onDataCallback(DramaRecord dramaRecord) {
                if (dramaRecord != null) {
                    mOriginArticleId = dramaRecord.setItemId;
                }
                mImmersiveWindowPresenter.requestImmersiveSeedArticle(mChannelType, mOriginArticleId, mTransferInfo,
                        String.valueOf(STFeedSceneType.BAILING_IMMERSIVE.type), NetConstDef.RealTimeReqType.FIRSTIN.type);
            }
        });
    }


    /**
     * Acts only when a seed exists and the proxy has a background layout. The cover is added once,
     * full size, with its tips raised by 50 dp. The regular loading view is hidden, so only the
     * cover shows.
     */
    private void showEpisodeLoadingCover() {
        if (mImmersiveAlertViewProxy != null && mSeedArticle != null) {
            FrameLayout viewParent = mImmersiveAlertViewProxy.getBackgroundLayout();
            if (viewParent == null) {
                return;
            }

            if (episodeBgLayout == null) {
                episodeBgLayout = new ImmersiveEpisodeChangeBgLayout(getContext());
                episodeBgLayout.setBackgroundImage(ResHelper.getDrawable(R.drawable.st_episode_loading_cover));
                episodeBgLayout.setTipsLayoutOffset(-ResHelper.dpToPxI(50));
                viewParent.addView(episodeBgLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                mImmersiveAlertViewProxy.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }

            mImmersiveAlertViewProxy.hideLoadingView();
            episodeBgLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Configures the presenter from the seed and requests related articles as an episode refresh.
     * The layout listener removes itself on its first call, so syncListAndPlay runs once, after
     * the next layout pass, with the retry counter cleared.
     */
    private void refreshEpisodeList() {
        mImmersiveWindowPresenter.configImmersiveBySeedArticle(mSeedArticle);
        mImmersiveWindowPresenter.requestRealTimeArticlesBySeed(mSeedArticle, NetConstDef.RealTimeReqType.EPISODE_REFRESH.type);
        mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mRecyclerView != null) {
                    mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    retryTimes = 0;
                    syncListAndPlay(false);
                }
            }
        });
    }

    /**
     * 当前正在播放的Article是不是seedArticle
     */
    protected boolean currentCardDataIsSeedArticle() {
        // The isFromImmersiveWindow check comes first, so a null seed yields false before
        // mSeedArticle is read.
        return isFromImmersiveWindow() && getCurrentCardData() != null
                && TextUtils.equals(mSeedArticle.getId(), getCurrentCardData().getId());
    }

    @Override
    protected boolean enableDestroyHolderOnFinish() {
        // True only when nothing is currently playing and the seed does not match the origin id,
        // or there is no seed at all.
        return Services.get(IMediaControlService.class).getCurrentPlayItem() == null
                && (!isFromImmersiveWindow() || !TextUtils.equals(mSeedArticle.getId(), mOriginArticleId));
    }

    @Override
    public int getBindImmersiveWindowHashCode() {
        return bindContextHashCode;
    }

    @Override
    public boolean getHasNewData() {
        return hasNewData;
    }

    @Override
    public void hideAlertViewProxy() {
        super.hideAlertViewProxy();
        episodeBgLayout = null;
    }

    @Override
    protected void initData(Bundle bundle) {
        // The channel model is made sure of before setData and before onConfigListStyleAndAdapter
        // receives it.
        IChannelArticleModel channelArticleModel = mImmersiveWindowPresenter.ensureChannelArticleModel(mChannelType);

        super.setData(bundle);

        mTempBundle = bundle;

        // 初始化状态
        initVariableBundle(bundle);

        // 初始化策略
        initStrategy();

        //设置channelItem
        generateChannelItem(bundle, STFeedSceneType.BAILING_IMMERSIVE.type);

        // 配置各个组件
        onConfigListStyleAndAdapter(channelArticleModel);

        // 初始化脚布状态
        switchFooterState(IFooterLoadingLayout.IFooterState.DefaultFooterState.IDLE);

        // The refresh path needs a seed whose id equals mOriginArticleId. Otherwise the seed must
        // be fetched through the drama record.
        if (ImmersiveAguaSwitcher.enableSeamlessSwitchEpisodePlayer() && isFromImmersiveWindow()
                && TextUtils.equals(mSeedArticle.getId(), mOriginArticleId)) {
            //触发刷新
            refreshEpisodeList();
        } else {
            // 请求种子文章
            requestSeedArticleFromDrama(bundle);
            // Results from onBackPressed are then stored under this window's own hash code, the
            // same one used in requestSeedArticleFromDrama.
            bindContextHashCode = getContext().hashCode();
        }

        STFeedsTraceUtils.info("STImmersiveEpisodeWindow", TOCTrackerMsgBean.builder()
                .setBizType("Immersive").setInvokeInfo("initData").setMsg("沉浸页初始化状态").build());
    }

    @Override
    protected void initStrategy() {
        super.initStrategy();
        // Drops the strategy keyed 1325 from the inherited collection.
        mStrategyCollection.remove(1325);
    }

    @Override
    protected void initVariableBundle(Bundle variableBundle) {
        super.initVariableBundle(variableBundle);
        // Runs inside initVariableBundle, so mSeedArticle is bound before initData checks it in
        // the branch below.
        bindSeedArticle(variableBundle);
    }

    @Override
    public boolean isFromImmersiveWindow() {
        return mSeedArticle != null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Turns off the parallax swipe-back gesture each time the view is attached.
        setEnableGesture(false);
    }

    @Override
    public boolean onBackPressed() {
        List<AbstractCardData> result = new ArrayList<>();
        // The seed goes into the result only if it is playing and matches the origin id. The
        // context is then marked to ignore the next pause. Otherwise, with page type 3, which
        // getPageType always returns here, the player is paused.
        if (currentCardDataIsSeedArticle() && TextUtils.equals(mSeedArticle.getId(), mOriginArticleId)) {
            result.add(mSeedArticle);
            VideoUtils.addTempExtraForContext(getContext(), "ignore_on_pause", Boolean.TRUE.toString());
        } else if (getImmersivePlayerWidget() != null && getPageType() == 3){
            //不是相同剧集默认暂停
            getImmersivePlayerWidget().pause();
        }

        // Stored even when empty, always with 0 as the first value, under
        // getBindImmersiveWindowHashCode.
        ImmersiveDataTransferHelper.putLandscapeResultCardList(getBindImmersiveWindowHashCode(),
                new Pair<>(0, result));

        return super.onBackPressed();
    }

    @Override
    public void reusePlayerStart() {
        if (mRecyclerView != null && mLayoutManager != null) {
            // Uses the first visible item. Nothing happens unless the holder there is an immersive
            // view holder; event 30027 is sent only after that holder resumes.
            mCurrentPosition = mLayoutManager.findFirstVisibleItemPosition();
            RecyclerView.ViewHolder viewHolder = getViewHolder();
            if (viewHolder instanceof ImmersiveRecyclerAdapter.ImmersiveViewHolder) {
                ((ImmersiveRecyclerAdapter.ImmersiveViewHolder) viewHolder).reusePlayerStart(false);
                ((ImmersiveRecyclerAdapter.ImmersiveViewHolder) viewHolder).sendRequestRedirectionEventIfNeed();
                handleEvent(30027, null, null);
            }

        }
    }

    protected void setEnableGesture(boolean enable) {
        // Assumes the context is an Activity; the cast fails for any other context.
        ParallaxBackLayout parallaxBackLayout = ParallaxHelper.getParallaxBackLayout((Activity) getContext());
        if (parallaxBackLayout != null) {
            parallaxBackLayout.setEnableGesture(enable);
        }
    }

    @Override
    public void setHasNewData(boolean hasNewData) {
        this.hasNewData = hasNewData;
    }

    @Override
    public void showContentOffLine() {
        super.showContentOffLine();
        restoreAlertLayout();
    }

    @Override
    public void showEmptyContent() {
        super.showEmptyContent();
        restoreAlertLayout();
    }

    @Override
    public void showErrorContent() {
        super.showErrorContent();
        restoreAlertLayout();
    }

    @Override
    public void showLoadingView() {
        super.showLoadingView();
        showEpisodeLoadingCover();
    }

    @Override
    public void syncListAndPlay(boolean isLast) {
        // With isLast the position is one before the first visible item, e.g. 4 becomes 3.
        mDataSyncService.syncData(String.valueOf(mChannelItem.getCurrentChannelId()));

        if (isLast) {
            mCurrentPosition = mLayoutManager.findFirstVisibleItemPosition() - 1;
        } else {
            mCurrentPosition = mLayoutManager.findFirstVisibleItemPosition();
        }

        STFeedsTraceUtils.info("STImmersiveEpisodeWindow", TOCTrackerMsgBean.builder().setBizType("Immersive")
                .setMsg("syncListAndPlay: isLast=" + isLast + " mCurrentPosition=" + mCurrentPosition + " mRetryTimes=" + retryTimes)
                .build());

        // A negative position while the seed is current means the list has no laid-out items yet.
        // Once the retry limit is reached, the method returns without playing.
        if (currentCardDataIsSeedArticle() && mCurrentPosition < 0) {
            //列表尚未布局完成时延迟重试
            if (retryTimes < ImmersiveAguaSwitcher.getImmersiveLayoutRetryTimes()) {
                retryTimes++;
                ThreadManager.postDelayed(2, new Runnable() {
                    @Override
                    public void run() {
                        syncListAndPlay(isLast);
                    }
                }, retryTimes * 50);
            }
            return;
        }

        // At position zero the handed-in player is reused rather than started anew. The posted
        // check replays only if the holder reports an error.
        if (currentCardDataIsSeedArticle() && mCurrentPosition == 0) {
            //复用沉浸式窗口的播放器
            setPlayingPosition(mCurrentPosition);
            reusePlayerStart();

            ThreadManager.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getViewHolder() instanceof ImmersiveRecyclerAdapter.ImmersiveViewHolder) {
                        ImmersiveRecyclerAdapter.ImmersiveViewHolder viewHolder = (ImmersiveRecyclerAdapter.ImmersiveViewHolder) getViewHolder();
                        if (viewHolder.isError()) {
                            viewHolder.play(false, 1);
                        }
                    }
                }
            });
        } else {
            // Any other case starts normal playback at the chosen position.
            setPlayingPosition(mCurrentPosition);
            startPlay(mCurrentPosition, false);
        }

        statExpose(true);
    }

    @Override
    public void updateFixedList(List<AbstractCardData> list, String operation) {
        // While the seed is current, super is bypassed. The refresh wrapper is made visible and
        // the adapter is updated directly.
        if (!currentCardDataIsSeedArticle()) {
            super.updateFixedList(list, operation);
        } else {
            if (mPullToRefreshWrapper != null && mPullToRefreshWrapper.getVisibility() == View.GONE) {
                mPullToRefreshWrapper.setVisibility(View.VISIBLE);
            }
            if (mAdapter != null) {
                mAdapter.updateFixedList(list, operation);
            }
        }
    }

    @Override
    public int getPageType() {
        // Value 3 is what onBackPressed compares against.
        return 3;
    }

    @Override
    protected boolean needForceHideNavigation() {
        return false;
    }

    /**
     * Creates the window and a presenter bound to each other, then adds scroll and child-attach
     * listeners to the recycler view. Both listeners hold both objects.
     */
    @Navi(uri = "window/episode_immersive_window")
    public static class STNavigationFactory implements ISTNavigationFactory {

        @Override
        public INaviView create(Context context) {
            STImmersiveEpisodeWindow immersiveEpisodeWindow = new STImmersiveEpisodeWindow(context);

            STActivityContext activityContext = STAppContext.instance().getActivityContextSafe(context);
            ImmersiveWindowContract.IImersiveWindowPresenter presenter = new ImmersiveEpisodeWindowPresenter(activityContext);
            presenter.bindView(immersiveEpisodeWindow);
            immersiveEpisodeWindow.setPresenter(presenter);

            immersiveEpisodeWindow.getCurRecyclerView().addOnScrollListener(new ImmersiveScrollListener(presenter, immersiveEpisodeWindow));
            immersiveEpisodeWindow.getCurRecyclerView().addOnChildAttachStateChangeListener(new ImmersiveAttachStateListener(presenter, immersiveEpisodeWindow));

            return immersiveEpisodeWindow;
        }
    }
}
