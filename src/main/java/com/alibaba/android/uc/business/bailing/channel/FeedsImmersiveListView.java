/*
 * Shows a full-screen feed window of videos with pull-to-refresh, driven by a presenter that also
 * receives the list's scroll and child-attach events. Refresh requests from autoPull,
 * delayToManualPull, letListGoToTopAndRefresh and the error-view click all reuse one PullRunnable.
 * Each request cancels any pending post, writes its refresh parameters into the runnable's fields
 * and posts it again, so only the latest request runs. When it fires, the runnable hands those
 * parameters to the presenter and then starts the wrapper's pull. Several lifecycle hooks behave
 * differently when the hosting context is the home activity, and each method first hands the call
 * to $ipChange when AndroidInstantRuntime.support accepts it.
 */
package com.alibaba.android.uc.business.bailing.channel;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.view.ContextUtils;
import com.alibaba.android.uc.bizwidget.common.STCommonEmptyView;
import com.alibaba.android.uc.business.bailing.STImmersiveWindow;
import com.alibaba.android.uc.business.bailing.listener.ImmersiveAttachStateListener;
import com.alibaba.android.uc.business.bailing.listener.ImmersiveScrollListener;
import com.alibaba.android.uc.business.bailing.util.ImmersiveAguaSwitcher;
import com.alibaba.android.uc.business.bailing.widget.list.ImmersiveRefreshRecyclerView;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.list.FeedsChannelRefreshHelper;
import com.alibaba.android.uc.business.feeds.model.bean.STFeedSceneType;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.service.dataservice.drama.model.DramaRecord;
import com.alibaba.android.uc.service.web.view.ViewIdUtils;
import com.alibaba.android.uc.utils.ViewUtils;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.service.IChannelArticleModel;
import com.calteno.open.feeds.model.api.service.article.ChannelRefreshType;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.seer.adapter.TrackerHelper;

public class FeedsImmersiveListView extends STImmersiveWindow {
    private static transient IpChange $ipChange;
    /**
     * Wall-clock time in milliseconds of the last refresh posted by letListGoToTopAndRefresh, used
     * to drop requests that come within one second of it.
     */
    private long lastRefreshTime;
    /**
     * A single shared runnable, so removeCallbacks can cancel whatever pull is still pending
     * before a new one is posted.
     */
    private PullRunnable pullRunnable;
    private FeedsImmersivePresenter presenter;

    public FeedsImmersiveListView(Context context) {
        // The presenter is built from the activity context that STAppContext resolves for the
        // given context. It is bound to this view and registered as the window's presenter before
        // the listeners receive it.
        super(context, true);
        this.pullRunnable = new PullRunnable();
        setFullScreen(true);
        setEnableSwipeGesture(false);
        this.presenter = new FeedsImmersivePresenter(STAppContext.instance().getActivityContextSafe(context));
        this.presenter.bindView(this);
        setPresenter(this.presenter);
        // If the base class has not created the recycler view yet, no scroll or attach listener is
        // added here.
        if (getCurRecyclerView() != null) {
            getCurRecyclerView().addOnScrollListener(new ImmersiveScrollListener(this.presenter, this, true));
            getCurRecyclerView().addOnChildAttachStateChangeListener(new ImmersiveAttachStateListener(this.presenter, this));
        }
        TrackerHelper.putBizPage(this, "video_immersive_list");
        TrackerHelper.putPageArgs(this, "play_direction", "vertical");
    }

    /**
     * Gives bg_image the same visibility as the status view; the status view's visibility listener
     * calls this, so the loading cover shows and hides with it.
     */
    private void syncBgImageVisibility() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60877")) {
            ipChange.ipc$dispatch("60877", new Object[]{this});
            return;
        }
        findViewById(R.id.bg_image).setVisibility(this.mImmersiveAlertViewProxy.getVisibility());
    }

    /**
     * A pull is possible only when the presenter, the wrapper and its refreshable view all exist
     * and the wrapper is VISIBLE.
     */
    private boolean isPullToRefreshValid() {
        boolean z = false;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60914")) {
            return ((Boolean) ipChange.ipc$dispatch("60914", new Object[]{this})).booleanValue();
        }
        // The null checks short-circuit before the visibility test, so a missing wrapper or
        // refreshable view reads as invalid rather than throwing.
        if (!(this.presenter == null || this.mPullToRefreshWrapper == null || this.mPullToRefreshWrapper.getRefreshableView() == null || this.mPullToRefreshWrapper.getVisibility() != View.VISIBLE)) {
            z = true;
        }
        return z;
    }

    /**
     * Puts the loading-cover drawable into bg_image, cropped to fill, and makes it visible;
     * initView calls this so the window shows a cover before the list has content.
     */
    private void showLoadingCover() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60932")) {
            ipChange.ipc$dispatch("60932", new Object[]{this});
            return;
        }
        ImageView imageView = (ImageView) findViewById(R.id.bg_image);
        imageView.setImageResource(R.drawable.st_episode_loading_cover);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing when a proxy already exists and has a parent. Otherwise it hides the default
     * empty view and makes a new FeedsImmersiveStatusView both the alert proxy and the wrapper's
     * empty view, with its visibility changes routed to syncBgImageVisibility.
     */
    @Override
    protected void addAlertViewProxy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60805")) {
            ipChange.ipc$dispatch("60805", new Object[]{this});
        } else if (this.mImmersiveAlertViewProxy == null || this.mImmersiveAlertViewProxy.getParent() == null) {
            findViewById(R.id.immersive_window_empty_view).setVisibility(View.GONE);
            FeedsImmersiveStatusView statusView = new FeedsImmersiveStatusView(getContext());
            statusView.setOnVisibilityChangedListener(new FeedsImmersiveStatusView.OnVisibilityChangedListener() {

                @Override
                public final void onVisibilityChanged() {
                    FeedsImmersiveListView.this.syncBgImageVisibility();
                }
            });
            this.mImmersiveAlertViewProxy = statusView;
            this.mPullToRefreshWrapper.setEmptyView(this.mImmersiveAlertViewProxy);
        }
    }

    /**
     * Jumps to the top without animation and posts the pull 50 ms later; an invalid wrapper is
     * reported through AssertUtil.fail and nothing is posted. Example: two calls 20 ms apart leave
     * only the second request pending, because removeCallbacks drops the first post.
     */
    public void autoPull(ChannelRefreshType refreshType, int refreshingType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60820")) {
            ipChange.ipc$dispatch("60820", new Object[]{this, refreshType, Integer.valueOf(refreshingType)});
            return;
        }
        new StringBuilder("autoPull refreshType = ").append(refreshType).append("refreshingType = ").append(refreshingType);
        if (!isPullToRefreshValid()) {
            AssertUtil.fail("autoPull pullToRefreshWrapperInvalid !");
            return;
        }
        scrollToTop(false);
        removeCallbacks(this.pullRunnable);
        this.pullRunnable.refreshType = refreshType;
        this.pullRunnable.refreshingType = refreshingType;
        postDelayed(this.pullRunnable, 50);
    }

    /**
     * Posts a MANUAL refresh with refreshingType 4 after 200 ms without scrolling, replacing any
     * pull that is still pending.
     */
    public void delayToManualPull() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60828")) {
            ipChange.ipc$dispatch("60828", new Object[]{this});
        } else if (!isPullToRefreshValid()) {
            AssertUtil.fail("delayToManualPull pullToRefreshWrapperInvalid !");
        } else {
            removeCallbacks(this.pullRunnable);
            this.pullRunnable.refreshType = ChannelRefreshType.MANUAL;
            this.pullRunnable.refreshingType = 4;
            postDelayed(this.pullRunnable, 200);
        }
    }

    /**
     * In the home activity the base adapter teardown is skipped; in any other context it runs.
     */
    @Override
    protected void doListAdapterDestroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60833")) {
            ipChange.ipc$dispatch("60833", new Object[]{this});
        } else if (!ContextUtils.isHomeActivity(getContext())) {
            super.doListAdapterDestroy();
        }
    }

    /**
     * Returns false only when the context is the home activity and that activity is still active;
     * in every other case holders are destroyed on finish.
     */
    @Override
    protected boolean enableDestroyHolderOnFinish() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60839")) {
            return ((Boolean) ipChange.ipc$dispatch("60839", new Object[]{this})).booleanValue();
        } else if (!ContextUtils.isHomeActivity(getContext()) || !ContextUtils.isActivityActive(getContext())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads the ChannelItem serialized under channel_item, sets its current channel id to its own
     * id and, when the switch allows, tags it with the immersive scene type. It then asserts that
     * the item exists and that its id is positive, so an id of 0 or less passes false to mustOk.
     */
    @Override
    protected void generateChannelItem(Bundle bundle, int channelType) {
        boolean z = true;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60846")) {
            ipChange.ipc$dispatch("60846", new Object[]{this, bundle, Integer.valueOf(channelType)});
            return;
        }
        this.mChannelItem = (ChannelItem) bundle.getSerializable("channel_item");
        this.mChannelItem.setCurrentChannelId(this.mChannelItem.id);
        if (ImmersiveAguaSwitcher.enableChannelRequestScene()) {
            this.mChannelItem.scene_type = STFeedSceneType.BAILING_IMMERSIVE.type;
        }
        AssertUtil.mustNotNull(this.mChannelItem);
        if (this.mChannelItem.id <= 0) {
            z = false;
        }
        AssertUtil.mustOk(z);
    }

    /**
     * Returns the id of mChannelItem, so generateChannelItem must have run before this is called.
     */
    @Override
    public long getChannelId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60850")) {
            return ((Long) ipChange.ipc$dispatch("60850", new Object[]{this})).longValue();
        }
        return this.mChannelItem.id;
    }

    /**
     * Returns the same id as getChannelId, taken from mChannelItem.
     */
    @Override
    public long getCidFromScheme() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60856")) {
            return ((Long) ipChange.ipc$dispatch("60856", new Object[]{this})).longValue();
        }
        return this.mChannelItem.id;
    }

    /**
     * Runs the base setup first, then adds is_bailing_home_schema = 1 to the bundle and syncs the
     * adapter. Because the flag is written after super.initData, only code that reads the bundle
     * afterwards sees it.
     */
    @Override
    protected void initData(Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60867")) {
            ipChange.ipc$dispatch("60867", new Object[]{this, bundle});
            return;
        }
        super.initData(bundle);
        bundle.putString("is_bailing_home_schema", "1");
        this.mAdapter.syncData();
    }

    /**
     * After the base view is built, this enables pull-down requests, installs the status view and
     * forces the wrapper visible, which isPullToRefreshValid and PullRunnable both require. It
     * then hides the back button and shows the loading cover.
     */
    @Override
    protected void initView(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60872")) {
            ipChange.ipc$dispatch("60872", new Object[]{this, context});
            return;
        }
        super.initView(context);
        pullDownRequestEnable(true);
        addAlertViewProxy();
        this.mPullToRefreshWrapper.setVisibility(View.VISIBLE);
        this.mBackBtn.setVisibility(View.GONE);
        showLoadingCover();
    }

    /**
     * Scrolls to the top whenever the wrapper is valid, but posts a refresh only when more than
     * 1000 ms have passed since the last one posted here. Example: with lastRefreshTime at 10,000
     * and the clock at 10,800, the difference is 800, so only the scroll happens. At 11,200 the
     * pull is posted 200 ms later, with the type derived by FeedsChannelRefreshHelper, and
     * lastRefreshTime becomes 11,200.
     */
    public void letListGoToTopAndRefresh(int refreshingType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60880")) {
            ipChange.ipc$dispatch("60880", new Object[]{this, Integer.valueOf(refreshingType)});
        } else if (!isPullToRefreshValid()) {
            AssertUtil.fail("letListGoToTopAndRefresh pullToRefreshWrapperInvalid !");
        } else {
            scrollToTop(true);
            if (Math.abs(System.currentTimeMillis() - this.lastRefreshTime) > 1000) {
                removeCallbacks(this.pullRunnable);
                this.pullRunnable.refreshType = FeedsChannelRefreshHelper.refreshType(refreshingType);
                this.pullRunnable.refreshingType = refreshingType;
                postDelayed(this.pullRunnable, 200);
                this.lastRefreshTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * After the base attach, turns the screen-always-on flag off and reports state 8 to the
     * presenter; onDetachedFromWindow reports 9.
     */
    @Override
    protected void onAttachedToWindow() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60897")) {
            ipChange.ipc$dispatch("60897", new Object[]{this});
            return;
        }
        super.onAttachedToWindow();
        setScreenAlwaysOn(false);
        this.presenter.onWindowStateChange(this, (byte) 8);
    }

    /**
     * After the base configuration, a non-null adapter in the home activity has its scene set to
     * "2"; in other contexts the base setting stands.
     */
    @Override
    protected void onConfigListStyleAndAdapter(@NonNull IChannelArticleModel channelArticleModel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60899")) {
            ipChange.ipc$dispatch("60899", new Object[]{this, channelArticleModel});
            return;
        }
        super.onConfigListStyleAndAdapter(channelArticleModel);
        if (this.mAdapter != null && ContextUtils.isHomeActivity(getContext())) {
            this.mAdapter.setScene("2");
        }
    }

    /**
     * Supplies a FeedsImmersiveRefreshView as the list wrapper and gives it the content-layer id;
     * setRefreshHeaderTopMargin depends on the wrapper being this type.
     */
    @Override
    protected ImmersiveRefreshRecyclerView onCreateRefreshRecyclerView(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60903")) {
            return (ImmersiveRefreshRecyclerView) ipChange.ipc$dispatch("60903", new Object[]{this, context});
        }
        FeedsImmersiveRefreshView immersiveRefreshView = new FeedsImmersiveRefreshView(context);
        immersiveRefreshView.setId(ViewIdUtils.CONTENT_LAYER_VIEW_ID);
        return immersiveRefreshView;
    }

    /**
     * Stops any running refresh through the base stopRefresh, since autoQuited is true, before
     * reporting state 9 to the presenter.
     */
    @Override
    protected void onDetachedFromWindow() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60906")) {
            ipChange.ipc$dispatch("60906", new Object[]{this});
            return;
        }
        super.onDetachedFromWindow();
        stopRefresh(true);
        this.presenter.onWindowStateChange(this, (byte) 9);
    }

    /**
     * The body holds only the dispatch check, so the base page-tracker registration does not run
     * for this window.
     */
    @Override
    protected void onRegisterPageTracker() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60911")) {
            ipChange.ipc$dispatch("60911", new Object[]{this});
        }
    }

    /**
     * Holds only the dispatch check: no article id is replaced and the callback is not called.
     */
    @Override
    protected void replaceArticleIdWhenEpisodeArticle(Bundle params, DataCallback<DramaRecord> callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60918")) {
            ipChange.ipc$dispatch("60918", new Object[]{this, params, callback});
        }
    }

    /**
     * Jumps to position 0 with scrollToPosition whatever the value of smooth; a missing wrapper or
     * refreshable view leaves the list as it is.
     */
    @Override
    public void scrollToTop(boolean smooth) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60921")) {
            ipChange.ipc$dispatch("60921", new Object[]{this, Boolean.valueOf(smooth)});
        } else if (this.mPullToRefreshWrapper != null && this.mPullToRefreshWrapper.getRefreshableView() != null) {
            this.mPullToRefreshWrapper.getRefreshableView().scrollToPosition(0);
        }
    }

    /**
     * Forwards the margin only when the wrapper is a FeedsImmersiveRefreshView, as
     * onCreateRefreshRecyclerView creates it; otherwise the call has no effect.
     */
    public void setRefreshHeaderTopMargin(int topMargin) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60925")) {
            ipChange.ipc$dispatch("60925", new Object[]{this, Integer.valueOf(topMargin)});
        } else if (this.mPullToRefreshWrapper instanceof FeedsImmersiveRefreshView) {
            ((FeedsImmersiveRefreshView) this.mPullToRefreshWrapper).setRefreshHeaderTopMargin(topMargin);
        }
    }

    /**
     * After the base error content is shown, a click on the status view's error area scrolls to
     * the top and requests a refresh with refreshingType 2. Rapid repeat clicks also meet
     * letListGoToTopAndRefresh's one-second gate.
     */
    @Override
    public void showErrorContent() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60936")) {
            ipChange.ipc$dispatch("60936", new Object[]{this});
            return;
        }
        super.showErrorContent();
        if (this.mImmersiveAlertViewProxy != null) {
            this.mImmersiveAlertViewProxy.setOnErrorViewClickListener(new ThrottleClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onSafeClick(View v) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "60728")) {
                        ipChange.ipc$dispatch("60728", new Object[]{this, v});
                    } else {
                        FeedsImmersiveListView.this.letListGoToTopAndRefresh(2);
                    }
                }
            });
        }
    }

    /**
     * Playback starts only when all four conditions hold: the view is attached, it is visible on
     * screen, the app is in the foreground and this window's context is the top activity.
     * Otherwise the call is dropped without notice.
     */
    @Override
    public void startPlay(int pagerPosition, boolean shouldUicall) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60941")) {
            ipChange.ipc$dispatch("60941", new Object[]{this, Integer.valueOf(pagerPosition), Boolean.valueOf(shouldUicall)});
        } else if (isAttachedToWindow() && ViewUtils.viewVisibleInScreenRegion(this) && AppLifeCycleMonitor.isForeground() && AppLifeCycleMonitor.getTopActivity() == getContext()) {
            super.startPlay(pagerPosition, shouldUicall);
        }
    }

    /**
     * The base start runs only when an adapter exists and its fixed list has at least one item.
     */
    @Override
    public void startVideo() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60948")) {
            ipChange.ipc$dispatch("60948", new Object[]{this});
        } else if (getAdapter() != null && !CollectionUtil.isEmpty(getAdapter().getFixedList())) {
            super.startVideo();
        }
    }

    /**
     * Overridden with only the dispatch check, so stopRefresh() on this window does not reach the
     * base implementation; only stopRefresh(true) does.
     */
    @Override
    public void stopRefresh() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60956")) {
            ipChange.ipc$dispatch("60956", new Object[]{this});
        }
    }

    /**
     * With autoQuited true this calls the base stopRefresh; with false it calls this class's empty
     * override. Any exception is passed to AssertUtil.fail rather than thrown, so
     * onDetachedFromWindow does not throw from this call.
     */
    public void stopRefresh(boolean autoQuited) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60961")) {
            ipChange.ipc$dispatch("60961", new Object[]{this, Boolean.valueOf(autoQuited)});
            return;
        }
        try {
            if (autoQuited) {
                super.stopRefresh();
            } else {
                stopRefresh();
            }
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
    }

    @Override
    public int getPageType() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60861")) {
            return ((Integer) ipChange.ipc$dispatch("60861", new Object[]{this})).intValue();
        }
        return 0;
    }

    /**
     * This window never forces the navigation to hide.
     */
    @Override
    protected boolean needForceHideNavigation() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60887")) {
            return ((Boolean) ipChange.ipc$dispatch("60887", new Object[]{this})).booleanValue();
        }
        return false;
    }

    /**
     * Tells the base to pause playback when the activity is hidden.
     */
    @Override
    public boolean needPauseOnActivityHide() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60891")) {
            return ((Boolean) ipChange.ipc$dispatch("60891", new Object[]{this})).booleanValue();
        }
        return true;
    }

    /**
     * Holds the parameters of the one pending pull: callers write refreshType and refreshingType
     * just before posting, and run reads them when it fires.
     */
    public class PullRunnable implements Runnable {
        private static transient IpChange $ipChange;
        public ChannelRefreshType refreshType;
        public int refreshingType;

        private PullRunnable() {
        }

        @Override
        public void run() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "60740")) {
                ipChange.ipc$dispatch("60740", new Object[]{this});
                return;
            }
            new StringBuilder("startPull refreshType = ").append(this.refreshType).append(" refreshingType = ").append(this.refreshingType);
            // Presenter and wrapper visibility are checked again at run time, because the view may
            // change during the 50 or 200 ms delay. The presenter receives the refresh type before
            // startPull is called.
            if (FeedsImmersiveListView.this.presenter != null && FeedsImmersiveListView.this.mPullToRefreshWrapper != null && FeedsImmersiveListView.this.mPullToRefreshWrapper.getVisibility() == View.VISIBLE) {
                FeedsImmersiveListView.this.presenter.setRefreshingType(this.refreshType, this.refreshingType);
                FeedsImmersiveListView.this.mPullToRefreshWrapper.startPull();
            }
        }
    }
}
