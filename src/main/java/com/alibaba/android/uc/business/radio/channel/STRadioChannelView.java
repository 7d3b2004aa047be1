/*
 * Builds and drives a radio channel tab: a coordinator layout stacks a history header, a playback
 * status header and a sticky tab strip above a view pager of station lists. Loading, error, empty
 * and offline-tip overlays are created lazily on top. The RadioPresenter from bindPresenter
 * receives user actions such as clicks, scroll selection, retries and tab enter or exit. It pushes
 * results back through updateChannels, updateHistoryView and updatePlayStateView. initViews must
 * run before any method that uses historyView, viewPager, tabLayout or pagerAdapter without a null
 * check, since those fields are assigned only there. Card-exposure reports pass only while
 * tabVisible is set and only for the pager's current page.
 */
package com.alibaba.android.uc.business.radio.channel;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.uc.base.stastistic.clientevent.TVBStatHelper;
import com.alibaba.android.uc.bizwidget.common.STCommonLoadingLayout;
import com.alibaba.android.uc.bizwidget.common.STCommonNetErrorView;
import com.alibaba.android.uc.bizwidget.common.STCommonNoContentView;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsChannelUiHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.AbstractContentTab;
import com.alibaba.android.uc.business.radio.utils.RadioDataHelper;
import com.alibaba.android.uc.business.radio.view.header.RadioHeaderHistoryView;
import com.alibaba.android.uc.business.radio.view.header.RadioHeaderRecyclerViewAdapter;
import com.alibaba.android.uc.business.radio.view.header.RadioHeaderStatusView;
import com.alibaba.android.uc.business.tvstation.FixConfigUtils;
import com.alibaba.android.uc.business.tvstation.tvb.SpaceMonitorUtils;
import com.alibaba.android.uc.business.tvstation.tvb.list.IPlayStateProvider;
import com.alibaba.android.uc.business.tvstation.tvb.list.STTvbRecyclerViewBase;
import com.alibaba.android.uc.business.tvstation.tvb.pager.STTvbPagerAdapter;
import com.alibaba.android.uc.business.tvstation.tvb.pager.STTvbTabLayout;
import com.alibaba.android.uc.business.tvstation.tvb.pager.STTvbViewPager;
import com.alibaba.android.uc.business.tvstation.tvb.view.STTvbOfflineTipsView;
import com.alibaba.android.uc.framework.ui.widget.scroller.STCoordinatorLayout;
import com.alibaba.android.uc.framework.ui.widget.scroller.StickyStateAdapter;
import com.alibaba.android.uc.framework.ui.widget.viewpager.PageChangeListenerAdapter;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.tvb.bean.STTVBStation;
import com.alibaba.android.uc.service.dataservice.tvb.bean.STTVBStationGroup;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.audio.outer.ISTAudioService;
import com.calteno.open.audio.outer.constant.Business;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.skinmanager.common.SkinColorUtils;

import java.util.List;

public class STRadioChannelView extends AbstractContentTab<IRadioView, RadioPresenter> implements IRadioView, IPlayStateProvider {
    public static final String TAG = STRadioChannelView.class.getSimpleName();

    private STTvbViewPager viewPager;

    private STTvbPagerAdapter pagerAdapter;

    private RadioHeaderHistoryView historyView;

    private RadioHeaderStatusView statusView;

    private STTvbTabLayout tabLayout;

    private STCoordinatorLayout coordinatorLayout;

    private View loadingView;

    private View errorView;

    private View emptyView;

    private STTvbOfflineTipsView offlineTipsView;

    /**
     * Becomes true once the space monitor delivers a result; after that, onStickyOpen no longer
     * starts monitoring.
     */
    private boolean spaceMonitored;

    /**
     * Created in initViews before the pager is built, because createViewPager hands this listener
     * to the pager adapter.
     */
    private TVBStatHelper.IGroupCardShowListener cardShowListener;

    /**
     * True only between onEnterTab, and only if the view was shown at that moment, and the next
     * onExitTab; it gates card-exposure reports.
     */
    private boolean tabVisible;

    public STRadioChannelView(Context context) {
        super(context);
    }

    public STRadioChannelView(Context context, IObserver observer) {
        super(context, observer);
    }

    @Override
    public RadioPresenter bindPresenter() {
        return new RadioPresenter(this);
    }

    @Override
    public boolean hasDataFetchedWhenAttach() {
        return true;
    }

    @Override
    public int currentHistoryItemOfData() {
        // Reads the history header directly, so calling this before initViews would hit a null
        // field.
        return historyView.getCurrentPosition();
    }

    /**
     * Forces a presenter refresh only when no loading overlay is visible and a channel item is
     * set; otherwise the call does nothing.
     */
    @Override
    public void delayToManualPull() {
        if (isLoadingHidden() && mChannelItem != null) {
            presenter.refreshData(true);
        }
    }

    @Override
    public void destroyTabView() {
        super.destroyTabView();
        presenter.destroyTabView();
    }

    /**
     * Compares the touch's raw screen point with the on-screen rectangles of the pager, tab strip
     * and history header, in that order. For example, a point inside the pager's rectangle returns
     * true without testing the other two; the status header is not tested and falls through to
     * false.
     */
    @Override
    public boolean determineTouchEventPriority(MotionEvent event) {
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        if (STFeedsChannelUiHelper.getRectOnScreen(viewPager).contains(rawX, rawY)) {
            return true;
        }
        if (STFeedsChannelUiHelper.getRectOnScreen(tabLayout).contains(rawX, rawY)) {
            return true;
        }
        if (STFeedsChannelUiHelper.getRectOnScreen(historyView).contains(rawX, rawY)) {
            return true;
        }
        return false;
    }

    @Override
    public int getCurrentTab() {
        return viewPager.getCurrentItem();
    }

    @Override
    public void hideContent() {
        super.hideContent();
        if (coordinatorLayout != null) {
            coordinatorLayout.setVisibility(GONE);
        }
    }

    @Override
    public void hideEmptyView() {
        super.hideEmptyView();
        if (emptyView != null) {
            emptyView.setVisibility(GONE);
        }
    }

    @Override
    public void hideErrorView() {
        super.hideErrorView();
        if (errorView != null) {
            errorView.setVisibility(GONE);
        }
    }

    @Override
    public void hideLoading() {
        // The loading view is only hidden, not removed, so showLoading can reuse it.
        super.hideLoading();
        if (loadingView != null) {
            loadingView.setVisibility(GONE);
        }
    }

    @Override
    public void hideOfflineTips() {
        // Unlike the other hide methods, this one has no superclass call to make.
        if (offlineTipsView != null) {
            offlineTipsView.setVisibility(GONE);
        }
    }

    @Override
    public void initViews() {
        Context context = getContext();
        // Must precede setupCoordinatorLayout, because the pager adapter is given cardShowListener
        // while it is being built.
        createCardShowListener();
        setupCoordinatorLayout(context);
    }

    @Override
    public boolean isPlaying() {
        // Treats player state 3 as playing; updatePlayStateView passes the same comparison to the
        // adapter, so both paths agree.
        return Services.get(ISTAudioService.class).getPlayer(Business.RADIO).getState() == 3;
    }

    @Override
    public void letListGoToTopAndRefresh(int position) {
        // The position argument is ignored; the same guard as delayToManualPull applies.
        if (isLoadingHidden() && mChannelItem != null) {
            presenter.refreshData(true);
        }
    }

    @Override
    public void onEnterTab() {
        super.onEnterTab();
        // isShown is true only if this view and all its ancestors are visible, so entering while
        // hidden keeps reports blocked.
        tabVisible = this.isShown();
        presenter.onEnterTab();
        // The page-change listener fires only on a change of page, so the page already showing is
        // reported here on entry.
        reportCardsShown(viewPager.getCurrentItem());
    }

    @Override
    public void onExitTab(boolean hideNow) {
        super.onExitTab(hideNow);
        tabVisible = false;
        presenter.onExitTab();
        // Stops any ongoing scroll in the history header when leaving the tab.
        historyView.stopScroll();
    }

    @Override
    public void onThemeChanged() {
        // A theme change rebuilds only the tab strip's gradient background from the current skin
        // colour.
        updateTabBackground();
    }

    @Override
    public void resetState() {
        if (historyView != null) {
            historyView.resetState();
        }
    }

    @Override
    public void scrollToPosition(int tab, int pos) {
        // Switches the page with animation first, then after 500 ms aligns the tab indicator and
        // scrolls that page's list to pos.
        viewPager.setCurrentItem(tab, true);
        final STTvbRecyclerViewBase recyclerView = pagerAdapter.getRecyclerViewByIndex(tab);
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                tabLayout.setScrollPosition(tab, 0f, true);
                recyclerView.scrollToPosition(pos);
            }
        }, 500);
    }

    @Override
    public void setBundleExtra(Bundle bundle) {
        super.setBundleExtra(bundle);
        presenter.setBundleExtra(bundle);
    }

    @Override
    public void showContent() {
        super.showContent();
        if (coordinatorLayout != null) {
            coordinatorLayout.setVisibility(VISIBLE);
        }
    }

    @Override
    public void showEmptyView() {
        super.showEmptyView();
        if (emptyView == null) {
            emptyView = new STCommonNoContentView(getContext());
            // The same centred, wrap-sized params are used for the loading and
            // error views.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            emptyView.setLayoutParams(params);
            this.addView(emptyView);
        }
        // Later calls skip creation and only make the existing view visible again.
        emptyView.setVisibility(VISIBLE);
    }

    @Override
    public void showErrorView(View.OnClickListener onRetryListener) {
        super.showErrorView(onRetryListener);
        if (errorView == null) {
            errorView = new STCommonNetErrorView(getContext());
            // Clicking the error view forces a presenter refresh; onRetryListener is only handed
            // to the superclass.
            errorView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.refreshData(true);
                }
            });
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            this.addView(errorView, params);
        }
        errorView.setVisibility(VISIBLE);
    }

    @Override
    public void showLoading() {
        super.showLoading();
        if (loadingView == null) {
            loadingView = new STCommonLoadingLayout(getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            this.addView(loadingView, params);
        }
        loadingView.setVisibility(VISIBLE);
        // Showing the loading overlay also hides any offline tip.
        hideOfflineTips();
    }

    @Override
    public void showOfflineTips(String tips) {
        // The tip text is applied only when the view is first created; later calls only make it
        // visible again.
        if (offlineTipsView == null) {
            offlineTipsView = new STTvbOfflineTipsView(getContext(), this);
            offlineTipsView.setTips(tips);
            // The tip spans the full width.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // Added after the other children, so it is drawn above the coordinator layout.
            this.addView(offlineTipsView, params);
        }
        offlineTipsView.setVisibility(VISIBLE);
    }

    private View createHistoryView(Context context) {
        historyView = new RadioHeaderHistoryView(context);
        historyView.setOnItemClickListener(new RadioHeaderRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onClick(PlayItem playItem) {
                // A tapped history entry is played through presenter.playTarget.
                presenter.playTarget(playItem);
            }
        });
        historyView.setScrollSelectedListener(new RadioHeaderHistoryView.OnScrollSelectedListener() {
            @Override
            public void onScrollSelected(PlayItem item, boolean btnShow) {
                // A scroll selection with no item is ignored, and playback starts only when
                // btnShow is true.
                if (item == null) return;
                if (btnShow) {
                    presenter.play(item);
                }
            }
        });
        return historyView;
    }

    private View createViewPager(Context context) {
        viewPager = new STTvbViewPager(context);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.MATCH_PARENT);
        viewPager.setLayoutParams(params);
        pagerAdapter = new STTvbPagerAdapter(context, this);
        pagerAdapter.setCardShowListener(cardShowListener);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.setOnItemClickListener(new STTvbPagerAdapter.OnItemClickListener() {
            @Override
            public void onClick(STTVBStation station) {
                // A tapped station is converted to a PlayItem by RadioDataHelper before it is
                // handed to the presenter.
                PlayItem item = RadioDataHelper.parse(station);
                presenter.playTarget(item);
            }
        });

        viewPager.addOnPageChangeListener(new PageChangeListenerAdapter() {
            @Override
            public void onPageSelected(int position) {
                // Each newly selected page reports its visible cards and then re-syncs the play
                // state.
                reportCardsShown(position);
            }
        });
        return viewPager;
    }

    private View createStatusView(Context context) {
        statusView = new RadioHeaderStatusView(context);
        statusView.setIconClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The icon toggles play or pause with true; a tap on the rest of the header
                // toggles with false and then opens the detail view.
                presenter.playOrPause(true);
            }
        });
        statusView.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                presenter.playOrPause(false);
                presenter.enterDetailView();
            }
        });
        return statusView;
    }

    private View createTabLayout(Context context) {
        tabLayout = new STTvbTabLayout(context, new STTvbTabLayout.ColorConfig(
                R.color.skin_media_broadcast_title_normal,
                R.color.skin_media_broadcast_title_select,
                R.color.skin_media_broadcast_title_select,
                R.color.skin_media_broadcast_select_line));
        // tabLayout is already assigned here, so updateTabBackground's null check passes and the
        // gradient is set on creation.
        updateTabBackground();

        int height = ResHelper.getDimenInt(R.dimen.st_radio_channel_tab_height);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, height);
        tabLayout.setLayoutParams(params);
        return tabLayout;
    }

    private void setupCoordinatorLayout(Context context) {
        coordinatorLayout = new STCoordinatorLayout(context);
        addView(coordinatorLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // Headers are added top to bottom: history, status, then tab strip; only the tab strip is
        // added with the flag set to true.
        coordinatorLayout.addStickyView(createHistoryView(context), false);
        coordinatorLayout.addStickyView(createStatusView(context), false);
        coordinatorLayout.addStickyView(createTabLayout(context), true);
        coordinatorLayout.addContentView(createViewPager(context));

        coordinatorLayout.setStickyStateListener(new StickyStateAdapter() {
            @Override
            public void onStickyOpen() {
                // Monitoring is skipped only after a result has arrived; opening again before then
                // starts another monitor.
                if (spaceMonitored) return;
                SpaceMonitorUtils.monitor(viewPager, new SpaceMonitorUtils.OnMonitorResult() {
                    @Override
                    public void result(int spacePx, boolean fix) {
                        // The monitor's fix flag decides whether the coordinator layout's change
                        // is fixed; spacePx is not used.
                        coordinatorLayout.setChangeFixed(fix);
                        spaceMonitored = true;
                    }
                });
            }
        });

        // Runs after createViewPager has set the adapter, so the tab strip can read the pager's
        // pages.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void createCardShowListener() {
        cardShowListener = new TVBStatHelper.IGroupCardShowListener() {
            @Override
            public void onShow(int currentType, int minIndex, int maxIndex) {
                // Drops reports while the tab is hidden or from a page other than the current one;
                // for example, a report for page 2 while the pager shows page 1 is ignored.
                if (tabVisible && currentType == viewPager.getCurrentItem()) {
                    presenter.onItemShown(currentType, minIndex, maxIndex);
                }
            }

        };
    }

    private boolean isLoadingHidden() {
        // Counts as hidden when the view was never created or its visibility is INVISIBLE or GONE.
        return loadingView == null || loadingView.getVisibility() != VISIBLE;
    }

    private void reportCardsShown(final int position) {
        // Returns null when that page's list has not been created, in which case nothing is
        // reported and the play state is not re-synced.
        STTvbRecyclerViewBase recyclerViewByIndex = pagerAdapter.getRecyclerViewByIndex(position);
        if (recyclerViewByIndex != null) {
            LinearLayoutManager gridLayoutManager = recyclerViewByIndex.getGridLayoutManager();
            // LinearLayoutManager returns RecyclerView.NO_POSITION (-1) for both when no item is
            // laid out, and that value is passed on unchanged.
            int maxPos = gridLayoutManager.findLastVisibleItemPosition();
            int minPos = gridLayoutManager.findFirstVisibleItemPosition();
            cardShowListener.onShow(position, minPos, maxPos);
            // The adapter's play flag is re-synced 50 ms later, with isPlaying read at that time.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    updatePlayStateWhenSwitchTab();
                }
            }, 50);
        }
    }

    @Override
    public void updateChannels(List<STTVBStationGroup> channels) {
        pagerAdapter.setData(channels);
        pagerAdapter.notifyDataSetChanged();
        // A null channel list counts as size 0, so the offscreen limit stays unchanged.
        int size = channels != null ? channels.size() : 0;
        // The limit changes only for more than three groups with the fix enabled; for example,
        // five groups ask FixConfigUtils for the limit of 4.
        if (viewPager != null && size > 3 && FixConfigUtils.enableFixShown()) {
            viewPager.setOffscreenPageLimit(FixConfigUtils.getViewPageLimitCount(size - 1));
        }
    }

    @Override
    public void updateHistoryView(List<PlayItem> items, int productHistorySize, boolean isRetry) {
        historyView.setDatas(items, productHistorySize, isRetry);
    }

    @Override
    public void updatePlayStateView(PlayItem playingItem, int playingState, boolean autoPlay) {
        // The status header gets every state change, even when playingItem is null.
        statusView.setState(playingState, autoPlay);
        if (pagerAdapter != null) {
            // The adapter's play flag is true only for state 3, matching isPlaying.
            pagerAdapter.updatePlayState(playingState == 3);
        }
        // Without a playing item, the title and station sync are skipped.
        if (playingItem == null) return;
        String name = playingItem.name;
        String title;
        int type;
        // State 0 picks the recommend string with type 2, states 1 and 3 pick the listening string
        // with type 1, and any other state picks the history string with type 2. For example,
        // state 1 with name n gives the listening title for n and syncs that station with type 1.
        switch (playingState) {
            case 0:
                title = ResHelper.getString(R.string.st_feeds_media_broadcast_recommend, name);
                type = 2;
                break;
            case 1:
            case 3:
                title = ResHelper.getString(R.string.st_feeds_media_broadcast_listening, name);
                type = 1;
                break;
            default:
                title = ResHelper.getString(R.string.st_feeds_media_broadcast_history, name);
                type = 2;
                break;
        }
        statusView.setTitle(title);
        // The station matching the playing item, as found by the presenter, is synced into the
        // pager with the chosen type.
        pagerAdapter.syncData(presenter.findStation(playingItem), type);
    }

    void updatePlayStateWhenSwitchTab() {
        // Reads the live player state instead of a cached value, since it runs after a delay
        // following a page change.
        boolean isPlaying = isPlaying();
        if (pagerAdapter != null) {
            pagerAdapter.updatePlayState(isPlaying);
        }
    }

    private void updateTabBackground() {
        if (tabLayout != null) {
            Context context = getContext();
            // Five evenly spaced stops put the skin colour, with its alpha resource applied, at
            // the top and transparent at each other stop. The fade therefore ends a quarter of the
            // way down, and the rest of the strip stays transparent.
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{SkinColorUtils.getColor(context, R.color.skin_home_broadcast_channel_title_bg_start, R.integer.alpha_3), 0, 0, 0, 0});
            tabLayout.setBackgroundDrawable(gradientDrawable);
        }
    }
}
