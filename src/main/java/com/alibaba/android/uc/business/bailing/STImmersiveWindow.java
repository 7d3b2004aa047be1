/*
 * Runs a full-screen, vertically paged video feed on a RecyclerView, in which the view holder at
 * the current adapter position owns the player that gets started, paused, replayed or destroyed.
 * The navigation factory at the bottom builds the window and its presenter, binds them to each
 * other, and attaches scroll and child-attach listeners. When a bundle arrives through
 * onCreateBundle or onNewBundle, initData registers event strategies, configures the adapter and
 * asks the presenter for the seed article. Events enter through handleEvent, which tries the
 * strategy registered for the id and then the HandlerCenter handlers. Shared state is the base
 * class's mCurrentPosition plus a few flags kept here; onDetachedFromWindow releases the holder,
 * adapter, presenter and per-context caches.
 */
package com.alibaba.android.uc.business.bailing;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.base.navi.window2.Window2Activity;
import com.alibaba.android.uc.bizwidget.common.pulltorefresh.IFooterLoadingLayout;
import com.alibaba.android.uc.business.bailing.adapter.ImmersiveRecyclerAdapter;
import com.alibaba.android.uc.business.bailing.bean.ImmersiveAguaItem;
import com.alibaba.android.uc.business.bailing.channel.FeedsImmersiveListView;
import com.alibaba.android.uc.business.bailing.listener.IBottomSheetDialogListener;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveBottomSheetDialog;
import com.alibaba.android.uc.business.bailing.listener.ITransferCommentDataListener;
import com.alibaba.android.uc.business.bailing.listener.ImmersiveAttachStateListener;
import com.alibaba.android.uc.business.bailing.listener.ImmersiveScrollListener;
import com.alibaba.android.uc.business.bailing.strategy.ClickToReplayStrategy;
import com.alibaba.android.uc.business.bailing.strategy.DataRollbackStrategy;
import com.alibaba.android.uc.business.bailing.strategy.EpisodeWindowStrategy;
import com.alibaba.android.uc.business.bailing.strategy.EventStrategy;
import com.alibaba.android.uc.business.bailing.strategy.ExitFullScreenStrategy;
import com.alibaba.android.uc.business.bailing.strategy.FavoriteClickStrategy;
import com.alibaba.android.uc.business.bailing.strategy.FullScreenStrategy;
import com.alibaba.android.uc.business.bailing.strategy.GuideViewExitStrategy;
import com.alibaba.android.uc.business.bailing.strategy.HandleCheckBizExpandStatusStrategy;
import com.alibaba.android.uc.business.bailing.strategy.HandleClearScreenStrategy;
import com.alibaba.android.uc.business.bailing.strategy.HandleCloseCurrentWindowStrategy;
import com.alibaba.android.uc.business.bailing.strategy.HandleDialogManagerStrategy;
import com.alibaba.android.uc.business.bailing.strategy.HandleEpisodeExpendStrategy;
import com.alibaba.android.uc.business.bailing.strategy.HandleLiveCardDeleteStrategy;
import com.alibaba.android.uc.business.bailing.strategy.HandleNegativeBackStrategy;
import com.alibaba.android.uc.business.bailing.strategy.HandleNotifySubscribeRecommendStrategy;
import com.alibaba.android.uc.business.bailing.strategy.HandlePositiveBackStrategy;
import com.alibaba.android.uc.business.bailing.strategy.HandleRemoveDuplicateDataStrategy;
import com.alibaba.android.uc.business.bailing.strategy.HandleReplaceInPlaceEpisodeStrategy;
import com.alibaba.android.uc.business.bailing.strategy.HandleShareClickMultiscreenStrategy;
import com.alibaba.android.uc.business.bailing.strategy.HandleStateChangeListenerStrategy;
import com.alibaba.android.uc.business.bailing.strategy.HandleVideoStartStrategy;
import com.alibaba.android.uc.business.bailing.strategy.HandlerClearSameAuthorTimerStrategy;
import com.alibaba.android.uc.business.bailing.strategy.HandlerReportUserActionStrategy;
import com.alibaba.android.uc.business.bailing.strategy.HandlerShowSubscribeRecommendStrategy;
import com.alibaba.android.uc.business.bailing.strategy.ItemWidgetResetVideoLayoutStrategy;
import com.alibaba.android.uc.business.bailing.strategy.JumpToArticlePageNewStrategy;
import com.alibaba.android.uc.business.bailing.strategy.JumpToImmersivePortraitLiveRoomStrategy;
import com.alibaba.android.uc.business.bailing.strategy.JumpToLiveRoomPageStrategy;
import com.alibaba.android.uc.business.bailing.strategy.JumpToTopicPageStrategy;
import com.alibaba.android.uc.business.bailing.strategy.LikeClickStrategy;
import com.alibaba.android.uc.business.bailing.strategy.LiveGotoNextStrategy;
import com.alibaba.android.uc.business.bailing.strategy.NextArticleTitleEmptyCheckStrategy;
import com.alibaba.android.uc.business.bailing.strategy.OpenListenVideoWindowStrategy;
import com.alibaba.android.uc.business.bailing.strategy.QualityItemSelectedStrategy;
import com.alibaba.android.uc.business.bailing.strategy.QueryLiveRoomInfoStrategy;
import com.alibaba.android.uc.business.bailing.strategy.QueryWindowResumeStateStrategy;
import com.alibaba.android.uc.business.bailing.strategy.RequestRedirectionStrategy;
import com.alibaba.android.uc.business.bailing.strategy.ScreenRotateStrategy;
import com.alibaba.android.uc.business.bailing.strategy.ScrollNextStrategy;
import com.alibaba.android.uc.business.bailing.strategy.ShareClickStrategy;
import com.alibaba.android.uc.business.bailing.strategy.ShareDialogDismissStrategy;
import com.alibaba.android.uc.business.bailing.strategy.ShareDialogShowStrategy;
import com.alibaba.android.uc.business.bailing.strategy.SpeedItemSelectedStrategy;
import com.alibaba.android.uc.business.bailing.strategy.SubscribeClickStrategy;
import com.alibaba.android.uc.business.bailing.tracker.BailingTracker;
import com.alibaba.android.uc.business.bailing.tracker.ImmersiveVideoStatHelper;
import com.alibaba.android.uc.business.bailing.util.EpisodeExpendDataManager;
import com.alibaba.android.uc.business.bailing.util.ImmersiveAguaSwitcher;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveBasePlayerWidget;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveLinearLayoutManager;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveLivePlayerWidget;
import com.alibaba.android.uc.business.bailing.widget.ImmersivePlayerWidget;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveSlideHelper;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveVrPlayerWidget;
import com.alibaba.android.uc.business.feeds.channel.controller.STChannelCallback;
import com.alibaba.android.uc.business.feeds.channel.controller.STChannelClickHandler;
import com.alibaba.android.uc.business.feeds.channel.controller.STChannelStatHandler;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.STChannelWindow;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.model.bean.STFeedSceneType;
import com.alibaba.android.uc.business.feeds.model.bean.STFeedsChannelType;
import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventId;
import com.alibaba.android.uc.framework.core.environment.STActivityContext;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.framework.core.environment.windowmanager.ocnfigura.LaunchMode;
import com.alibaba.android.uc.framework.core.navi.INaviView;
import com.alibaba.android.uc.framework.core.navi.ISTNavigationFactory;
import com.alibaba.android.uc.framework.core.navi.Navi;
import com.alibaba.android.uc.framework.ui.widget.TagTextView;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.article.dao.IArticleService;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentModel;
import com.alibaba.android.uc.service.dataservice.drama.model.DramaRecord;
import com.alibaba.android.uc.service.dataservice.feeds.ISTDataSyncService;
import com.alibaba.android.uc.service.media.service.IMediaControlService;
import com.alibaba.android.uc.utils.AguaUtils;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.ChannelType;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.network.framework.NetConstDef;
import com.calteno.open.feeds.model.api.service.IChannelArticleModel;
import com.calteno.open.feeds.model.api.service.IFeedsDataService;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.HandlerCenter;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.seer.adapter.TrackerHelper;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.calteno.open.video.controller.state.PlayerExtendStateData;

import java.util.List;

/**
 * Nearly every playback method looks up the holder at mCurrentPosition through getViewHolder and
 * acts only when it is an ImmersiveRecyclerAdapter.ImmersiveViewHolder, so a missing or different
 * holder makes the call do nothing. The window is the callback for channel, bottom-sheet and
 * comment events.
 */
public class STImmersiveWindow extends BaseImmersiveWindow implements STChannelCallback, IBottomSheetDialogListener, ITransferCommentDataListener {
    /**
     * Width-to-height ratio that isScreenRatioMatched tests against, set to 0.5625 in the static
     * block. Because the test uses exact float equality, a 1920 px tall, 1080 px wide screen
     * matches (1920 × 0.5625 = 1080), but a 2340 px tall one does not (1316.25 ≠ 1080).
     */
    private static float aspectRatio;
    /**
     * These constants are assigned in the static block rather than inline, so they are not
     * compile-time constants and other classes read them at run time instead of copying the value
     * in.
     */
    public static final String DIRECTION_DOWN;
    public static final String DIRECTION_UP;
    /**
     * Static hook that every method checks first: when AndroidInstantRuntime.support reports the
     * method's string id as supported, the arguments are sent to ipc$dispatch and its result is
     * returned in place of the method body. The static block sets it to null.
     */
    private static transient IpChange $ipChange;
    protected ImageView mBackBtn;
    /**
     * Taken from Services in initViewAndDataSyncService. syncSeedArticleData checks it for null,
     * while syncListAndPlay calls it directly.
     */
    protected ISTDataSyncService mDataSyncService;
    /**
     * Stored by setSeedArticle. On detach, syncSeedArticleData pushes it to the data sync service
     * if both it and the service are non-null.
     */
    private Article seedArticle;
    /**
     * Keeps the last bundle handed to initData, so it is replaced on each onCreateBundle or
     * onNewBundle.
     */
    protected Bundle mTempBundle;
    /**
     * Set and read only through setCurScrollY and getCurScrollY; this class does no scroll
     * arithmetic with it.
     */
    private int curScrollY;
    /**
     * Starts false and changes only through setIsRequesting; this class reads it only in
     * isRequesting, for other code.
     */
    private boolean requesting;
    /**
     * Starts true, so more pages are reported as available until setHasMoreData(false) is called.
     */
    private boolean hasMoreData;
    private boolean dragging;
    /**
     * Starts true. onActivityStateChange sets it to true only for the resume event id and to false
     * for every other id, then copies it into the player widget.
     */
    private boolean resumeStatus;
    /**
     * Kept apart from the base mCurrentPosition. reusePlayerStart always updates it, while
     * startPlay updates it only when the resetPlayPositionWhenStartPlay switch is on.
     */
    private int playingPosition;
    /**
     * Set to true by showReplay when it finds a suitable holder and cleared at the start of every
     * startPlay that passes its range check.
     */
    private boolean showReplayStatus;
    /**
     * Fallback dispatcher for events that no strategy handles. The constructor adds a stat handler
     * and a click handler, both bound to this window.
     */
    private HandlerCenter handlerCenter;
    /**
     * startVideo turns it into the second argument of play: 0 when true and 1 when false.
     */
    private boolean autoScroll;
    /**
     * Loaded once in the constructor and not reloaded for new bundles. It is passed to the adapter
     * in onConfigListStyleAndAdapter and to the holder through setConfig after startPlay and
     * reStart.
     */
    private ImmersiveAguaItem immersiveAguaItem;
    /**
     * Maps event ids to strategies and is filled by initStrategy. SparseArray.put replaces an
     * existing key, so a repeated initData overwrites the same ids instead of stacking them. The
     * optional id 1335 entry stays from an earlier call even if its condition is false later.
     */
    protected final SparseArray<EventStrategy<ImmersiveWindowContract.IImersiveWindowPresenter, STImmersiveWindow, EventParams>> mStrategyCollection;

    /**
     * Passes false, so the status-bar, navigation-bar and padding setup in the two-argument
     * constructor runs.
     */
    public STImmersiveWindow(final Context context) {
        this(context, false);
    }

    /**
     * When b is true, all system-bar styling is skipped and only the view, config, handlers and
     * page tracker are set up.
     */
    public STImmersiveWindow(final Context context, final boolean b) {
        super(context);
        this.requesting = false;
        this.hasMoreData = true;
        this.dragging = false;
        this.resumeStatus = true;
        this.showReplayStatus = false;
        this.handlerCenter = new HandlerCenter();
        this.autoScroll = false;
        this.mStrategyCollection = new SparseArray<EventStrategy<ImmersiveWindowContract.IImersiveWindowPresenter, STImmersiveWindow, EventParams>>();
        if (!b) {
            this.setStatusBarColor(ResHelper.getColor(R.color.common_default_black_color));
            this.setStatusBarFontColor(false);
            // Runs after the static block, so aspectRatio already holds 0.5625 when the ratio test
            // runs.
            this.updateTransparentState();
            this.setNavigationBarColor2(context, ResHelper.getColor(R.color.common_default_black_color));
            // This branch casts the context straight to Activity, so it needs an Activity context.
            // setNavigationBarColor2, in contrast, checks the type first.
            if (this.needForceHideNavigation()) {
                final View decorView = ((Activity)context).getWindow().getDecorView();
                // ORs in View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION (0x200) and keeps every flag
                // already set on the decor view.
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 0x200);
                // Posted to the view's message queue, so the bottom padding is computed later,
                // from STFeedsUtils.getNavigationBarHeight on this view, rather than during
                // construction. The top padding is kept and the side paddings are forced to 0.
                this.post(new Runnable() {
                    private static transient IpChange $ipChange;
                    
                    @Override
                    public void run() {
                        final IpChange change = $ipChange;
                        if (AndroidInstantRuntime.support(change, "55280")) {
                            change.ipc$dispatch("55280", new Object[] { this });
                            return;
                        }
                        STImmersiveWindow.this.setPadding(0, STImmersiveWindow.this.getPaddingTop(), 0, STFeedsUtils.getNavigationBarHeight(STImmersiveWindow.this));
                    }
                });
                // The black background fills the bottom padding area that the posted runnable
                // reserves for the navigation bar.
                this.setBackgroundColor(ResHelper.getColor(R.color.common_default_black_color));
            }
        }
        // initView inflates the layout and back button before anything else uses views. Loading
        // the config here means immersiveAguaItem is already set when initData later configures
        // the adapter.
        this.initViewAndDataSyncService();
        this.loadImmersiveConfig();
        // The stat and click handlers both need the activity context resolved here, and both are
        // bound to this window as their callback.
        final STActivityContext activityContextSafe = STAppContext.instance().getActivityContextSafe(this.getContext());
        this.handlerCenter.addHandler(new STChannelStatHandler(activityContextSafe, this));
        this.handlerCenter.addHandler(new STChannelClickHandler(this.getContext(), null, this));
        // Called from the constructor, so an overriding subclass runs its version before its own
        // field initializers have run.
        this.onRegisterPageTracker();
    }
    
    /**
     * Clears the episode-expand cache keyed by the decimal string of the context's hashCode.
     * onDetachedFromWindow calls this and then clears again with the key from getContextHashCode.
     */
    private void clearEpisodeExpendData2() {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "55407")) {
            $ipChange.ipc$dispatch("55407", new Object[] { this });
            return;
        }
        EpisodeExpendDataManager.getInstance().clearAllEpisodeExpendData(String.valueOf(this.getContext().hashCode()));
    }
    
    /**
     * Installs a one-shot listener that calls startVideo on its first onScrolled and then removes
     * itself. RecyclerView also calls onScrolled with 0, 0 after a layout changes the visible
     * range, so the listener can fire without a user scroll. If startVideo still finds no holder,
     * it installs another listener, and the chain goes on until a holder shows up.
     */
    private void attachScrollStartVideoListener() {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "55411")) {
            $ipChange.ipc$dispatch("55411", new Object[] { this });
            return;
        }
        if (this.mRecyclerView == null) {
            return;
        }
        this.mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private static transient IpChange $ipChange;
            
            @Override
            public void onScrolled(@NonNull final RecyclerView recyclerView, final int n, final int n2) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "55319")) {
                    change.ipc$dispatch("55319", new Object[] { this, recyclerView, n, n2 });
                    return;
                }
                super.onScrolled(recyclerView, n, n2);
                STImmersiveWindow.this.startVideo();
                if (STImmersiveWindow.this.mRecyclerView != null) {
                    STImmersiveWindow.this.mRecyclerView.removeOnScrollListener(this);
                }
            }
        });
    }
    
    /**
     * Subtracts the deleted-item offset from AguaUtils and never returns below 0. For example,
     * current position 5 with offset 2 gives 3, while current 1 with offset 3 gives max(0, -2) =
     * 0.
     */
    private int getCurrentPositionFixed() {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "55493")) {
            return (int)$ipChange.ipc$dispatch("55493", new Object[] { this });
        }
        final int getcurrentPositionWhenDeleteItem = AguaUtils.getcurrentPositionWhenDeleteItem();
        return Math.max(0, this.getCurrentPosition() - getcurrentPositionWhenDeleteItem);
    }
    
    private boolean isScreenRatioMatched() {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        return AndroidInstantRuntime.support($ipChange, "55432") ? ((boolean)$ipChange.ipc$dispatch("55432", new Object[] { this })) : (DisplayUtil.getScreenHeight() * STImmersiveWindow.aspectRatio == DisplayUtil.getDeviceWidth());
    }
    
    /**
     * Called only from the constructor, so a config change is seen only by a newly built window.
     */
    private void loadImmersiveConfig() {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "55583")) {
            $ipChange.ipc$dispatch("55583", new Object[] { this });
            return;
        }
        this.immersiveAguaItem = ImmersiveAguaSwitcher.getImmersiveConfig();
    }
    
    /**
     * Does nothing for a non-Activity context, because only an Activity exposes the Window whose
     * navigation bar color is set.
     */
    private void setNavigationBarColor2(final Context context, final int navigationBarColor) {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "55793")) {
            $ipChange.ipc$dispatch("55793", new Object[] { this, context, navigationBarColor });
            return;
        }
        if (!(context instanceof Activity)) {
            return;
        }
        ((Activity)context).getWindow().setNavigationBarColor(navigationBarColor);
    }
    
    /**
     * Makes the window transparent only when the screen is exactly 16:9 by the aspectRatio test;
     * every other screen gets an opaque window.
     */
    private void updateTransparentState() {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "55809")) {
            $ipChange.ipc$dispatch("55809", new Object[] { this });
            return;
        }
        if (this.isScreenRatioMatched()) {
            this.setTransparent(true);
        }
        else {
            this.setTransparent(false);
        }
    }
    
    /**
     * Runs initView before fetching the service, so view setup does not depend on the service.
     */
    private void initViewAndDataSyncService() {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "55815")) {
            $ipChange.ipc$dispatch("55815", new Object[] { this });
            return;
        }
        this.initView(this.getContext());
        this.mDataSyncService = Services.get(ISTDataSyncService.class);
    }
    
    /**
     * Pushes the seed article under its own id with the fixed mode value 3. It does nothing when
     * either the service or the seed article is null.
     */
    private void syncSeedArticleData() {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "55884")) {
            $ipChange.ipc$dispatch("55884", new Object[] { this });
            return;
        }
        if (this.mDataSyncService != null && this.seedArticle != null) {
            this.mDataSyncService.syncData(this.seedArticle.getId(), this.seedArticle, 3);
        }
    }
    
    /**
     * True only when the current request type is the negative-feedback type or "6" and the
     * adapter's fixed list is empty. For example, a negative-feedback request that leaves 0 items
     * reports empty, while a first-in request with 0 items does not.
     */
    @Override
    public boolean checkContentEmpty() {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        return AndroidInstantRuntime.support($ipChange, "55383") ? ((boolean)$ipChange.ipc$dispatch("55383", new Object[] { this })) : ((StringUtil.equals(super.mCurReqType, NetConstDef.RealTimeReqType.NEGATIVEFEEDBACK.type) || StringUtil.equals(super.mCurReqType, "6")) && CollectionUtil.isEmpty(super.mAdapter.getFixedList()));
    }
    
    /**
     * True only when the current item is the last one in the fixed list and n is a valid index in
     * it. With 10 items and current 9, n = 8 gives true; with current 8 the result is false
     * whatever n is. If anything throws (for example a null adapter), the failure goes to
     * AssertUtil and the result falls back to n >= 0.
     */
    public boolean checkPrePositionCanPlayWhenBottom(final int n) {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "55391")) {
            return (boolean)$ipChange.ipc$dispatch("55391", new Object[] { this, n });
        }
        try {
            boolean b = false;
            if (this.getCurrentPosition() == super.mAdapter.getFixedList().size() - 1 && n >= 0) {
                final int size = super.mAdapter.getFixedList().size();
                b = false;
                if (n < size) {
                    b = true;
                }
            }
            return b;
        }
        catch (Throwable t) {
            AssertUtil.fail(t);
            return n >= 0;
        }
    }
    
    /**
     * The argument n is not read. All three check methods answer for the holder at
     * mCurrentPosition and return false when that holder is missing or of another type.
     */
    @Override
    public boolean checkVideoIsPause(final int n) {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "55398")) {
            return (boolean)$ipChange.ipc$dispatch("55398", new Object[] { this, n });
        }
        final RecyclerView.ViewHolder viewHolder = this.getViewHolder();
        return viewHolder instanceof ImmersiveRecyclerAdapter.ImmersiveViewHolder && ((ImmersiveRecyclerAdapter.ImmersiveViewHolder)viewHolder).isPaused();
    }
    
    @Override
    public boolean checkVideoIsPlayCompleted(final int n) {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "55401")) {
            return (boolean)$ipChange.ipc$dispatch("55401", new Object[] { this, n });
        }
        final RecyclerView.ViewHolder viewHolder = this.getViewHolder();
        return viewHolder instanceof ImmersiveRecyclerAdapter.ImmersiveViewHolder && ((ImmersiveRecyclerAdapter.ImmersiveViewHolder)viewHolder).isPlayCompleted();
    }
    
    @Override
    public boolean checkVideoIsPlaying(final int n) {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "55404")) {
            return (boolean)$ipChange.ipc$dispatch("55404", new Object[] { this, n });
        }
        final RecyclerView.ViewHolder viewHolder = this.getViewHolder();
        return viewHolder instanceof ImmersiveRecyclerAdapter.ImmersiveViewHolder && ((ImmersiveRecyclerAdapter.ImmersiveViewHolder)viewHolder).isPlaying();
    }
    
    /**
     * The base class updates its own state first, and then the adapter removes the matching live
     * items from the displayed list.
     */
    @Override
    public void deleteImmersiveLiveItems(final String s, final int n, final String s2, final boolean b) {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "55415")) {
            $ipChange.ipc$dispatch("55415", new Object[] { this, s, n, s2, b });
            return;
        }
        super.deleteImmersiveLiveItems(s, n, s2, b);
        super.mAdapter.deleteImmersiveLiveItems(s, n, s2, b);
    }
    
    /**
     * Same order as deleteImmersiveLiveItems: base state first, then the adapter's list with the
     * same arguments.
     */
    @Override
    public void deleteImmersiveRangeItems(final boolean b, final String s, final int n, final String s2, final boolean b2) {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "55420")) {
            $ipChange.ipc$dispatch("55420", new Object[] { this, b, s, n, s2, b2 });
            return;
        }
        super.deleteImmersiveRangeItems(b, s, n, s2, b2);
        super.mAdapter.deleteImmersiveRangeItems(b, s, n, s2, b2);
    }
    
    /**
     * Guards against a null adapter because onDetachedFromWindow calls this whether or not a
     * bundle ever built the adapter.
     */
    protected void doListAdapterDestroy() {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "55428")) {
            $ipChange.ipc$dispatch("55428", new Object[] { this });
            return;
        }
        if (super.mAdapter != null) {
            super.mAdapter.destroy();
        }
    }
    
    /**
     * True when the media service has no current play item or is playing in the background.
     * onDetachedFromWindow destroys the current holder only in those cases, so a foreground item
     * still playing keeps its holder.
     */
    protected boolean enableDestroyHolderOnFinish() {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        return AndroidInstantRuntime.support($ipChange, "55429") ? ((boolean)$ipChange.ipc$dispatch("55429", new Object[] { this })) : (Services.get(IMediaControlService.class).getCurrentPlayItem() == null || Services.get(IMediaControlService.class).isPlayingOnBg());
    }
    
    /**
     * The base teardown runs first. After it, the current holder, if it is an ImmersiveViewHolder,
     * is force-destroyed.
     */
    @Override
    public void forceDestroy() {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "55435")) {
            $ipChange.ipc$dispatch("55435", new Object[] { this });
            return;
        }
        super.forceDestroy();
        final RecyclerView.ViewHolder viewHolder = this.getViewHolder();
        if (viewHolder instanceof ImmersiveRecyclerAdapter.ImmersiveViewHolder) {
            ((ImmersiveRecyclerAdapter.ImmersiveViewHolder)viewHolder).forceDestroy();
        }
    }
    
    @Override
    public ImmersiveRecyclerAdapter getAdapter() {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        return AndroidInstantRuntime.support($ipChange, "55439") ? ((ImmersiveRecyclerAdapter)$ipChange.ipc$dispatch("55439", new Object[] { this })) : super.mAdapter;
    }
    
    @Override
    public boolean getAutoScroll() {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        return AndroidInstantRuntime.support($ipChange, "55442") ? ((boolean)$ipChange.ipc$dispatch("55442", new Object[] { this })) : this.autoScroll;
    }
    
    /**
     * Returns the same scene type as getChannelItemSceneTypeStr below, as an int. initData passes
     * it to generateChannelItem.
     */
    protected int getChannelItemSceneType() {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        return AndroidInstantRuntime.support($ipChange, "55448") ? ((int)$ipChange.ipc$dispatch("55448", new Object[] { this })) : STFeedSceneType.BAILING_IMMERSIVE.type;
    }
    
    /**
     * Returns null because this window is not hosted in a channel window; callers of the
     * STChannelCallback interface get null from it.
     */
    @Override
    public STChannelWindow getChannelWindow() {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        return AndroidInstantRuntime.support($ipChange, "55459") ? ((STChannelWindow)$ipChange.ipc$dispatch("55459", new Object[] { this })) : null;
    }
    
    /**
     * String form of the scene type, used as an argument of the seed-article request in initData.
     */
    protected String getChannelItemSceneTypeStr() {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        return AndroidInstantRuntime.support($ipChange, "55452") ? ((String)$ipChange.ipc$dispatch("55452", new Object[] { this })) : String.valueOf(STFeedSceneType.BAILING_IMMERSIVE.type);
    }
    
    @Override
    public ChannelType getChannelType() {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        return AndroidInstantRuntime.support($ipChange, "55454") ? ((ChannelType)$ipChange.ipc$dispatch("55454", new Object[] { this })) : super.mChannelType;
    }
    
    @Override
    public long getCidFromScheme() {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        return AndroidInstantRuntime.support($ipChange, "55463") ? ((long)$ipChange.ipc$dispatch("55463", new Object[] { this })) : super.mCidFromScheme;
    }
    
    @Override
    public ImmersiveLinearLayoutManager getCurLayoutManager() {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        return AndroidInstantRuntime.support($ipChange, "55465") ? ((ImmersiveLinearLayoutManager)$ipChange.ipc$dispatch("55465", new Object[] { this })) : super.mLayoutManager;
    }
    
    @Override
    public RecyclerView getCurRecyclerView() {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        return AndroidInstantRuntime.support($ipChange, "55474") ? ((RecyclerView)$ipChange.ipc$dispatch("55474", new Object[] { this })) : super.mRecyclerView;
    }
    
    @Override
    public int getCurScrollY() {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        return AndroidInstantRuntime.support($ipChange, "55478") ? ((int)$ipChange.ipc$dispatch("55478", new Object[] { this })) : this.curScrollY;
    }
    
    /**
     * Returns null only when there is no adapter. Otherwise the adapter is asked for the item at
     * the current position, whatever it returns for an index out of range.
     */
    @Override
    public AbstractCardData getCurrentCardData() {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "55482")) {
            return (AbstractCardData)$ipChange.ipc$dispatch("55482", new Object[] { this });
        }
        if (this.getAdapter() != null) {
            return this.getAdapter().getItemByPosition(this.getCurrentPosition());
        }
        return null;
    }
    
    /**
     * Calls the base getCurrentPosition, ignores its return value, and then returns the base
     * mCurrentPosition field.
     */
    @Override
    public int getCurrentPosition() {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "55488")) {
            return (int)$ipChange.ipc$dispatch("55488", new Object[] { this });
        }
        super.getCurrentPosition();
        return super.mCurrentPosition;
    }
    
    @Override
    public ISTDataSyncService getDataSyncService() {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        return AndroidInstantRuntime.support($ipChange, "55501") ? ((ISTDataSyncService)$ipChange.ipc$dispatch("55501", new Object[] { this })) : this.mDataSyncService;
    }
    
    @Override
    public boolean getDragging() {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        return AndroidInstantRuntime.support($ipChange, "55506") ? ((boolean)$ipChange.ipc$dispatch("55506", new Object[] { this })) : this.dragging;
    }
    
    @Override
    public boolean getHasMoreData() {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        return AndroidInstantRuntime.support($ipChange, "55509") ? ((boolean)$ipChange.ipc$dispatch("55509", new Object[] { this })) : this.hasMoreData;
    }
    
    @Override
    public ImmersiveAguaItem getImmersiveAguaItem() {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        return AndroidInstantRuntime.support($ipChange, "55512") ? ((ImmersiveAguaItem)$ipChange.ipc$dispatch("55512", new Object[] { this })) : this.immersiveAguaItem;
    }
    
    /**
     * Inside a Window2Activity the base class decides the launch mode; in every other host this
     * window asks for singleInstance.
     */
    @Override
    public LaunchMode getLaunchMode() {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "55518")) {
            return (LaunchMode)$ipChange.ipc$dispatch("55518", new Object[] { this });
        }
        if (this.getContext() instanceof Window2Activity) {
            return super.getLaunchMode();
        }
        return LaunchMode.singleInstance;
    }
    
    public String getOriginArticleId() {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        return AndroidInstantRuntime.support($ipChange, "55523") ? ((String)$ipChange.ipc$dispatch("55523", new Object[] { this })) : super.mOriginArticleId;
    }
    
    /**
     * Returns 1 when opened from a secondary list and 0 otherwise. The checks for 5 in
     * initStrategy and onWindowStateChange can only pass in a subclass that overrides this method.
     */
    @Override
    public int getPageType() {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        return AndroidInstantRuntime.support($ipChange, "55525") ? ((int)$ipChange.ipc$dispatch("55525", new Object[] { this })) : (super.mFromSecondaryList ? 1 : 0);
    }
    
    @Override
    public int getPlayingPosition() {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        return AndroidInstantRuntime.support($ipChange, "55531") ? ((int)$ipChange.ipc$dispatch("55531", new Object[] { this })) : this.playingPosition;
    }
    
    @Override
    public String getRecoidFromScheme() {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        return AndroidInstantRuntime.support($ipChange, "55535") ? ((String)$ipChange.ipc$dispatch("55535", new Object[] { this })) : super.mRecoIdFromScheme;
    }
    
    @Override
    public boolean getResumeStatus() {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        return AndroidInstantRuntime.support($ipChange, "55538") ? ((boolean)$ipChange.ipc$dispatch("55538", new Object[] { this })) : this.resumeStatus;
    }
    
    @Override
    public Article getSeedArticle() {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        return AndroidInstantRuntime.support($ipChange, "55542") ? ((Article)$ipChange.ipc$dispatch("55542", new Object[] { this })) : this.seedArticle;
    }
    
    @Override
    public boolean getShowReplayStatus() {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        return AndroidInstantRuntime.support($ipChange, "55548") ? ((boolean)$ipChange.ipc$dispatch("55548", new Object[] { this })) : this.showReplayStatus;
    }
    
    public SparseArray<EventStrategy<ImmersiveWindowContract.IImersiveWindowPresenter, STImmersiveWindow, EventParams>> getStrategyCollection() {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        return AndroidInstantRuntime.support($ipChange, "55551") ? ((SparseArray)$ipChange.ipc$dispatch("55551", new Object[] { this })) : this.mStrategyCollection;
    }
    
    public Bundle getTempBundle() {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        return AndroidInstantRuntime.support($ipChange, "55556") ? ((Bundle)$ipChange.ipc$dispatch("55556", new Object[] { this })) : this.mTempBundle;
    }
    
    public String getTransferInfo() {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        return AndroidInstantRuntime.support($ipChange, "55559") ? ((String)$ipChange.ipc$dispatch("55559", new Object[] { this })) : super.mTransferInfo;
    }
    
    /**
     * Returns null when mCurrentPosition has no laid-out holder, for example while it is off
     * screen or before the first layout. It dereferences mRecyclerView without checking, which is
     * why the play methods test mRecyclerView before calling it.
     */
    @Override
    public RecyclerView.ViewHolder getViewHolder() {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        return AndroidInstantRuntime.support($ipChange, "55562") ? ((RecyclerView.ViewHolder)$ipChange.ipc$dispatch("55562", new Object[] { this })) : this.mRecyclerView.findViewHolderForAdapterPosition(super.mCurrentPosition);
    }
    
    /**
     * A strategy receives the presenter, this window and the first parameter set only. The second
     * parameter set reaches the HandlerCenter only.
     */
    @Override
    public boolean handleEvent(final int n, final EventParams eventParams, final EventParams eventParams2) {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        // A registered strategy gets the first chance. HandlerCenter receives the event only when
        // no strategy is mapped to the id or the strategy returns false.
        return AndroidInstantRuntime.support($ipChange, "55569") ? ((boolean)$ipChange.ipc$dispatch("55569", new Object[] { this, n, eventParams, eventParams2 })) : ((this.mStrategyCollection.get(n) != null && this.mStrategyCollection.get(n).handEvent(super.mImmersiveWindowPresenter, this, eventParams)) || this.handlerCenter.processCommand(n, eventParams, eventParams2));
    }
    
    /**
     * Reads the "ignore_on_pause" string extra from the hosting Activity's intent;
     * Boolean.parseBoolean accepts "true" in any letter case. A missing extra, any other text or a
     * non-Activity context all give false.
     */
    protected boolean hasIgnorePauseVideoFlag() {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "55574")) {
            return (boolean)$ipChange.ipc$dispatch("55574", new Object[] { this });
        }
        if (this.getContext() instanceof Activity) {
            final Activity activity = (Activity)this.getContext();
            if (activity.getIntent() != null) {
                final String stringExtra = activity.getIntent().getStringExtra("ignore_on_pause");
                return stringExtra != null && Boolean.parseBoolean(stringExtra);
            }
        }
        return false;
    }
    
    @Override
    public void hidePlayNextAnimation() {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "55578")) {
            $ipChange.ipc$dispatch("55578", new Object[] { this });
            return;
        }
        final RecyclerView.ViewHolder viewHolder = this.getViewHolder();
        if (viewHolder instanceof ImmersiveRecyclerAdapter.ImmersiveViewHolder) {
            ((ImmersiveRecyclerAdapter.ImmersiveViewHolder)viewHolder).hidePlayNextAnimation();
        }
    }
    
    /**
     * Runs for both onCreateBundle and onNewBundle. It fixes the presenter's article model,
     * applies the bundle, registers strategies, builds the channel item and adapter, and sets the
     * footer to IDLE. The seed-article request is sent only from the episode lookup callback, so
     * the first page waits for that lookup to finish.
     */
    protected void initData(Bundle tempBundle) {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "55585")) {
            $ipChange.ipc$dispatch("55585", new Object[] { this, tempBundle });
            return;
        }
        // The model is fetched before the bundle is applied and is handed to
        // onConfigListStyleAndAdapter further down.
        final IChannelArticleModel ensureChannelArticleModel = super.mImmersiveWindowPresenter.ensureChannelArticleModel(super.mChannelType);
        new StringBuilder("setData bundle = ").append(tempBundle);
        super.setData(tempBundle);
        this.mTempBundle = tempBundle;
        this.initVariableBundle(tempBundle);
        // Strategies are registered after initVariableBundle has read the bundle, so the
        // ShareClickStrategy gets the mCidFromScheme value of this bundle.
        this.initStrategy();
        this.generateChannelItem(tempBundle, this.getChannelItemSceneType());
        this.onConfigListStyleAndAdapter(ensureChannelArticleModel);
        this.switchFooterState(IFooterLoadingLayout.IFooterState.DefaultFooterState.IDLE);
        // When the bundle describes an episode article, the callback gets a DramaRecord; otherwise
        // it gets null. Both cases go on to the seed request.
        this.replaceArticleIdWhenEpisodeArticle(tempBundle, new DataCallback<DramaRecord>() {
            private static transient IpChange $ipChange;
            
            @Override
            public void onDataCallback(final DramaRecord dramaRecord) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "55301")) {
                    change.ipc$dispatch("55301", new Object[] { this, dramaRecord });
                    return;
                }
                // With a record, the current origin article id is saved through
                // recordTempEpisodeArticleId and then replaced by the record's setItemId, so the
                // seed request asks for the set item instead of the original article.
                if (dramaRecord != null) {
                    STImmersiveWindow.this.recordTempEpisodeArticleId(STImmersiveWindow.super.mOriginArticleId);
                    STImmersiveWindow.super.mOriginArticleId = dramaRecord.setItemId;
                }
                // This flag is true only when there is no record and the list card data in the
                // bundle allows playback. Here it is used only in the trace line.
                final boolean b = dramaRecord == null && STImmersiveWindow.this.enablePlayByListCardData(tempBundle);
                STImmersiveWindow.this.windowTraceInfo("initData()", new StringBuilder("onDataCallback data is null=").append(dramaRecord == null).append("  isEnablePlay=").append(b).toString());
                // The bundle bridge is removed before the request, so the request goes out after
                // the bundle has been consumed.
                STImmersiveWindow.this.removeBundleBridge(tempBundle);
                // The request uses the possibly replaced origin id, the transfer info, the string
                // scene type and the FIRSTIN request type.
                STImmersiveWindow.super.mImmersiveWindowPresenter.requestImmersiveSeedArticle(STImmersiveWindow.super.mChannelType, STImmersiveWindow.super.mOriginArticleId, STImmersiveWindow.super.mTransferInfo, STImmersiveWindow.this.getChannelItemSceneTypeStr(), NetConstDef.RealTimeReqType.FIRSTIN.type);
            }
        });
        STFeedsTraceUtils.info("STImmersiveWindow", TOCTrackerMsgBean.builder().setBizType("Immersive").setInvokeInfo("initData").setMsg("\u6c89\u6d78\u9875\u521d\u59cb\u5316\u72b6\u6001").build());
    }
    
    /**
     * Binds event ids to strategy instances for handleEvent. Ids with no entry fall through to the
     * HandlerCenter. Because put replaces by key, the order of these lines matters only if the
     * same id were put twice.
     */
    protected void initStrategy() {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "55591")) {
            $ipChange.ipc$dispatch("55591", new Object[] { this });
            return;
        }
        this.mStrategyCollection.put(1312, new HandleNegativeBackStrategy());
        this.mStrategyCollection.put(30001, new ScrollNextStrategy<>(false));
        this.mStrategyCollection.put(30002, new GuideViewExitStrategy());
        this.mStrategyCollection.put(30003, new JumpToArticlePageNewStrategy());
        this.mStrategyCollection.put(30006, new JumpToTopicPageStrategy());
        this.mStrategyCollection.put(30016, new HandleLiveCardDeleteStrategy());
        this.mStrategyCollection.put(30015, new QueryLiveRoomInfoStrategy());
        this.mStrategyCollection.put(30004, new ClickToReplayStrategy<>());
        // The strategy is built with the value mCidFromScheme holds right now, so a later change
        // to that field reaches it only when initStrategy runs again.
        this.mStrategyCollection.put(1201, new ShareClickStrategy(super.mCidFromScheme));
        this.mStrategyCollection.put(1200, new LikeClickStrategy());
        this.mStrategyCollection.put(1313, new HandlePositiveBackStrategy<>());
        this.mStrategyCollection.put(1315, new ShareDialogDismissStrategy());
        this.mStrategyCollection.put(1316, new ShareDialogShowStrategy());
        this.mStrategyCollection.put(1317, new HandleVideoStartStrategy<>());
        this.mStrategyCollection.put(1318, new NextArticleTitleEmptyCheckStrategy<>());
        this.mStrategyCollection.put(1319, new FavoriteClickStrategy());
        this.mStrategyCollection.put(30013, new LiveGotoNextStrategy());
        this.mStrategyCollection.put(30014, new JumpToLiveRoomPageStrategy());
        this.mStrategyCollection.put(30012, new ScreenRotateStrategy<>());
        this.mStrategyCollection.put(30011, new RequestRedirectionStrategy());
        this.mStrategyCollection.put(30017, new ExitFullScreenStrategy());
        this.mStrategyCollection.put(30018, new FullScreenStrategy());
        this.mStrategyCollection.put(30019, new DataRollbackStrategy());
        this.mStrategyCollection.put(30021, new SpeedItemSelectedStrategy());
        this.mStrategyCollection.put(30028, new ItemWidgetResetVideoLayoutStrategy());
        this.mStrategyCollection.put(30036, new JumpToImmersivePortraitLiveRoomStrategy());
        this.mStrategyCollection.put(30025, new QualityItemSelectedStrategy());
        this.mStrategyCollection.put(30026, new HandleShareClickMultiscreenStrategy());
        this.mStrategyCollection.put(30027, new HandleCheckBizExpandStatusStrategy());
        // The dialog-manager strategy keeps a reference to this window. Event 30030, used by
        // onCommentItemClick and onSizeChanged, reaches it.
        this.mStrategyCollection.put(30030, new HandleDialogManagerStrategy<>(this));
        this.mStrategyCollection.put(30031, new EpisodeWindowStrategy<>());
        this.mStrategyCollection.put(1325, new HandleEpisodeExpendStrategy<>());
        this.mStrategyCollection.put(1326, new QueryWindowResumeStateStrategy<>());
        this.mStrategyCollection.put(1327, new HandleReplaceInPlaceEpisodeStrategy<>());
        this.mStrategyCollection.put(1328, new HandleRemoveDuplicateDataStrategy<>());
        this.mStrategyCollection.put(1329, new SubscribeClickStrategy());
        this.mStrategyCollection.put(1330, new HandlerClearSameAuthorTimerStrategy());
        this.mStrategyCollection.put(1331, new HandlerShowSubscribeRecommendStrategy());
        this.mStrategyCollection.put(1332, new HandlerReportUserActionStrategy());
        this.mStrategyCollection.put(1333, new HandleNotifySubscribeRecommendStrategy<>());
        this.mStrategyCollection.put(1334, new HandleClearScreenStrategy<>());
        this.mStrategyCollection.put(1336, new OpenListenVideoWindowStrategy<>());
        // The state-change strategy is registered only for page type 0 or 5 and only when its
        // switch is on; otherwise event 1335 goes to the HandlerCenter.
        if ((this.getPageType() == 0 || this.getPageType() == 5) && ImmersiveAguaSwitcher.enableImmersiveStateChangeListener()) {
            this.mStrategyCollection.put(1335, new HandleStateChangeListenerStrategy<>());
        }
        this.mStrategyCollection.put(1338, new HandleCloseCurrentWindowStrategy<>());
    }
    
    /**
     * The base initView must run first because it creates mPullToRefreshWrapper, which is then
     * placed inside the recycler container at full size.
     */
    @Override
    protected void initView(final Context context) {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "55598")) {
            $ipChange.ipc$dispatch("55598", new Object[] { this, context });
            return;
        }
        super.initView(context);
        final View inflate = LayoutInflater.from(context).inflate(R.layout.layout_immersive_window, this, true);
        ((FrameLayout)inflate.findViewById(R.id.recycler_view_container)).addView(super.mPullToRefreshWrapper, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        this.mBackBtn = (ImageView)inflate.findViewById(R.id.iv_back);
        // The back icon is tinted white so it stays visible over the black video background.
        final Drawable dyeDrawable = DrawableUtils.getDyeDrawable(R.drawable.st_web_container_back, ResHelper.getColor(R.color.common_default_white_color));
        this.mBackBtn.setImageDrawable(dyeDrawable);
        this.mBackBtn.setOnClickListener(new View.OnClickListener() {
            private static transient IpChange $ipChange;
            
            @Override
            public void onClick(final View view) {
                final IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "55292")) {
                    change.ipc$dispatch("55292", new Object[] { this, view });
                    return;
                }
                // The back button takes the same path as a system back press, including the pause
                // for windows opened from a secondary list.
                STImmersiveWindow.this.onBackPressed();
            }
        });
    }
    
    @Override
    public boolean isRequesting() {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        return AndroidInstantRuntime.support($ipChange, "55603") ? ((boolean)$ipChange.ipc$dispatch("55603", new Object[] { this })) : this.requesting;
    }
    
    /**
     * With landscape support off, the answer is always to pause. With it on, playback is kept only
     * when a player widget exists and is either full screen or the host intent carries
     * ignore_on_pause=true; a missing widget also means pause.
     */
    @Override
    public boolean needPauseOnActivityHide() {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "55611")) {
            return (boolean)$ipChange.ipc$dispatch("55611", new Object[] { this });
        }
        if (!ImmersiveAguaSwitcher.getImmersiveLandscapeEnable()) {
            return true;
        }
        final ImmersiveBasePlayerWidget immersivePlayerWidget = this.getImmersivePlayerWidget();
        return immersivePlayerWidget == null || (!immersivePlayerWidget.isFullScreen() && !this.hasIgnorePauseVideoFlag());
    }
    
    /**
     * Any id other than the resume event counts as not resumed. On resume with landscape support
     * on, a full-screen player leaves full screen and is switched to the Top rotation before its
     * resume flag is updated.
     */
    @Override
    public void onActivityStateChange(final int n) {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "55615")) {
            $ipChange.ipc$dispatch("55615", new Object[] { this, n });
            return;
        }
        if (n == BroadcastEventId.ActivityId.ON_ACTIVITY_RESUME) {
            this.resumeStatus = true;
            if (this.getImmersivePlayerWidget() != null && ImmersiveAguaSwitcher.getImmersiveLandscapeEnable()) {
                if (this.getImmersivePlayerWidget().isFullScreen()) {
                    this.getImmersivePlayerWidget().exitFullScreen();
                }
                this.getImmersivePlayerWidget().switchScreen(PlayerExtendStateData.ScreenRotateStatus.Top);
            }
        }
        else {
            this.resumeStatus = false;
        }
        if (this.getImmersivePlayerWidget() != null) {
            this.getImmersivePlayerWidget().setIsResume(this.resumeStatus);
        }
        new StringBuilder("onActivityStateChange eventId = ").append(n).append(" mResume = ").append(this.resumeStatus);
    }
    
    /**
     * Only windows opened from a secondary list pause the player before the base back handling
     * runs.
     */
    @Override
    public boolean onBackPressed() {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "55622")) {
            return (boolean)$ipChange.ipc$dispatch("55622", new Object[] { this });
        }
        if (super.mFromSecondaryList && this.getImmersivePlayerWidget() != null) {
            this.getImmersivePlayerWidget().pause();
        }
        return super.onBackPressed();
    }
    
    private ImmersiveBottomSheetDialog bottomSheetDialog;

    /** The bottom sheet of this window, created on first use and reused afterwards. */
    public ImmersiveBottomSheetDialog getBottomSheetDialog() {
        if (bottomSheetDialog == null) {
            bottomSheetDialog = new ImmersiveBottomSheetDialog();
        }
        return bottomSheetDialog;
    }

    /**
     * After the back button is shown or hidden, the visibility goes to updateBottomDialogShowState
     * so the player widget can react to the sheet.
     */
    @Override
    public void onBottomSheetDialogVisible(final boolean b) {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "55629")) {
            $ipChange.ipc$dispatch("55629", new Object[] { this, b });
            return;
        }
        if (this.mBackBtn != null) {
            // The back button is hidden while a bottom
            // sheet is shown.
            this.mBackBtn.setVisibility(b ? View.GONE : View.VISIBLE);
        }
        this.updateBottomDialogShowState(b);
    }
    
    /**
     * Asks the dialog-manager strategy (event 30030) for dialog type 2 with the clicked comment.
     * The pooled params are recycled right after handleEvent returns, so the handler has to finish
     * with them synchronously.
     */
    @Override
    public void onCommentItemClick(final CommentModel commentModel) {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "55636")) {
            $ipChange.ipc$dispatch("55636", new Object[] { this, commentModel });
            return;
        }
        final EventParams obtain = EventParams.obtain();
        obtain.put(EventParamsKey.COMMENT_DIALOG_COMMENT_MODEL, commentModel);
        obtain.put(EventParamsKey.DIALOG_MANAGER_SHOW_DIALOG_WITH_TYPE, 2);
        this.handleEvent(30030, obtain, null);
        obtain.recycle();
    }
    
    /**
     * The base class builds the adapter first, so mAdapter exists when the config item is set on
     * it.
     */
    @Override
    protected void onConfigListStyleAndAdapter(@NonNull final IChannelArticleModel channelArticleModel) {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "55641")) {
            $ipChange.ipc$dispatch("55641", new Object[] { this, channelArticleModel });
            return;
        }
        super.onConfigListStyleAndAdapter(channelArticleModel);
        super.mAdapter.setImmersiveAguaItem(this.immersiveAguaItem);
    }
    
    /**
     * The base class handles the bundle before initData, the same order as in onNewBundle.
     */
    @Override
    public void onCreateBundle(final Bundle bundle) {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "55643")) {
            $ipChange.ipc$dispatch("55643", new Object[] { this, bundle });
            return;
        }
        super.onCreateBundle(bundle);
        this.initData(bundle);
    }
    
    /**
     * Teardown order: sync the seed article, clear episode data, record the loading rate, and
     * destroy the current holder only when enableDestroyHolderOnFinish allows it. Then the adapter
     * and presenter are destroyed and the per-context caches cleared. A FeedsImmersiveListView
     * skips clearing the like listener keyed by this context.
     */
    @Override
    protected void onDetachedFromWindow() {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "55649")) {
            $ipChange.ipc$dispatch("55649", new Object[] { this });
            return;
        }
        super.onDetachedFromWindow();
        this.syncSeedArticleData();
        this.clearEpisodeExpendData2();
        BailingTracker.trackLoadingRate();
        // The holder is looked up directly instead of through getViewHolder, so a null
        // mRecyclerView is checked here before use.
        if (this.mRecyclerView != null && this.enableDestroyHolderOnFinish()) {
            final RecyclerView.ViewHolder viewHolderForAdapterPosition = this.mRecyclerView.findViewHolderForAdapterPosition(super.mCurrentPosition);
            if (viewHolderForAdapterPosition instanceof ImmersiveRecyclerAdapter.ImmersiveViewHolder) {
                ((ImmersiveRecyclerAdapter.ImmersiveViewHolder)viewHolderForAdapterPosition).destroy();
            }
        }
        this.doListAdapterDestroy();
        super.mImmersiveWindowPresenter.onDestroy();
        EpisodeExpendDataManager.getInstance().clearAllEpisodeExpendData(this.getContextHashCode());
        if (!(this instanceof FeedsImmersiveListView)) {
            Services.get(IArticleService.class).getArticleLikeService().clearImmersiveLikeListener(String.valueOf(this.getContext().hashCode()));
        }
        STFeedsTraceUtils.info("STImmersiveWindow", TOCTrackerMsgBean.builder().setBizType("Immersive").setInvokeInfo("onDetachedFromWindow").setMsg("\u6c89\u6d78\u9875\u8fdb\u5165\u9500\u6bc1\u72b6\u6001").build());
    }
    
    @Override
    public void onNewBundle(final Bundle bundle) {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "55653")) {
            $ipChange.ipc$dispatch("55653", new Object[] { this, bundle });
            return;
        }
        super.onNewBundle(bundle);
        this.initData(bundle);
    }
    
    /**
     * Tags this view with its business page name and a vertical play direction for page tracking.
     */
    protected void onRegisterPageTracker() {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "55658")) {
            $ipChange.ipc$dispatch("55658", new Object[] { this });
        }
        else {
            TrackerHelper.putBizPage(this, "video_immersive_list");
            TrackerHelper.putPageArgs(this, "play_direction", "vertical");
        }
    }
    
    /**
     * Small height changes at the same width, below the configured maximum difference, are
     * ignored. For example, width 1080 to 1080 with height 2200 to 2150 returns early if 50 is
     * below that maximum. Otherwise every dialog is hidden, the player layout is rebuilt for the
     * new size, and the list scrolls back to the current item.
     */
    @Override
    protected void onSizeChanged(final int n, final int n2, final int n3, final int n4) {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "55664")) {
            $ipChange.ipc$dispatch("55664", new Object[] { this, n, n2, n3, n4 });
            return;
        }
        super.onSizeChanged(n, n2, n3, n4);
        if (n == n3 && Math.abs(n2 - n4) < ImmersiveAguaSwitcher.getMaxScreenDiffSize()) {
            return;
        }
        // DIALOG_MANAGER_HIDE_ALL_DIALOG with a null value goes through event 30030 to the
        // dialog-manager strategy. The params are recycled once it returns.
        final EventParams obtain = EventParams.obtain();
        obtain.put(EventParamsKey.DIALOG_MANAGER_HIDE_ALL_DIALOG, null);
        this.handleEvent(30030, obtain, null);
        obtain.recycle();
        final ImmersiveBasePlayerWidget immersivePlayerWidget = this.getImmersivePlayerWidget();
        if (immersivePlayerWidget instanceof ImmersivePlayerWidget) {
            ((ImmersivePlayerWidget)immersivePlayerWidget).resetPlayerAndCoverLayout(true);
            // When landscape support is off and a full-screen player is not playing, the layout
            // reset is repeated 100 ms later on a ThreadManager thread of type 2, after the resize
            // has settled.
            if (!ImmersiveAguaSwitcher.getImmersiveLandscapeEnable() && immersivePlayerWidget.isFullScreen() && !immersivePlayerWidget.isPlaying()) {
                ThreadManager.postDelayed(2, new Runnable() {
                    private static transient IpChange $ipChange;
                    
                    @Override
                    public void run() {
                        final IpChange change = $ipChange;
                        if (AndroidInstantRuntime.support(change, "55342")) {
                            change.ipc$dispatch("55342", new Object[] { this });
                            return;
                        }
                        ((ImmersivePlayerWidget)immersivePlayerWidget).resetPlayerAndCoverLayout(true);
                    }
                }, 100L);
            }
        }
        else if (immersivePlayerWidget instanceof ImmersiveLivePlayerWidget) {
            immersivePlayerWidget.resetPlayerCoverLayout(true);
            immersivePlayerWidget.resetPlayerViewLayout(true);
        }
        // scrollToPosition keeps the current item in view after the resize. Any Throwable, such as
        // a missing layout manager, is printed instead of thrown.
        try {
            if (this.mRecyclerView != null) {
                this.mRecyclerView.getLayoutManager().scrollToPosition(super.mCurrentPosition);
            }
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
    }
    
    /**
     * Only the regular ImmersivePlayerWidget resizes its video view for the slide; live and VR
     * widgets ignore it.
     */
    @Override
    public void onSlideChange(final boolean b, final int n) {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "55677")) {
            $ipChange.ipc$dispatch("55677", new Object[] { this, b, n });
            return;
        }
        final ImmersiveBasePlayerWidget immersivePlayerWidget = this.getImmersivePlayerWidget();
        if (immersivePlayerWidget instanceof ImmersivePlayerWidget) {
            ((ImmersivePlayerWidget)immersivePlayerWidget).updateVideoViewHeight(b, n);
        }
    }
    
    /**
     * These window lifecycle overrides only forward to the base class; each keeps the base
     * behavior unchanged.
     */
    @Override
    public void onWindowAttach() {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "55686")) {
            $ipChange.ipc$dispatch("55686", new Object[] { this });
            return;
        }
        super.onWindowAttach();
    }
    
    @Override
    public void onWindowDetach() {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "55690")) {
            $ipChange.ipc$dispatch("55690", new Object[] { this });
            return;
        }
        super.onWindowDetach();
    }
    
    @Override
    public void onWindowFirstPushIn() {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "55695")) {
            $ipChange.ipc$dispatch("55695", new Object[] { this });
            return;
        }
        super.onWindowFirstPushIn();
    }
    
    /**
     * The state flag is traced first. State 3 clears the cached immersive articles from the
     * database only when that channel type uses a database cache. State 8 registers the parallax
     * slide callback, with parallax mode chosen by page type 5.
     */
    @Override
    public void onWindowStateChange(final byte b) {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "55701")) {
            $ipChange.ipc$dispatch("55701", new Object[] { this, b });
            return;
        }
        super.onWindowStateChange(b);
        STFeedsTraceUtils.info("STImmersiveWindow", TOCTrackerMsgBean.builder().setBizType("Immersive").setInvokeInfo("onWindowStateChange").setMsg("\u5f53\u524dstateFlag=" + b).build());
        if (b == 3 && STFeedsChannelType.BAILING_IMMERSIVE.needDbCache) {
            Services.get(IFeedsDataService.class).clearArticlesDatabase(STFeedsChannelType.BAILING_IMMERSIVE, true);
        }
        else if (b == 8) {
            ImmersiveSlideHelper.registerParallaxSlideCallback(this, this.getPageType() == 5);
        }
    }
    
    /**
     * The pause happens only when the current holder exists. The title is read only for the trace
     * message, and an item with a null bean gives an empty title.
     */
    @Override
    public void pauseVideo() {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "55713")) {
            $ipChange.ipc$dispatch("55713", new Object[] { this });
            return;
        }
        if (this.mRecyclerView != null) {
            final RecyclerView.ViewHolder viewHolder = this.getViewHolder();
            if (viewHolder instanceof ImmersiveRecyclerAdapter.ImmersiveViewHolder) {
                final AbstractCardData itemByPosition = this.getAdapter().getItemByPosition(this.getCurrentPosition());
                String title = "";
                if (itemByPosition != null && itemByPosition.getBean() != null) {
                    title = itemByPosition.getTitle();
                }
                ((ImmersiveRecyclerAdapter.ImmersiveViewHolder)viewHolder).pause();
                STFeedsTraceUtils.info("STImmersiveWindow", TOCTrackerMsgBean.builder().setBizType("Immersive").setMsg("\u5f53\u524d\u89c6\u9891\u6682\u505c:" + title).build());
            }
        }
    }
    
    /**
     * Event 30019 (DataRollbackStrategy) is tried first. If it handles the event, the presenter is
     * marked landscape-rotated and the holder only syncs its article status. If not, the holder
     * resumes playback unless the disableResumePlayFromOtherPage switch is on, in which case it
     * only syncs status. Either way the config is applied to the holder afterwards.
     */
    @Override
    public void reStart() {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "55723")) {
            $ipChange.ipc$dispatch("55723", new Object[] { this });
            return;
        }
        if (this.mRecyclerView != null) {
            final RecyclerView.ViewHolder viewHolder = this.getViewHolder();
            if (viewHolder instanceof ImmersiveRecyclerAdapter.ImmersiveViewHolder) {
                if (!this.handleEvent(30019, null, null)) {
                    if (!ImmersiveAguaSwitcher.disableResumePlayFromOtherPage()) {
                        ((ImmersiveRecyclerAdapter.ImmersiveViewHolder)viewHolder).startPlay(false, ImmersiveVideoStatHelper.getPlayType());
                    }
                    else {
                        ((ImmersiveRecyclerAdapter.ImmersiveViewHolder)viewHolder).syncArticleStatus();
                    }
                }
                else {
                    super.mImmersiveWindowPresenter.setLandscapeRotated(true);
                    ((ImmersiveRecyclerAdapter.ImmersiveViewHolder)viewHolder).syncArticleStatus();
                }
                ((ImmersiveRecyclerAdapter.ImmersiveViewHolder)viewHolder).setConfig(this.immersiveAguaItem);
                final AbstractCardData itemByPosition = this.getAdapter().getItemByPosition(this.getCurrentPosition());
                String title = "";
                if (itemByPosition != null && itemByPosition.getBean() != null) {
                    title = itemByPosition.getTitle();
                }
                STFeedsTraceUtils.info("STImmersiveWindow", TOCTrackerMsgBean.builder().setBizType("Immersive").setMsg("\u5f53\u524d\u89c6\u9891\u91cd\u65b0\u64ad\u653e,\u6807\u9898:" + title).build());
            }
        }
    }
    
    /**
     * Unlike the other playback methods, this one uses the explicit position n instead of
     * mCurrentPosition, so it can replay a holder that is not current. A missing holder does
     * nothing.
     */
    @Override
    public void replay(final int n) {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "55730")) {
            $ipChange.ipc$dispatch("55730", new Object[] { this, n });
            return;
        }
        if (this.mRecyclerView != null) {
            final RecyclerView.ViewHolder viewHolderForAdapterPosition = this.mRecyclerView.findViewHolderForAdapterPosition(n);
            if (viewHolderForAdapterPosition instanceof ImmersiveRecyclerAdapter.ImmersiveViewHolder) {
                ((ImmersiveRecyclerAdapter.ImmersiveViewHolder)viewHolderForAdapterPosition).replay();
                final AbstractCardData itemByPosition = this.getAdapter().getItemByPosition(n);
                String title = "";
                if (itemByPosition != null && itemByPosition.getBean() != null) {
                    title = itemByPosition.getTitle();
                }
                STFeedsTraceUtils.info("STImmersiveWindow", TOCTrackerMsgBean.builder().setBizType("Immersive").setMsg("\u91cd\u65b0\u64ad\u653e:" + title).build());
            }
        }
    }
    
    /**
     * Sets mCurrentPosition and playingPosition together to the first visible item, then reuses
     * the existing player and sends event 30027 (HandleCheckBizExpandStatusStrategy) only if that
     * holder exists.
     */
    @Override
    public void reusePlayerStart() {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "55739")) {
            $ipChange.ipc$dispatch("55739", new Object[] { this });
            return;
        }
        if (this.mRecyclerView != null && super.mLayoutManager != null) {
            this.setPlayingPosition(super.mCurrentPosition = super.mLayoutManager.findFirstVisibleItemPosition());
            final RecyclerView.ViewHolder viewHolder = this.getViewHolder();
            if (viewHolder instanceof ImmersiveRecyclerAdapter.ImmersiveViewHolder) {
                ((ImmersiveRecyclerAdapter.ImmersiveViewHolder)viewHolder).reusePlayerStart(false);
                this.handleEvent(30027, null, null);
            }
        }
    }
    
    @Override
    public void setAutoScroll(final boolean autoScroll) {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "55745")) {
            $ipChange.ipc$dispatch("55745", new Object[] { this, autoScroll });
            return;
        }
        this.autoScroll = autoScroll;
    }
    
    @Override
    public void setCurScrollY(final int curScrollY) {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "55755")) {
            $ipChange.ipc$dispatch("55755", new Object[] { this, curScrollY });
            return;
        }
        this.curScrollY = curScrollY;
    }
    
    @Override
    public void setDragging(final boolean dragging) {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "55764")) {
            $ipChange.ipc$dispatch("55764", new Object[] { this, dragging });
            return;
        }
        this.dragging = dragging;
    }
    
    /**
     * The base class stores the footer type first, and then the visible footer is switched to the
     * same state.
     */
    @Override
    public void setFooterType(final IFooterLoadingLayout.IFooterState.DefaultFooterState defaultFooterState, final int n) {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "55768")) {
            $ipChange.ipc$dispatch("55768", new Object[] { this, defaultFooterState, n });
            return;
        }
        super.setFooterType(defaultFooterState, n);
        this.switchFooterState(defaultFooterState);
    }
    
    @Override
    public void setHasMoreData(final boolean hasMoreData) {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "55775")) {
            $ipChange.ipc$dispatch("55775", new Object[] { this, hasMoreData });
            return;
        }
        this.hasMoreData = hasMoreData;
    }
    
    @Override
    public void setIsRequesting(final boolean requesting) {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "55782")) {
            $ipChange.ipc$dispatch("55782", new Object[] { this, requesting });
            return;
        }
        this.requesting = requesting;
    }
    
    @Override
    public void setPlayingPosition(final int playingPosition) {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "55800")) {
            $ipChange.ipc$dispatch("55800", new Object[] { this, playingPosition });
            return;
        }
        this.playingPosition = playingPosition;
    }
    
    @Override
    public void setSeedArticle(final Article seedArticle) {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "55805")) {
            $ipChange.ipc$dispatch("55805", new Object[] { this, seedArticle });
            return;
        }
        this.seedArticle = seedArticle;
    }
    
    /**
     * The flag is set only when a suitable holder exists, so getShowReplayStatus stays false if
     * the replay view could not be shown.
     */
    @Override
    public void showReplay() {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "55821")) {
            $ipChange.ipc$dispatch("55821", new Object[] { this });
            return;
        }
        if (this.mRecyclerView != null) {
            final RecyclerView.ViewHolder viewHolder = this.getViewHolder();
            if (viewHolder instanceof ImmersiveRecyclerAdapter.ImmersiveViewHolder) {
                this.showReplayStatus = true;
                ((ImmersiveRecyclerAdapter.ImmersiveViewHolder)viewHolder).showReplay();
            }
        }
    }
    
    /**
     * The base class shows its own cover first, and then the current holder shows its cover if
     * present.
     */
    @Override
    public void showVideoCover() {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "55824")) {
            $ipChange.ipc$dispatch("55824", new Object[] { this });
            return;
        }
        super.showVideoCover();
        final RecyclerView.ViewHolder viewHolder = this.getViewHolder();
        if (viewHolder instanceof ImmersiveRecyclerAdapter.ImmersiveViewHolder) {
            ((ImmersiveRecyclerAdapter.ImmersiveViewHolder)viewHolder).showCover();
        }
    }
    
    /**
     * The range check uses the stored current position, not the argument. With 5 items and current
     * position 5, nothing happens and nothing is traced. An argument of -1 is replaced by the
     * first visible position, which is also written back. b is sent as arg2 of the retry message
     * and, when true, triggers an exposure stat after a successful start.
     */
    @Override
    public void startPlay(int mCurrentPosition, final boolean b) {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "55833")) {
            $ipChange.ipc$dispatch("55833", new Object[] { this, mCurrentPosition, b });
            return;
        }
        if (this.getCurrentPosition() < 0 || this.getCurrentPosition() > super.mAdapter.getFixedList().size() - 1) {
            return;
        }
        final AbstractCardData abstractCardData = super.mAdapter.getFixedList().get(this.getCurrentPosition());
        final String id = abstractCardData.getId();
        final String title = abstractCardData.getTitle();
        final String valueOf = String.valueOf(this.getCurrentPosition());
        // The four labelled parts are merged into one trace message carrying title, item id,
        // position and b.
        final String merged = StringUtil.merge("\u6807\u9898:" + title, "curItemId:" + id, ",\u4f4d\u7f6e:" + valueOf, ",\u9996\u6b21\u8fdb\u5165:" + b);
        STFeedsTraceUtils.info("STImmersiveWindow", TOCTrackerMsgBean.builder().setBizType("Immersive").setInvokeInfo("startPlay").setMsg(merged).build());
        this.showReplayStatus = false;
        if (mCurrentPosition == -1) {
            mCurrentPosition = super.mLayoutManager.findFirstVisibleItemPosition();
            super.mCurrentPosition = mCurrentPosition;
        }
        if (ImmersiveAguaSwitcher.resetPlayPositionWhenStartPlay()) {
            this.playingPosition = mCurrentPosition;
        }
        final RecyclerView.ViewHolder viewHolderForAdapterPosition = this.mRecyclerView.findViewHolderForAdapterPosition(mCurrentPosition);
        // retry later while the holder is missing or its player is not ready yet
        if (viewHolderForAdapterPosition == null || (viewHolderForAdapterPosition instanceof ImmersiveRecyclerAdapter.ImmersiveViewHolder && !((ImmersiveRecyclerAdapter.ImmersiveViewHolder)viewHolderForAdapterPosition).isPlayerReady())) {
            // removeMessages before sendMessageDelayed leaves at most one pending retry (what =
            // 1000), which fires 200 ms later with the same position and flag.
            final Message obtainMessage = super.mHandler.obtainMessage();
            obtainMessage.what = 1000;
            obtainMessage.arg1 = mCurrentPosition;
            obtainMessage.arg2 = (b ? 1 : 0);
            super.mHandler.removeMessages(1000);
            super.mHandler.sendMessageDelayed(obtainMessage, 200L);
            return;
        }
        // A holder was found, so any pending retry is cancelled. A non-null holder of another type
        // ends here without playing and without a retry.
        super.mHandler.removeMessages(1000);
        if (viewHolderForAdapterPosition instanceof ImmersiveRecyclerAdapter.ImmersiveViewHolder) {
            ((ImmersiveRecyclerAdapter.ImmersiveViewHolder)viewHolderForAdapterPosition).startPlay(super.mCurrentPosition == 0, ImmersiveVideoStatHelper.getPlayType());
            ((ImmersiveRecyclerAdapter.ImmersiveViewHolder)viewHolderForAdapterPosition).setConfig(this.immersiveAguaItem);
        }
        if (b) {
            this.statExpose();
        }
    }
    
    /**
     * The current position is reset to the first visible item before the holder is looked up.
     * Without a suitable holder, playback is deferred to the next onScrolled through
     * attachScrollStartVideoListener.
     */
    @Override
    public void startVideo() {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "55852")) {
            $ipChange.ipc$dispatch("55852", new Object[] { this });
            return;
        }
        if (this.mRecyclerView != null && super.mLayoutManager != null) {
            super.mCurrentPosition = super.mLayoutManager.findFirstVisibleItemPosition();
            final RecyclerView.ViewHolder viewHolder = this.getViewHolder();
            if (viewHolder instanceof ImmersiveRecyclerAdapter.ImmersiveViewHolder) {
                ((ImmersiveRecyclerAdapter.ImmersiveViewHolder)viewHolder).play(false, this.autoScroll ? 0 : 1);
                final AbstractCardData itemByPosition = this.getAdapter().getItemByPosition(this.getCurrentPosition());
                String title = "";
                if (itemByPosition != null && itemByPosition.getBean() != null) {
                    title = itemByPosition.getTitle();
                }
                STFeedsTraceUtils.info("STImmersiveWindow", TOCTrackerMsgBean.builder().setBizType("Immersive").setMsg("\u5f53\u524d\u89c6\u9891\u5f00\u59cb\u64ad\u653e,\u6807\u9898:" + title).build());
            }
            else {
                STFeedsTraceUtils.info("STImmersiveWindow", TOCTrackerMsgBean.builder().setBizType("Immersive").setMsg("\u5f53\u524d\u89c6\u9891\u5ef6\u8fdf\u64ad\u653e").build());
                this.attachScrollStartVideoListener();
            }
        }
    }
    
    @Override
    public void statExpose() {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "55858")) {
            $ipChange.ipc$dispatch("55858", new Object[] { this });
            return;
        }
        this.statExpose(false);
    }
    
    /**
     * The item's source is set to "lark" before the stat task is built from it. When b is true and
     * the holder can report shown tags, the task is posted to run in a later message-queue pass;
     * otherwise it runs immediately. A missing holder or item skips the stat entirely.
     */
    public void statExpose(final boolean b) {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "55860")) {
            $ipChange.ipc$dispatch("55860", new Object[] { this, b });
            return;
        }
        if (super.mAdapter != null) {
            final RecyclerView.ViewHolder viewHolderForAdapterPosition = this.mRecyclerView.findViewHolderForAdapterPosition(super.mCurrentPosition);
            if (!(viewHolderForAdapterPosition instanceof ImmersiveRecyclerAdapter.ImmersiveViewHolder)) {
                return;
            }
            final AbstractCardData itemByPosition = super.mAdapter.getItemByPosition(super.mCurrentPosition);
            if (itemByPosition == null) {
                return;
            }
            itemByPosition.setSource("lark");
            TagTextView.ITagShownFetcher tagShownFetcher = null;
            if (viewHolderForAdapterPosition instanceof TagTextView.ITagShownFetcher) {
                tagShownFetcher = (TagTextView.ITagShownFetcher)viewHolderForAdapterPosition;
            }
            final Runnable exposeTask = BailingTracker.buildImmersiveExposeStatTask(itemByPosition, this, tagShownFetcher, this.getPageType());
            if (tagShownFetcher != null && b) {
                this.post(exposeTask);
            }
            else {
                exposeTask.run();
            }
        }
    }
    
    /**
     * The base stop runs first, and then the current holder's player is stopped if present.
     */
    @Override
    public void stopVideo() {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "55871")) {
            $ipChange.ipc$dispatch("55871", new Object[] { this });
            return;
        }
        super.stopVideo();
        final RecyclerView.ViewHolder viewHolder = this.getViewHolder();
        if (viewHolder instanceof ImmersiveRecyclerAdapter.ImmersiveViewHolder) {
            ((ImmersiveRecyclerAdapter.ImmersiveViewHolder)viewHolder).stop();
        }
    }
    
    /**
     * The data is synced for the current channel id first. Then b picks the first visible position
     * minus 1, or the position itself, as current. If the first visible item is 0 and b is true,
     * the position becomes -1; startPlay then returns at its range check, and statExpose(true)
     * finds no holder at -1 and skips the stat.
     */
    @Override
    public void syncListAndPlay(final boolean b) {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "55879")) {
            $ipChange.ipc$dispatch("55879", new Object[] { this, b });
            return;
        }
        this.mDataSyncService.syncData(String.valueOf(super.mChannelItem.getCurrentChannelId()));
        if (b) {
            super.mCurrentPosition = super.mLayoutManager.findFirstVisibleItemPosition() - 1;
        }
        else {
            super.mCurrentPosition = super.mLayoutManager.findFirstVisibleItemPosition();
        }
        new StringBuilder("syncListAndPlay mCurrentPosition = ").append(super.mCurrentPosition);
        this.startPlay(super.mCurrentPosition, false);
        this.statExpose(true);
    }
    
    /**
     * Only the regular and VR player widgets are told about the bottom sheet; a live widget or a
     * missing widget is ignored.
     */
    public void updateBottomDialogShowState(final boolean b) {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "55889")) {
            $ipChange.ipc$dispatch("55889", new Object[] { this, b });
            return;
        }
        final ImmersiveBasePlayerWidget immersivePlayerWidget = this.getImmersivePlayerWidget();
        if (immersivePlayerWidget instanceof ImmersivePlayerWidget || immersivePlayerWidget instanceof ImmersiveVrPlayerWidget) {
            immersivePlayerWidget.updateBottomDialogShowState(b);
        }
    }
    
    /**
     * The base update runs first, and then mCurrentPosition is overwritten with the layout
     * manager's first visible item.
     */
    @Override
    public void updateCurrentPosition() {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "55898")) {
            $ipChange.ipc$dispatch("55898", new Object[] { this });
            return;
        }
        super.updateCurrentPosition();
        super.mCurrentPosition = super.mLayoutManager.findFirstVisibleItemPosition();
    }
    
    /**
     * The base copy of the list is updated first, and the adapter, if present, gets the same list
     * and argument.
     */
    @Override
    public void updateFixedList(final List<AbstractCardData> list, final String s) {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "55903")) {
            $ipChange.ipc$dispatch("55903", new Object[] { this, list, s });
            return;
        }
        super.updateFixedList(list, s);
        if (super.mAdapter != null) {
            super.mAdapter.updateFixedList(list, s);
        }
    }
    
    static {
        // The hook starts null. aspectRatio is assigned here, before any constructor can call
        // updateTransparentState.
        $ipChange = null;
        DIRECTION_DOWN = "down";
        DIRECTION_UP = "up";
        STImmersiveWindow.aspectRatio = 0.5625f;
    }
    
    /**
     * Returns true here, so the two-argument constructor with false always takes the
     * navigation-hiding branch unless a subclass overrides this.
     */
    protected boolean needForceHideNavigation() {
        final IpChange $ipChange = STImmersiveWindow.$ipChange;
        return AndroidInstantRuntime.support($ipChange, "55608") ? ((boolean)$ipChange.ipc$dispatch("55608", new Object[] { this })) : true;
    }
    
    /**
     * Registered under the "window/immersive_window" navigation uri. It creates the window, builds
     * a presenter from the activity context, binds the two to each other, and only then adds the
     * scroll and child-attach listeners, which both take the presenter and the window.
     */
    @Navi(uri = "window/immersive_window")
    public static class STNavigationFactory implements ISTNavigationFactory
    {
        private static transient IpChange $ipChange;
        
        @Override
        public INaviView create(final Context context) {
            final IpChange $ipChange = STNavigationFactory.$ipChange;
            if (AndroidInstantRuntime.support($ipChange, "55356")) {
                return (INaviView)$ipChange.ipc$dispatch("55356", new Object[] { this, context });
            }
            final STImmersiveWindow stImmersiveWindow = new STImmersiveWindow(context);
            final STActivityContext activityContextSafe = STAppContext.instance().getActivityContextSafe(context);
            final ImmersiveWindowContract.IImersiveWindowPresenter presenter = new ImmersiveWindowPresenter(activityContextSafe);
            presenter.bindView(stImmersiveWindow);
            stImmersiveWindow.setPresenter(presenter);
            stImmersiveWindow.getCurRecyclerView().addOnScrollListener(new ImmersiveScrollListener(presenter, stImmersiveWindow));
            stImmersiveWindow.getCurRecyclerView().addOnChildAttachStateChangeListener(new ImmersiveAttachStateListener(presenter, stImmersiveWindow));
            return stImmersiveWindow;
        }
    }
}
