/*
 * Shows one feed channel as a tab: a frame holds a vertical layout with a fixed header strip above
 * a pull-to-refresh list, and a sub channel title view is laid over the frame. A map keyed by
 * channel id tracks whether each channel is in the INIT, LOADING, NORMAL or RETRY state. Refresh
 * and load-more requests go out as event 23 through handleEvent to the observer, and results come
 * back through notifyResponse, which updates that state, the footer, the empty view and the
 * refresh labels. The footer works as a small state machine in which entering LOADING sends the
 * load-more request. Most methods expect init to have run, because several of them use the list
 * and its adapter without a null check.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.channel.list;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.bizwidget.common.pulltorefresh.AbsPullToRefreshRecyclerView;
import com.alibaba.android.uc.bizwidget.common.pulltorefresh.AbsPullToRefreshView;
import com.alibaba.android.uc.bizwidget.common.pulltorefresh.IFooterLoadingLayout.IFooterData;
import com.alibaba.android.uc.bizwidget.common.pulltorefresh.IFooterLoadingLayout.IFooterState;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsChannelUiHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.AbstractContentTab;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.STChannelStatistics;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.title.STSubChannelTitleView;
import com.alibaba.android.uc.business.feeds.channel.widget.feeds.STFeedsEmptyView;
import com.alibaba.android.uc.business.feeds.channel.widget.feeds.list.OnFeedsScrollListener;
import com.alibaba.android.uc.business.feeds.config.STFeedsConfigHelper;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.viewfactory.tab.STFeedsTabContract;
import com.alibaba.android.uc.business.singlechannel.ChannelTypeFinder;
import com.alibaba.android.uc.business.tracker.FeedsTracker;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.feeds.ISTDataSyncService;
import com.alibaba.android.uc.service.dataservice.feeds.SyncDataListener;
import com.alibaba.android.uc.service.dataservice.feeds.SyncDataListenerWrapper;
import com.alibaba.android.uc.service.video.autoplay.VideoAutoPlayManager;
import com.alibaba.android.uc.service.video.preload.VideoPreloadManager;
import com.alibaba.android.uc.service.video.videocache.IPreloadService;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.network.framework.NetConstDef.ChannelMethodType;
import com.calteno.open.feeds.model.api.service.article.ChannelRefreshType;
import com.calteno.open.feeds.model.api.service.article.response.InfoFlowResponse;
import com.calteno.open.feeds.model.api.utils.FeedsUtils;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * article channel view
 */
@SuppressWarnings("unused")
public class FeedsChannelListView extends AbstractContentTab implements OnFeedsScrollListener, STFeedsTabContract.ISTFeedsTabView {
    /**
     * Pull-to-refresh wrapper created in initRecyclerView and set back to null in destroyTabView;
     * every method that uses it checks for null except the empty-view retry click and
     * letListGoToTopAndRefresh.
     */
    @Nullable
    private FeedsRefreshRecyclerView refreshRecyclerView;
    /**
     * Inner list taken from the refresh wrapper. switchChannel, setChannelId, updateTabPager and
     * event 452 use its adapter without a null check, so they need init to have run and
     * destroyTabView not to have run.
     */
    @Nullable
    private FeedsBaseRecyclerView feedsRecyclerView;
    /**
     * Created in initEmptyView before the list exists, so initRecyclerView can hand it to the
     * refresh wrapper as the list's empty view.
     */
    @Nullable
    private STFeedsEmptyView emptyView;
    /**
     * Outer frame added to this view; it holds contentLayout and, once addTitleViewIfNeeded has
     * run, the sub channel title on top of it.
     */
    @Nullable
    private FrameLayout contentFrame;
    /**
     * Vertical layout whose scrollY moves between minus the title height and 0, which opens or
     * closes the space under the overlaid sub channel title.
     */
    @Nullable
    private LinearLayout contentLayout;
    /**
     * Sits above the list in contentLayout because initFixedHeader runs before initRecyclerView.
     */
    @Nullable
    private FeedsFixedHeaderContainer fixedHeaderContainer;
    /**
     * Holds one entry per sub channel, or one for the channel itself when it has none. A lookup
     * for an id with no entry returns null, and null also fails the comparisons with NORMAL, so
     * that id is treated as not yet showing content.
     */
    private Map<Long /* channel id */, States> channelStates;
    private STFeedsTabContract.ISTFeedsTabPresenter presenter;
    /**
     * The last state applied by switchFooterState. It stays null until the first call, and until
     * then onFooterLoadMore does nothing.
     */
    private IFooterState.DefaultFooterState footerState;
    /**
     * Time in milliseconds when letListGoToTopAndRefresh last posted a pull. Forced refresh types
     * set it back to 0 so that the next interval check always passes.
     */
    private long lastRefreshTime;
    /**
     * Sent along with the pull-down request. startPull sets it, and the pull callback changes it
     * to MANUAL when the refresh wrapper reports that the pull was not automatic.
     */
    private ChannelRefreshType refreshType = ChannelRefreshType.DEFAULT;
    /**
     * Reason code sent with pull-down refreshes. startPull sets it, and the start-of-pull callback
     * sets it to 3.
     */
    private int refreshingType;
    /**
     * pull to refresh runnable
     */
    private PullRunnable refreshRunnable = new PullRunnable();
    /**
     * minimum interval between two refresh requests
     */
    public static final long REFRESH_MIN_INTERVAL = 1000L;
    /**
     * floating view helper
     */
    private FeedsFloatingHelper floatingHelper;

    /**
     * sub channel title view
     */
    @Nullable
    private STSubChannelTitleView subChannelTitleView;
    /**
     * Stays true for 200 ms after the expand animator starts. While this or collapseLocked is
     * true, onScrollDown and onScrollUp both return at once.
     */
    private boolean expandLocked = false;
    private boolean collapseLocked = false;
    /**
     * Built the first time onScrollDown needs it and reused after that. Its listener keeps the
     * title height read at build time.
     */
    private ValueAnimator expandAnimator;
    private ValueAnimator collapseAnimator;

    /**
     * content state in this channel
     */
    enum States {
        INIT, // initial state
        /**
         * Set by switchToLoading, which runs on every channel set and every tab refresh request.
         */
        LOADING,
        /**
         * Set by switchToNormal once a response brings items, or when updateTabPager finds the
         * adapter not empty.
         */
        NORMAL,
        /**
         * Set by switchToRetry, and directly when a history page comes back with nothing new.
         */
        RETRY
    }

    /**
     * Adds nothing beyond the superclass call; this class's own child views are created later, in
     * init.
     */
    public FeedsChannelListView(Context context, IObserver observer) {
        super(context, observer);
    }

    /**
     * Sends event 110 to the observer with the current channel id, this view and the state byte
     * from command 3 in processCommand, then recycles the pooled params.
     */
    private void notifyChannelState(long channelId, byte state) {
        EventParams.obtain()
                .put(EventParamsKey.ChannelId, channelId)
                .put(EventParamsKey.View, this)
                .put(EventParamsKey.StateFlag, state)
                .send(110, mObserver)
                .recycle();
    }

    /**
     * Puts the current channel into LOADING first. It then sends event 23 with Newest set to true
     * through handleEvent, which adds the channel id and channel item before passing it to the
     * observer.
     */
    private void requestTabRefresh(ChannelRefreshType refreshType, int refreshingType) {
        log("onTabFirstLevelRefresh");
        switchToLoading();

        EventParams params = EventParams.obtain();
        params.put(EventParamsKey.Newest, true);
        params.put(EventParamsKey.RefreshType, refreshType);
        params.put(EventParamsKey.CHANNEL_CONTENT_TAB, this);
        params.put(EventParamsKey.RefreshingType, new Integer(refreshingType));

        handleEvent(23, params, null);
        params.recycle();
    }

    /**
     * The paging flag comes from the dictionary config and is true when the key is missing, so
     * handleDataResponse is the default handler.
     */
    private boolean isPagingOptEnabled() {
        return AguaEntry.getInstance().getDictValue("feeds_paging_opt", "feed_enable", true).booleanValue();
    }

    /**
     * Interrupts video autoplay before asking for older items. notifyResponse resets the interrupt
     * when an answer arrives, and so does stopRefreshAndResetInterrupt.
     */
    private void requestLoadMore() {
        VideoAutoPlayManager.getInstance().setInterrupt();

        EventParams params = EventParams.obtain();
        params.put(EventParamsKey.Newest, false);
        params.put(EventParamsKey.RefreshType, ChannelRefreshType.MANUAL);
        params.put(EventParamsKey.CHANNEL_CONTENT_TAB, this);

        handleEvent(23, params, null);
        params.recycle();
    }

    /**
     * add title view if needed
     */
    private void addTitleViewIfNeeded() {
        // Attaches the title only if it is not already a child of contentFrame, so repeated state
        // switches never add it twice. It needs initContainers and initSubChannelTitle to have run
        // first.
        FrameLayout.LayoutParams titleLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                STSubChannelTitleView.getDefaultHeight());
        if (contentFrame.indexOfChild(subChannelTitleView) < 0) {
            contentFrame.addView(subChannelTitleView, titleLayoutParams);
        }
    }

    /**
     * Clears the autoplay interrupt as well as stopping any refresh in progress, so leaving a tab
     * or sub channel leaves no request state behind.
     */
    private void stopRefreshAndResetInterrupt() {
        VideoAutoPlayManager.getInstance().resetInterrupt();

        if (refreshRecyclerView != null) {
            refreshRecyclerView.stopRefresh();
        }
    }

    /**
     * Tells the presenter and the adapter the new id. Only a real change of channel resets the
     * state to LOADING and clears the banner scroll; the list and fixed headers are redrawn in
     * every case.
     */
    private void switchChannel(long channelId) {
        onTabContentChanged();

        long prevChannel = getCurrentChannelId();

        if (null != presenter) {
            presenter.setChannelId(channelId);
        }
        feedsRecyclerView.getListAdapter().setChannelId(channelId);

        if (prevChannel != channelId) {
            switchToLoading();
            hideBanner();
        }

        notifyDataSetChanged(true);
        bindFixedHeaders();
    }

    /**
     * switch to loading with channel request
     */
    private void switchToLoading() {
        // Writes LOADING under the current id and puts the empty view back to its initial look;
        // the list itself is left unchanged.
        log("switchToLoading");
        channelStates.put(getCurrentChannelId(), States.LOADING);

        addTitleViewIfNeeded();

        if (null != emptyView) {
            emptyView.onInit();
        }
    }

    /**
     * switch to normal content view
     *
     * @param moveToTop
     */
    private void switchToNormal(boolean moveToTop) {
        // Does nothing before the list exists. If the list exists but the refresh wrapper does
        // not, it asserts and stops there.
        if (feedsRecyclerView == null) {
            return;
        }

        log("switchToNormal--channelId=" + getChannelId());

        if (refreshRecyclerView == null) {
            AssertUtil.fail();
            return;
        }

        // The map is written only when the state actually changes.
        if (channelStates.get(getCurrentChannelId()) != States.NORMAL) {
            channelStates.put(getCurrentChannelId(), States.NORMAL);
        }

        addTitleViewIfNeeded();

        // Redraws before the footer goes back to IDLE, so the footer reset applies to the new
        // content.
        notifyDataSetChanged(moveToTop);

        switchFooterState(IFooterState.DefaultFooterState.IDLE);
    }

    /**
     * retry for request when an error occurred
     *
     * @param showError
     */
    private void switchToRetry(boolean showError) {
        // Only the history network-error path passes true, which puts up the error footer; the
        // other callers set RETRY without changing the footer.
        log("switchToRetry--channelId=" + getChannelId());

        channelStates.put(getCurrentChannelId(), States.RETRY);

        if (showError) {
            switchFooterState(IFooterState.DefaultFooterState.NETWORK_ERROR);
        }

        addTitleViewIfNeeded();
    }

    /**
     * Called with auto set to true when the last item becomes visible, and with false when the
     * footer is clicked. NO_MORE_DATA is retried only by a click, and a footer already in LOADING
     * ignores both calls, so scrolling cannot send a second request.
     */
    private void onFooterLoadMore(boolean auto) {
        if (footerState == null) {
            return;
        }

        switch (footerState) {
            case NO_MORE_DATA:
                if (!auto) {
                    switchFooterState(IFooterState.DefaultFooterState.LOADING);
                }
                break;
            case IDLE:
            case NETWORK_ERROR:
                switchFooterState(IFooterState.DefaultFooterState.LOADING);
                break;
        }
    }

    /**
     * 注销同步数据监听
     *
     * @param data 操作的card数据
     */
    private void unregisterDeleteSyncData(Article data) {
        // Takes this tab's listener off the service for that article id; nothing happens if the
        // service is not available.
        ISTDataSyncService service = Services.get(ISTDataSyncService.class);
        if (syncDataListener != null && service != null) {
            service.unRegisterSyncDataListener(data.getId(), syncDataListener);
        }
    }

    /**
     * Listens for changes to one article. Op 1 removes it from the list without animation, op 4
     * removes it with an animation whose move duration comes from the config (100 ms by default),
     * and op 3 only unregisters. Any other op leaves the listener registered.
     */
    private final SyncDataListener<Article> syncDataListener = new SyncDataListenerWrapper<Article>() {
        @Override
        public void syncData(Article data, int opType) {
            if (opType == 1) {
                deleteAndRefreshList(true, data.getId(), data.getPosition());
                unregisterDeleteSyncData(data);
            } else if (opType == 3) {
                unregisterDeleteSyncData(data);
            } else if (opType == 4) {
                long duration = AguaEntry.getInstance()
                        .getDictValue(
                                "feeds_user_action", "move_duration",
                                100L)
                        .longValue();
                deleteAndRefreshListWithMoveDuration(false, duration, data.getId(), data.getPosition());
                unregisterDeleteSyncData(data);
            }
        }
    };

    /**
     * init container views
     */
    private void initContainers() {
        // The MATCH_PARENT params are applied to this view itself; contentFrame is then added with
        // addView's default params. Both blocks create their view only once.
        if (contentFrame == null) {
            contentFrame = new FrameLayout(getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            setLayoutParams(params);
            addView(contentFrame);
        }

        // The children of contentLayout stack in the order they are added: the fixed header from
        // initFixedHeader, then the list from initRecyclerView.
        if (contentLayout == null) {
            contentLayout = new LinearLayout(getContext());
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            contentFrame.addView(contentLayout);
        }
    }

    /**
     * init sub channel title view
     */
    private void initSubChannelTitle() {
        // Creates the title only once; addTitleViewIfNeeded attaches it later.
        if (subChannelTitleView == null) {
            subChannelTitleView = new STSubChannelTitleView(getContext(), this);
        }
    }

    @NonNull
    private String getTipsText(@NonNull String textKey, @NonNull String defaultText) {
        String statusTextAgua = AguaEntry.getInstance().getDictValue("feeds_channel_v2", textKey, "");
        String statusText = StringUtil.isEmptyWithNull(statusTextAgua) ? defaultText : statusTextAgua;
        return statusText;
    }

    /**
     * get view rect on screen
     * @param view
     * @return rect
     */
    private Rect getViewScreenRect(View view) {
        // Returns the view's bounds in screen coordinates, or null for a null view.
        // determineTouchEventPriority checks that its views are not null before calling it.
        if (view == null) {
            return null;
        }
        int[] pos = new int[2];
        view.getLocationOnScreen(pos);
        return new Rect(pos[0], pos[1], pos[0] + view.getWidth(), pos[1] + view.getHeight());
    }

    /**
     * Used when paging opt is off. It stops on a missing type or a negative updateCount, and
     * otherwise reports success to the observer even when nothing was added. Here the tip text,
     * the empty-view handling and the end of history all depend on distinctUpdateCount.
     */
    private void handleLegacyDataResponse(Boolean isCurTab, InfoFlowResponse response) {
        final ChannelMethodType type = response.mType;
        final int updateCount = response.mUpdateCount;
        final int distinctUpdateCount = response.mDistinctUpdateCount;
        if (type == null || updateCount < 0) {
            return;
        }

        notifyChannelResult(getCurrentChannelId(), true);

        if (type == ChannelMethodType.NEW) {
            notifyResponseEvent(response);
        }

        if (updateCount > 0) {
            // NEW and LOCAL results replace the top of the list, so it goes back to the first
            // item; HISTORY appends, so the scroll position is kept.
            boolean moveToTop = type == ChannelMethodType.NEW || type == ChannelMethodType.LOCAL;
            switchToNormal(moveToTop);
        } else if (type == ChannelMethodType.NEW) {
            notifyDataSetChanged(true);
        }

        if (type == ChannelMethodType.NEW || type == ChannelMethodType.LOCAL) {
            bindFixedHeaders();
        }

        switch (type) {
            case NEW:
                if (distinctUpdateCount > 0) {
                    if (isCurTab && null != refreshRecyclerView) {
                        String defaultTextKey = "pull_down_refresh_data_success_tips";
                        String statusTextDefault = ResHelper.getString(R.string.st_feeds_list_refresh_success);
                        String statusText = getTipsText(defaultTextKey, statusTextDefault);
                        // A non-empty pull-down hint from the server takes priority over the
                        // config or resource text. With a hint of "12 new" the label reads "12
                        // new"; with no hint the config text is used.
                        String statusDesc = response.getPullDownHint() == null ? "" : response.getPullDownHint().getDesc();
                        String finalText = !StringUtil.isEmptyWithNull(statusDesc) ? statusDesc : statusText;
                        refreshRecyclerView.setReleaseLabel(finalText);
                    }

                    // The visible-item report waits 1600 ms, so it runs after goSelection(0) has
                    // moved the list to its first item.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            notifyCurShowItem();
                        }
                    }, 1600);
                    feedsRecyclerView.goSelection(0);
                } else {
                    if (isCurTab && null != refreshRecyclerView) {
                        String defaultTextKey = "pull_down_refresh_success_no_data_tips";
                        String statusTextDefault = ResHelper.getString(R.string.st_feeds_list_refresh_success);
                        String statusText = getTipsText(defaultTextKey, statusTextDefault);
                        String statusDesc = response.getPullDownHint() == null ? "" : response.getPullDownHint().getDesc();
                        String finalText = !StringUtil.isEmptyWithNull(statusDesc) ? statusDesc : statusText;
                        refreshRecyclerView.setReleaseLabel(finalText);
                    }
                    // An empty refresh falls back to RETRY only if the channel was not yet NORMAL
                    // or the adapter stores no items; older content that is already showing stays
                    // on screen.
                    if (channelStates.get(getCurrentChannelId()) != States.NORMAL ||
                            feedsRecyclerView.getListAdapter().getStoredItemCount() <= 0) {
                        switchToRetry(false);
                    }
                    if (emptyView != null) {
                        emptyView.onNoContent();
                    }

                    FeedsChannelAlarmHelper.alarmNoContent(mChannelItem);
                }
                break;
            case HISTORY:
                // Running out of distinct history items marks the channel RETRY and shows the
                // no-more-data footer, which after that only a footer click retries.
                if (distinctUpdateCount <= 0) {
                    channelStates.put(getCurrentChannelId(), States.RETRY);
                    switchFooterState(IFooterState.DefaultFooterState.NO_MORE_DATA);
                } else {
                    switchFooterState(IFooterState.DefaultFooterState.IDLE);
                }
                break;
            case LOCAL:
                // Cached data alone does not count as content, so a channel that has not reached
                // NORMAL is moved to RETRY.
                if (channelStates.get(getCurrentChannelId()) != States.NORMAL) {
                    switchToRetry(false);
                }
                if (distinctUpdateCount > 0) {
                    feedsRecyclerView.goSelection(0);
                }
                break;
            default:
                break;
        }
        // Stamps every card from this response with the channel type.
        if (!CollectionUtil.isEmpty(response.getLatestDataList())) {
            for (AbstractCardData card : response.getLatestDataList()) {
                card.setChannelType(mChannelItem.channelType);
            }
        }
    }

    /**
     * Used when paging opt is on. Unlike the legacy handler, success is reported only when
     * updateCount is above 0, and the tip text and the end of history depend on updateCount. For
     * example, NEW with 5 updates of which 0 are distinct gets the "data success" label, yet still
     * takes the no-new-content branch.
     */
    private void handleDataResponse(Boolean isCurTab, InfoFlowResponse response) {
        final ChannelMethodType type = response.mType;
        final int updateCount = response.mUpdateCount;
        final int distinctUpdateCount = response.mDistinctUpdateCount;
        if (type == null) {
            return;
        }

        if (updateCount > 0) {
            notifyChannelResult(getCurrentChannelId(), true);
            if (type == ChannelMethodType.NEW) {
                notifyResponseEvent(response);
            }

            boolean moveToTop = type == ChannelMethodType.NEW || type == ChannelMethodType.LOCAL;
            switchToNormal(moveToTop);
        } else if (type == ChannelMethodType.NEW) {
            notifyDataSetChanged(true);
        }

        if (type == ChannelMethodType.NEW || type == ChannelMethodType.LOCAL) {
            bindFixedHeaders();
        }

        switch (type) {
            case NEW:
                // The label key depends on updateCount, while the branch below depends on
                // distinctUpdateCount; the two can disagree.
                if (isCurTab && null != refreshRecyclerView) {
                    String defaultTextKey = updateCount > 0
                            ? "pull_down_refresh_data_success_tips"
                            : "pull_down_refresh_success_no_data_tips";
                    String statusTextDefault = ResHelper.getString(R.string.st_feeds_list_refresh_success);
                    String statusText = getTipsText(defaultTextKey, statusTextDefault);
                    String statusDesc = response.getPullDownHint() == null
                            ? "" : response.getPullDownHint().getDesc();
                    String finalText = !StringUtil.isEmptyWithNull(statusDesc) ? statusDesc : statusText;
                    refreshRecyclerView.setReleaseLabel(finalText);
                }

                if (distinctUpdateCount > 0) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            notifyCurShowItem();
                        }
                    }, 1600);
                    feedsRecyclerView.goSelection(0);
                } else {
                    if (channelStates.get(getCurrentChannelId()) != States.NORMAL
                            || feedsRecyclerView.getListAdapter().getStoredItemCount() <= 0) {
                        switchToRetry(false);
                    }
                    if (emptyView != null) {
                        emptyView.onNoContent();
                    }

                    FeedsChannelAlarmHelper.alarmNoContent(mChannelItem);
                }
                break;
            case HISTORY:
                // History ends here only when no items at all came back, not when none were
                // distinct.
                if (updateCount <= 0) {
                    channelStates.put(getCurrentChannelId(), States.RETRY);
                    switchFooterState(IFooterState.DefaultFooterState.NO_MORE_DATA);
                } else {
                    switchFooterState(IFooterState.DefaultFooterState.IDLE);
                }
                break;
            case LOCAL:
                if (channelStates.get(getCurrentChannelId()) != States.NORMAL) {
                    switchToRetry(false);
                }
                if (distinctUpdateCount > 0) {
                    feedsRecyclerView.goSelection(0);
                }
                break;
            default:
                break;
        }
        if (!CollectionUtil.isEmpty(response.getLatestDataList())) {
            for (AbstractCardData card : response.getLatestDataList()) {
                card.setChannelType(mChannelItem.channelType);
            }
        }
    }

    /**
     * Reports failure to the observer. A failed refresh moves a channel without content to RETRY
     * and shows the net-error empty view. A failed history load shows the error footer when
     * content is already showing, and otherwise switches to retry with that footer.
     */
    private void handleNetErrorResponse(boolean isCurTab, ChannelMethodType type) {
        if (type == null) {
            return;
        }

        addTitleViewIfNeeded();
        notifyChannelResult(getCurrentChannelId(), false);
        switch (type) {
            case NEW:
                if (channelStates.get(getCurrentChannelId()) != States.NORMAL) {
                    switchToRetry(false);
                }
                if (isCurTab && null != refreshRecyclerView) {
                    String defaultTextKey = "pull_down_refresh_failure_tips";
                    String statusTextDefault = ResHelper.getString(R.string.st_feeds_list_refresh_failure);
                    String statusText = getTipsText(defaultTextKey, statusTextDefault);
                    refreshRecyclerView.setReleaseLabel(statusText);
                }

                if (emptyView != null) {
                    emptyView.onNetError();
                }
                break;
            case HISTORY:
                if (channelStates.get(getCurrentChannelId()) == States.NORMAL) {
                    switchFooterState(IFooterState.DefaultFooterState.NETWORK_ERROR);
                } else {
                    switchToRetry(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * A retry click goes through autoPull with reason 2 when pull-down is enabled, so the pull
     * animation is shown; otherwise it asks for a MANUAL refresh directly, using the current
     * reason code.
     */
    private void initEmptyView() {
        emptyView = new STFeedsEmptyView(getContext(), this, true);
        emptyView.setOnClickListener(new STFeedsEmptyView.OnClickListener() {
            @Override
            public void onClick(View parent, int viewType) {
                // retry clicked
                if (viewType == 1) {
                    emptyView.onInit();

                    if (refreshRecyclerView.isPullToDownRefreshEnabled()) {
                        autoPull(ChannelRefreshType.MANUAL, 2);
                    } else {
                        refreshType = ChannelRefreshType.MANUAL;
                        requestTabRefresh(refreshType, refreshingType);
                    }
                }
            }
        });
    }

    /**
     * Must run after initContainers because it adds the header to contentLayout; the null check
     * keeps it to one instance.
     */
    private void initFixedHeader() {
        if (fixedHeaderContainer == null) {
            fixedHeaderContainer = new FeedsFixedHeaderContainer(getContext(), this);
            contentLayout.addView(fixedHeaderContainer, new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Connects the list to this tab. A pull-down sends a tab refresh, the start of a pull sets
     * reason 3 and collapses the title, a visible last item triggers an automatic load-more, a
     * footer click triggers a manual one, and scroll states pause or resume video preloading.
     */
    private void initRecyclerView(long channelId) {
        refreshRecyclerView = new FeedsRefreshRecyclerView(getContext());
        feedsRecyclerView = (FeedsBaseRecyclerView) refreshRecyclerView.getRefreshableView();
        onConfigListStyleAndAdapter(channelId, feedsRecyclerView);

        refreshRecyclerView.setEmptyView(emptyView);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        contentLayout.addView(refreshRecyclerView, params);

        refreshRecyclerView.setOnPullToRefreshListener(new AbsPullToRefreshView.OnPullToRefreshListener() {
            @Override
            public void onPullDownToRefresh(AbsPullToRefreshView pullToRefreshView) {
                /** 刷新的时候调用 */
                log("onPullDownToRefresh refreshType = " + refreshType + " refreshingType = " + refreshingType);
                // A refresh is sent only while an observer exists and the wrapper is still
                // attached to a parent.
                if (mObserver != null && null != refreshRecyclerView &&
                        null != refreshRecyclerView.getParent()) {
                    log("not empty onFirstLevelRefresh execute--state=" + refreshRecyclerView.getState().name());

                    // Any pull that the wrapper does not report as automatic counts as MANUAL,
                    // whatever type startPull stored.
                    if (!refreshRecyclerView.isAutoRefresh()) {
                        refreshType = ChannelRefreshType.MANUAL;
                    }

                    requestTabRefresh(refreshType, refreshingType);
                    FeedsTracker.trackRefresh(refreshingType);

                    log("not empty onFirstLevelRefresh execute--mRefreshType= " + refreshType + " mRefreshingType = " + refreshingType);
                }
            }

            @Override
            public void onStartPullToRefresh() {
                // Runs when the wrapper reports that a pull has started. onScrollUp slides the sub
                // channel title back in if the layout is at scroll 0.
                refreshingType = 3;
                onScrollUp();
            }
        });

        refreshRecyclerView.setOnLastItemVisibleListener(new AbsPullToRefreshRecyclerView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                onFooterLoadMore(true);
            }
        });

        refreshRecyclerView.setOnFooterClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onFooterLoadMore(false);
            }
        });

        refreshRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Preloading is paused while the list is dragged or settling and resumed once it
                // comes to rest.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        Services.get(IPreloadService.class).resume();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        Services.get(IPreloadService.class).pause();
                        break;
                    default:
                }
            }
        });
    }

    @SuppressLint("UseSparseArrays")
    private void resetChannelStates() {
        if (channelStates == null) {
            channelStates = new HashMap<>();
        }

        channelStates.clear();

        if (mChannelItem != null) {
            if (mChannelItem.getSub_channels() != null) {
                for (ChannelItem item : mChannelItem.getSub_channels()) {
                    channelStates.put(item.getId(), States.INIT);
                }
            } else {
                channelStates.put(mChannelItem.getId(), States.INIT);
            }
        }
    }

    /**
     * onListTop uses this so it does not reset the title margin while either animator is running.
     */
    private boolean isAnyAnimating() {
        // Each animator is checked alone, so a running one counts even if the other does not
        // exist yet.
        return (expandAnimator != null && expandAnimator.isRunning()) ||
                (collapseAnimator != null && collapseAnimator.isRunning());
    }

    /**
     * Same check as isAnyAnimating; resetTitleScroll uses it so it does not move the layout while
     * an animator is driving its scroll.
     */
    private boolean isScrollAnimating() {
        return (collapseAnimator != null && collapseAnimator.isRunning()) ||
                (expandAnimator != null && expandAnimator.isRunning());
    }

    /**
     * True when the current channel item's style type equals the string form of 40002. In that
     * style, posted refreshes wait 50 ms instead of 200, and scrollToTop never animates.
     */
    private boolean isSubChannelStyle() {
        return mChannelItem != null && StringUtil.equals(mChannelItem.getCurrentChannelItem().style_type, String.valueOf(40002));
    }

    /**
     * is empty view shown
     *
     * @return true show
     */
    private boolean isEmptyViewShown() {
        // True only when both the empty view and its inner list are visible; getListView and
        // switchToNormalIfEmpty rely on this.
        return emptyView != null && emptyView.getVisibility() == View.VISIBLE &&
                emptyView.getEmptyListView().getVisibility() == View.VISIBLE;
    }

    /**
     * Sends command 0 to the refresh wrapper. Key 1 holds the current channel id as a string (-1
     * for a null item), and key 0 holds the channel type as a string; a missing type becomes the
     * text "null" because a boxed null is converted.
     */
    private void sendChannelCommand(ChannelItem channelItem) {
        if (refreshRecyclerView != null) {
            EventParams extInfo = EventParams.obtain();
            extInfo.put(1, String.valueOf(channelItem == null ? -1L : channelItem.getCurrentChannelId()));
            Integer channelType = (channelItem != null && channelItem.localInfo.channelType != null)
                    ? Integer.valueOf(channelItem.localInfo.channelType.type) : null;
            extInfo.put(0, String.valueOf(channelType));
            refreshRecyclerView.processCommand(0, extInfo, null);
            extInfo.recycle();
        }
    }

    /**
     * Sends event 109 to the observer with the current channel id, this view and whether the load
     * succeeded.
     */
    private void notifyChannelResult(long channelId, boolean result) {
        EventParams.obtain()
                .put(EventParamsKey.ChannelId, channelId)
                .put(EventParamsKey.View, this)
                .put(EventParamsKey.Result, result)
                .send(109, mObserver)
                .recycle();
    }

    /**
     * bind fixed headers
     */
    private void bindFixedHeaders() {
        // Passes null headers when the list or adapter is missing, so the container still gets the
        // channel item.
        if (fixedHeaderContainer != null) {
            if (feedsRecyclerView != null && feedsRecyclerView.getListAdapter() != null) {
                fixedHeaderContainer.bindData(mChannelItem, feedsRecyclerView.getListAdapter().getFixedHeaders());
            } else {
                fixedHeaderContainer.bindData(mChannelItem, null);
            }
        }
    }

    /**
     * Sends event 115 with the full response; only NEW results with items reach it.
     */
    private void notifyResponseEvent(InfoFlowResponse response) {
        EventParams.obtain().put(EventParamsKey.Response, response).send(115, mObserver).recycle();
    }

    /**
     * reset sub channel title's scroll
     */
    private void resetTitleScroll() {
        // With sub channels the layout is scrolled to minus the title height, for example -40 when
        // the title is 40 px, so the content sits below the overlaid title; without them it goes
        // to 0. This is skipped while an animator runs, then the title margin is cleared and the
        // title is bound again.
        if (subChannelTitleView != null) {
            // reset union title scrolled state
            int offset = STSubChannelTitleView.getDefaultHeight();
            if (mChannelItem != null && mChannelItem.hasSubChannel()) {
                if (!isScrollAnimating()) {
                    contentLayout.scrollTo(0, -offset);
                }
            } else {
                if (!isScrollAnimating()) {
                    contentLayout.scrollTo(0, 0);
                }
            }
            onListTop();
            // init sub channel list and button view
            subChannelTitleView.bindData(mChannelItem);
        }
    }

    @Override
    public void autoPull(ChannelRefreshType refreshType, int reason) {
        log("autoPull refreshType = " + refreshType + "refreshingType = " + reason);
        scrollToTop(false);

        // Only one pull is ever pending: an earlier post is cancelled before the shared runnable's
        // fields are overwritten.
        removeCallbacks(refreshRunnable);
        refreshRunnable.refreshType = refreshType;
        refreshRunnable.refreshingType = reason;
        postDelayed(refreshRunnable, 50);
    }

    @Override
    public void broadcastDataSetChanged() {
        super.broadcastDataSetChanged();
        bindFixedHeaders();

        if (mChannelItem.getId() == 801L) {
            EventParams.obtain()
                    .put(EventParamsKey.View, this)
                    .put(EventParamsKey.Result, true)
                    .put(EventParamsKey.ChannelId, mChannelItem.getId())
                    .send(109, this)
                    .recycle();
        }
        // After new data, autoplay is checked again and preloading is notified for the cards now
        // on screen.
        VideoAutoPlayManager.getInstance().checkAndPlay(feedsRecyclerView);
        VideoPreloadManager.notifyCardItemPreload(feedsRecyclerView);
    }

    @Override
    public void completeRefresh(boolean success) {
        if (refreshRecyclerView != null) {
            refreshRecyclerView.completeRefreshing(success);
        }
    }

    @Override
    public void delayToManualPull() {
        removeCallbacks(refreshRunnable);
        refreshRunnable.refreshType = ChannelRefreshType.MANUAL;
        refreshRunnable.refreshingType = 4;
        int delayTime = isSubChannelStyle() ? 50 : 200;
        postDelayed(refreshRunnable, delayTime);
    }

    /**
     * position counts data items, so the header count is added to reach the adapter position; for
     * example data position 3 with 1 header deletes row 4. Passing true for noAnimStateFlag turns
     * off the delete animation.
     */
    public void deleteAndRefreshList(boolean noAnimStateFlag, String id, int position) {
        if (null == feedsRecyclerView || null == feedsRecyclerView.getListAdapter()) {
            return;
        }

        final FeedsListBaseAdapter adapter = feedsRecyclerView.getListAdapter();
        if (adapter != null) {
            adapter.deleteItemData(id, position + feedsRecyclerView.getHeaderViewsCount(), !noAnimStateFlag,
                    new FeedsListBaseAdapter.OnDeleteAnimFinishedListener() {
                        @Override
                        public void onDeleteAnimFinished() {
                            // After the removal, the last-item check runs again so a list that got
                            // shorter can still start a load-more, and an emptied list shows the
                            // no-content view.
                            refreshRecyclerView.checkAndTriggerLastItemVisible(feedsRecyclerView);
                            if (adapter.getStoredItemCount() <= 0) {
                                emptyView.onNoContent();
                            }
                        }
                    });
        }
    }

    /**
     * Same as deleteAndRefreshList, but the adapter also gets a move duration; after the
     * animation, if items remain, the dividers of the first visible card are refreshed.
     */
    public void deleteAndRefreshListWithMoveDuration(boolean noAnimStateFlag, long moveAnimDuration, String id, int position) {
        if (null == feedsRecyclerView || null == feedsRecyclerView.getListAdapter()) {
            return;
        }

        final FeedsListBaseAdapter adapter = feedsRecyclerView.getListAdapter();
        if (adapter != null) {
            adapter.deleteItemDataWithMoveDuration(id, moveAnimDuration, position + feedsRecyclerView.getHeaderViewsCount(), !noAnimStateFlag,
                    new FeedsListBaseAdapter.OnDeleteAnimFinishedListener() {
                        @Override
                        public void onDeleteAnimFinished() {
                            refreshRecyclerView.checkAndTriggerLastItemVisible(feedsRecyclerView);
                            if (adapter.getStoredItemCount() <= 0) {
                                emptyView.onNoContent();
                            } else {
                                adapter.refreshFirstVisibleCardTopAndBottomDividerWhenDelete();
                            }
                        }
                    });
        }
    }

    @Override
    public void destroyTabView() {
        super.destroyTabView();

        if (feedsRecyclerView != null) {
            feedsRecyclerView.destroy();
        }

        refreshRecyclerView = null;
        feedsRecyclerView = null;
        emptyView = null;

        EventParams.obtain()
                .put(EventParamsKey.CHANNEL_CONTENT_TAB, this)
                .send(1306, this)
                .recycle();
    }

    @Override
    public boolean determineTouchEventPriority(MotionEvent ev) {
        //检查触碰位置，确定触碰对象
        Rect rectOnScreen = STFeedsChannelUiHelper.getRectOnScreen((View) getParent());
        int x = (int) (rectOnScreen.left + ev.getX());
        int y = (int) (rectOnScreen.top + ev.getY());

        if (subChannelTitleView != null && subChannelTitleView.getVisibility() == View.VISIBLE &&
                getViewScreenRect(subChannelTitleView).contains(x, y)) {
            // sub channel title
            return subChannelTitleView.determineTouchEventPriority(ev);
        } else if (fixedHeaderContainer != null && fixedHeaderContainer.getVisibility() == View.VISIBLE &&
                getViewScreenRect(fixedHeaderContainer).contains(x, y)) {
            // fixed header
            return fixedHeaderContainer.determineTouchEventPriority(ev, x, y);
        } else {
            // others
            return feedsRecyclerView.isShown() && feedsRecyclerView.determineTouchEventPriority(ev, x, y);
        }
    }

    @Override
    public IFeedsListExtContainer getHeaderViewContainer() {
        return feedsRecyclerView;
    }

    @Override
    public View getListView() {
        if (isEmptyViewShown()) {   //下拉刷新无数据情况，返回empty view代替
            return emptyView.getEmptyListView();
        }
        return feedsRecyclerView;
    }

    @Override
    public boolean handleEvent(int eventId, EventParams extInfo, EventParams pipeline) {
        if (extInfo != null && !extInfo.containsKey(EventParamsKey.ChannelId)) {
            extInfo.put(EventParamsKey.ChannelId, getCurrentChannelId());
        }

        boolean processed = false;
        switch (eventId) {
            case 22:
                onExitTab();
                break;
            case 451: {
                long channelId = extInfo.get(EventParamsKey.ChannelId, getCurrentChannelId());
                ChannelItem channelItem = (ChannelItem) extInfo.get(EventParamsKey.ChannelItem);
                sendChannelCommand(channelItem);
                switchChannel(channelId);
            }
            break;
            case 452: {
                long channelId = extInfo.get(EventParamsKey.ChannelId, getCurrentChannelId());
                ChannelItem channelItem = (ChannelItem) extInfo.get(EventParamsKey.ChannelItem);
                sendChannelCommand(channelItem);
                if (presenter != null) {
                    presenter.setChannelId(channelId);
                }
                // The adapter's id is only written when it differs from the new one.
                if (channelId != feedsRecyclerView.getListAdapter().getChannelId()) {
                    feedsRecyclerView.getListAdapter().setChannelId(channelId);
                }
                processed = true;
            }
            break;
            case 23:
                extInfo.put(EventParamsKey.ChannelItem, mChannelItem);
                break;
        }

        if (!processed) {
            processed = mObserver.handleEvent(eventId, extInfo, pipeline);
        }

        return processed;
    }

    /**
     * stop auto scrolling and reset the refresh view's scroll
     */
    public void hideBanner() {
        // Stops auto scrolling and puts the wrapper's own scroll back to 0; it runs on a real
        // channel switch.
        if (refreshRecyclerView != null) {
            refreshRecyclerView.stopAutoScrolling();
            refreshRecyclerView.scrollTo(0, 0);
        }
    }

    @Override
    public void hideFeedsFloating() {
        if (null != floatingHelper) {
            floatingHelper.hideView();
        }
    }

    @Override
    public void init(ChannelItem channelItem) {
        super.init(channelItem);
        resetChannelStates();

        long channelId = mChannelItem.getCurrentChannelId();
        if (presenter != null) {
            presenter.initModel(channelItem);
        }
        initEmptyView();
        initContainers();
        initSubChannelTitle();
        initFixedHeader();
        initRecyclerView(channelId);
        setChannelId(channelId);

        updateTabPager(mTabIndex, channelId);
        initOverlayLayer();

        //set on scroll listener
        feedsRecyclerView.setOnScrollListener(this);
    }

    @Override
    public void letListGoToTopAndRefresh(int refreshingType) {

        FeedsChannelRefreshHelper.goToRefreshPreProcess(this, refreshingType);
        if (FeedsChannelRefreshHelper.forceRefresh(refreshingType)) {
            lastRefreshTime = 0;
            refreshRecyclerView.stopRefresh();
        }

        // always scroll to top
        scrollToTop();

        if (Math.abs(System.currentTimeMillis() - lastRefreshTime) > REFRESH_MIN_INTERVAL) {
            removeCallbacks(refreshRunnable);
            refreshRunnable.refreshType = FeedsChannelRefreshHelper.refreshType(refreshingType);
            refreshRunnable.refreshingType = refreshingType;
            postDelayed(refreshRunnable, isSubChannelStyle() ? 50 : 200);
            lastRefreshTime = System.currentTimeMillis();
        }
    }

    @Override
    public void loadArticles(Bundle extInfo) {
        if (null != presenter) {
            presenter.onLoadArticles(extInfo);
        }
    }

    @Override
    public void notifyCurShowItem() {
        EventParams params = EventParams.obtain();
        params.put(EventParamsKey.View, feedsRecyclerView);
        mObserver.handleEvent(43, params, null);
        params.recycle();
    }

    @Override
    public void notifyDataSetChanged(boolean refreshChannelItem) {
        refreshChannelItem = !FeedsListDiffUtils.notifyDataSetChangedWithDiff(refreshChannelItem, mChannelItem);
        super.notifyDataSetChanged(refreshChannelItem);
        if (null != feedsRecyclerView) {
            feedsRecyclerView.notifyDataSetChanged(refreshChannelItem);
        }
    }

    @Override
    public void notifyResponse(boolean isCurTab, InfoFlowResponse response) {
        if (response == null || null == refreshRecyclerView) {
            return;
        }

        if (response.mType == ChannelMethodType.NEW && refreshRecyclerView.isRefreshing()) {
            completeRefresh(response.mStateCode == InfoFlowResponse.StateCode.OK);
        }

        if (!response.mIsResponseValid) {
            if (response.mType == ChannelMethodType.HISTORY) {
                switchFooterState(IFooterState.DefaultFooterState.IDLE);
            }
            return;
        }
        switch (response.mStateCode) {
            case OK:
                log(String.format("handleDataResponse: response-%s isCurrentTab-%s, channelId-%s",
                       response.toString(), isCurTab, getChannelId()));
                if (isPagingOptEnabled()) {
                    handleDataResponse(isCurTab, response);
                } else {
                    handleLegacyDataResponse(isCurTab, response);
                }
                break;
            case NET_ERROR:
                log(String.format("handleNetErrorResponse: response-%s isCurrentTab-%s", response.toString(), isCurTab));
                handleNetErrorResponse(isCurTab, response.mType);
                break;
        }

        // Last step
        EventParams.obtain()
                .put(EventParamsKey.Response, response)
                .put(EventParamsKey.ListView, feedsRecyclerView)
                .send(9, mObserver)
                .recycle();

        // Clears the interrupt that requestLoadMore set, so autoplay can pick a video again.
        VideoAutoPlayManager.getInstance().resetInterrupt();
        VideoAutoPlayManager.getInstance().checkAndPlay(feedsRecyclerView);

        if (response.isCleanCache()) {
            // A response that cleans the cache leaves the footer IDLE whatever the handlers set.
            switchFooterState(IFooterState.DefaultFooterState.IDLE);
        }
    }

    /**
     * Runs once from initRecyclerView; subclasses can override it to use another style or adapter.
     */
    protected void onConfigListStyleAndAdapter(long channelId, @NonNull FeedsBaseRecyclerView listView) {
        FeedsChannelListHelper.configRecyclerView(this, listView, this);
        listView.setAdapter(channelId, new FeedsListAdapter(this));
    }

    @Override
    public void onDraging(boolean howToMove) {
        if (feedsRecyclerView instanceof ViewGroup && howToMove) {
            STFeedsChannelUiHelper.clearRunAnimationFlag(feedsRecyclerView);
        }
    }

    @Override
    public void onEnterTab() {
        onChannelTabEnter();

        if (feedsRecyclerView == null) {
            return;
        }

        if (null == subChannelTitleView || subChannelTitleView.getVisibility() == View.GONE) {
            sendChannelCommand(mChannelItem);
        }

        if (mChannelItem != null && !ChannelTypeFinder.isHomeTab(mChannelItem.getChannelType())) {
            String cidText = String.format(STChannelStatistics.ChannelElement.CHANNEL_CID.element, mChannelItem.getId());
            STChannelStatistics.statClick(STChannelStatistics.ChannelModule.CHANNEL_HIDE.module, cidText, STChannelStatistics.EditStatus.CHANNEL_NO_EDIT.status, "");
        }
        VideoAutoPlayManager.getInstance().checkAndPlay(feedsRecyclerView);
        VideoPreloadManager.notifyCardItemPreload(feedsRecyclerView);
    }

    @Override
    public void onExitTab(boolean lazy) {
        super.onExitTab(lazy);
        stopRefreshAndResetInterrupt();
        VideoAutoPlayManager.getInstance().stopCurPlayingElement();
        switchFooterState(IFooterState.DefaultFooterState.IDLE);
        if (feedsRecyclerView != null && lazy) {
            feedsRecyclerView.goSelection(0);
        }
    }

    @Override
    public void onListTop() {
        if (subChannelTitleView != null &&
                mChannelItem != null && mChannelItem.hasSubChannel() &&
                !isAnyAnimating() && contentLayout.getScrollY() < 0) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) subChannelTitleView.getLayoutParams();
            if (params.topMargin != 0) {
                params.topMargin = 0;
                subChannelTitleView.setLayoutParams(params);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // do nothing
    }

    @Override
    public void onScrollDown() {
        if (expandLocked || collapseLocked) {
            return;
        }

        int offset = STSubChannelTitleView.getDefaultHeight();
        if (contentLayout.getScrollY() == -offset
                && mChannelItem != null && mChannelItem.hasSubChannel()) {

            if (expandAnimator == null) {
                expandAnimator = ValueAnimator.ofInt(0, offset);
                expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        int val = (Integer) animator.getAnimatedValue();
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) subChannelTitleView.getLayoutParams();
                        params.topMargin = -val;
                        subChannelTitleView.setLayoutParams(params);

                        // reset scroll to 0
                        contentLayout.scrollTo(0, -offset + val);
                    }
                });
                expandAnimator.setDuration(200L);
            }
            if (!expandAnimator.isRunning()) {
                expandAnimator.start();
                // Lock for 200 ms, the same as the animation, so a new scroll event cannot start a
                // second animation before this one ends.
                ThreadManager.postDelayed(2, new Runnable() {
                    @Override
                    public void run() {
                        expandLocked = false;
                    }
                }, 200L);
                expandLocked = true;
            }
        }
    }

    @Override
    public void onScrollUp() {
        if (expandLocked || collapseLocked) {
            return;
        }

        int offset = STSubChannelTitleView.getDefaultHeight();
        if (contentLayout.getScrollY() == 0
                && mChannelItem != null && mChannelItem.hasSubChannel()) {

            if (collapseAnimator == null) {
                collapseAnimator = ValueAnimator.ofInt(offset, 0);
                collapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        int val = (Integer) animator.getAnimatedValue();
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) subChannelTitleView.getLayoutParams();
                        params.topMargin = -val;
                        subChannelTitleView.setLayoutParams(params);

                        // reset scroll to 0
                        contentLayout.scrollTo(0, -offset + val);
                    }
                });
                collapseAnimator.setDuration(200L);
            }

            if (!collapseAnimator.isRunning()) {
                collapseAnimator.start();
                ThreadManager.postDelayed(2, new Runnable() {
                    @Override
                    public void run() {
                        collapseLocked = false;
                    }
                }, 200L);
                collapseLocked = true;
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // do nothing
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        hideFeedsFloating();
    }

    @Override
    public boolean processCommand(int id, EventParams extInfo, EventParams pipeline) {
        boolean processed = super.processCommand(id, extInfo, pipeline);
        if (processed) {
            return processed;
        }

        switch (id) {
            case 3:
                byte stateFlag = (Byte) extInfo.get(EventParamsKey.Arg1);
                notifyChannelState(getCurrentChannelId(), stateFlag);
                processed = true;
                break;
            case 26:
                onTabPause();
                processed = true;
                break;
            default:
                break;
        }

        if (!processed && null != fixedHeaderContainer) {
            processed = fixedHeaderContainer.processCommand(id, extInfo, pipeline);
        }

        if (!processed && null != feedsRecyclerView) {
            processed = feedsRecyclerView.processCommand(id, extInfo, pipeline);
        }

        return processed;
    }

    /**
     * Turns off nested scrolling, and during a fling stops any non-touch nested scroll, so a fling
     * does not carry on into parent views.
     */
    public void recycleViewContainerScrollingDisable() {
        if (null != refreshRecyclerView) {
            refreshRecyclerView.setNestedScrollingEnabled(false);
            refreshRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        recyclerView.stopNestedScroll(ViewCompat.TYPE_NON_TOUCH);
                    }
                }
            });
        }
    }

    /**
     * Registration is keyed by article id; the listener removes itself once op 1, 3 or 4 arrives.
     */
    public void registerDeleteSyncData(Article data) {
        ISTDataSyncService service = Services.get(ISTDataSyncService.class);
        if (service != null) {
            service.registerSyncDataListener(data.getId(), syncDataListener);
        }
    }

    /**
     * scroll to top outside
     */
    @Override
    public void scrollToTop() {
        scrollToTop(true);
    }

    @Override
    public void setBundleExtra(Bundle mBundleExtra) {
        super.setBundleExtra(mBundleExtra);
        //处理muti subchannel的逻辑
        if (mBundleExtra != null && mChannelItem != null) {
            long subChannelId = StringUtil.parseLong(mBundleExtra.getString("sub_channel_id", String.valueOf(-1)));
            if (subChannelId > 0) {
                switchToSubChannel(subChannelId);
            }
        }
    }

    @Override
    public void setChannelId(long channelId) {
        switchToLoading();

        if (presenter != null) {
            presenter.setChannelId(channelId);
        }
        feedsRecyclerView.getListAdapter().setChannelId(channelId);

        resetTitleScroll();
        notifyDataSetChanged(true);

        if (fixedHeaderContainer != null && !fixedHeaderContainer.ignoreReBind()) {
            bindFixedHeaders();
        }
    }

    @Override
    public void setChannelItem(ChannelItem channelItem) {
        super.setChannelItem(channelItem);
        if (channelItem == null) {
            return;
        }

        mChannelItem = channelItem;
        resetChannelStates();
        setChannelId(channelItem.getCurrentChannelId());
    }

    @Override
    public void setInitData(Bundle channelData) {
        if (presenter != null) {
            presenter.onInitData(channelData);
        }
    }

    @Override
    public void setPresenter(STFeedsTabContract.ISTFeedsTabPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setPullToRefreshEnabled(boolean enabled) {
        if (refreshRecyclerView != null) {
            refreshRecyclerView.setMode(enabled ? 3 : 2);
        }
    }

    @Override
    public void showFeedsFloatingView(View v) {
        hideFeedsFloating();
        floatingHelper = new FeedsFloatingHelper(v);
        floatingHelper.showView(this);
    }

    @Override
    public void startPull(ChannelRefreshType refreshType, int refreshingType) {
        if (null != refreshRecyclerView && refreshRecyclerView.getVisibility() == VISIBLE) {
            this.refreshType = refreshType;
            this.refreshingType = refreshingType;

            refreshRecyclerView.startPull();
        }
    }

    /**
     * switch footer's state
     *
     * @param state new footer state
     */
    public void switchFooterState(IFooterState.DefaultFooterState state) {
        if (null == refreshRecyclerView) {
            return;
        }

        if (state == null) {
            return;
        }

        if(footerState == state && footerState != IFooterState.DefaultFooterState.IDLE){
            return;
        }

        // Recorded before it is applied, so the IDLE fallback inside LOADING is seen as a change
        // and goes through.
        this.footerState = state;

        IFooterData.DefaultFootData footData = new IFooterData.DefaultFootData();
        switch (footerState) {
            case IDLE:
                footData.setText("");
                refreshRecyclerView.switchFooterLoadingState(state, footData);
                break;
            case NETWORK_ERROR:
                String defaultTextKey = "pull_up_refresh_failure_tips";
                String statusTextDefault = ResHelper.getString(R.string.st_feeds_list_load_more_failure);
                String statusText = getTipsText(defaultTextKey, statusTextDefault);
                footData.setText(statusText);
                refreshRecyclerView.switchFooterLoadingState(state, footData);
                break;
            case NO_MORE_DATA:
                footData.setText(STFeedsConfigHelper.instance().getChannelListNoMoreDataText(getCurrentChannelId()));
                refreshRecyclerView.switchFooterLoadingState(state, footData);
                break;
            case LOADING:
                boolean isOffline = FeedsUtils.getLoadControl(getCurrentChannelId()) == 1;
                if (isOffline) {
                    // The recursive call replaces LOADING with IDLE, so an offline channel never
                    // shows a loading footer or sends a request.
                    switchFooterState(IFooterState.DefaultFooterState.IDLE);
                } else {
                    String loadingTextKey = "pulling_up_loading_tips";
                    String loadingTextDefault = ResHelper.getString(R.string.st_feeds_list_load_loading);
                    String loadingText = getTipsText(loadingTextKey, loadingTextDefault);
                    footData.setText(loadingText);
                    refreshRecyclerView.switchFooterLoadingState(state, footData);
                    FeedsTracker.trackRefresh(1);
                    // The footer already shows LOADING, so a second LOADING call returns at the
                    // equality check and no second request is sent.
                    requestLoadMore();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void switchToNormalIfEmpty() {
        log("switchToNormalIfEmpty--channelId=" + getChannelId());
        if (isEmptyViewShown()) {
            switchToNormal(true);
        }
    }

    @Override
    public boolean switchToSubChannel(long subChannelId) {
        super.switchToSubChannel(subChannelId);
        stopRefreshAndResetInterrupt();
        switchFooterState(IFooterState.DefaultFooterState.IDLE);
        if (subChannelTitleView != null && subChannelTitleView.getVisibility() == View.VISIBLE) {
            return subChannelTitleView.switchToSubChannel(subChannelId);
        }
        return false;
    }

    @Override
    public void updateChannelItem(ChannelItem channelItem) {
        if (channelItem == null) {
            return;
        }
        mChannelItem.reco_channel = channelItem.reco_channel;
        mChannelItem.name = channelItem.name;
    }

    @Override
    public void updateTabPager(int pagerIndex, long channelId) {
        if (refreshRecyclerView != null) {
            refreshRecyclerView.completeRefreshing(true);
        }

        if (emptyView != null) {
            emptyView.onInit();
        }

        int count = feedsRecyclerView.getListAdapter().getItemCount();

        if (count <= 0) {
            switchToLoading();
        } else {
            switchToNormal(true);
            feedsRecyclerView.goSelection(0);
        }

        EventParams.obtain()
                .put(EventParamsKey.CHANNEL_CONTENT_TAB, this)
                .send(1305, this)
                .recycle();
    }

    @Override
    public void scrollToTop(boolean isNeedAnim) {
        if (null != feedsRecyclerView) {
            feedsRecyclerView.scrollToTop(isNeedAnim && !isSubChannelStyle());
        }
    }

    /**
     * Callers still build their message strings, such as the String.format calls in
     * notifyResponse, even though nothing is written.
     */
    public void log(String text) {
        // logging is disabled
    }

    @Override
    public STFeedsEmptyView getEmptyView() {
        return emptyView;
    }

    /**
     * pull refresh runnable
     */
    public class PullRunnable implements Runnable {
        /**
         * One instance is shared. autoPull, delayToManualPull and letListGoToTopAndRefresh cancel
         * it and overwrite these fields before posting it again.
         */
        public ChannelRefreshType refreshType;
        public int refreshingType;

        /**
         * Private, so only the outer class creates it; it does so once, in the field initializer.
         */
        private PullRunnable() {
        }

        @Override
        public void run() {
            // Goes through startPull, so a pull that comes due while the list is hidden is
            // dropped.
            startPull(refreshType, refreshingType);
        }
    }
}
