/*
 * Builds and runs a TV content tab: a player with a multi-screen icon on top, a tab strip of
 * station groups, and a pager of station lists, all inside a sticky coordinator layout, acting as
 * the view half of the presenter created in bindPresenter. The player, tab strip and pager are
 * created only when fetchDataFinish first receives groups, so methods that use them without null
 * checks (scrollToTarget, fetchRecentRecordFinish, handleEvent) must not run before that; loading,
 * empty, error and offline views are created on first show. Player callbacks (updatePlayState,
 * updateLoadingState, updateHovState, updateMultiPlayState) push play status into the pager
 * adapter and decide whether the multi-screen icon may appear, using the shared playerActive flag.
 * Station switches arrive as event 1100 posted by autoPlay or as a local broadcast received while
 * attached, and both reach processCommand, which offers each command to the base class first and
 * then to the player widget.
 */
package com.alibaba.android.uc.business.tvstation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.base.stastistic.clientevent.TVBStatHelper;
import com.alibaba.android.uc.bizwidget.common.STCommonLoadingLayout;
import com.alibaba.android.uc.bizwidget.common.STCommonNetErrorView;
import com.alibaba.android.uc.bizwidget.common.STCommonNoContentView;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsChannelUiHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.AbstractContentTab;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.tvstation.tvb.SpaceMonitorUtils;
import com.alibaba.android.uc.business.tvstation.tvb.list.IPlayStateProvider;
import com.alibaba.android.uc.business.tvstation.tvb.list.STTvbRecyclerViewBase;
import com.alibaba.android.uc.business.tvstation.tvb.pager.STTvbPagerAdapter;
import com.alibaba.android.uc.business.tvstation.tvb.pager.STTvbTabLayout;
import com.alibaba.android.uc.business.tvstation.tvb.pager.STTvbViewPager;
import com.alibaba.android.uc.business.tvstation.tvb.view.STScreenCastView;
import com.alibaba.android.uc.business.tvstation.tvb.view.STTvbOfflineTipsView;
import com.alibaba.android.uc.business.tvstation.widget.STTvPlayerWidget;
import com.alibaba.android.uc.framework.core.environment.windowmanager.AbsWindow;
import com.alibaba.android.uc.framework.ui.widget.scroller.STCoordinatorLayout;
import com.alibaba.android.uc.framework.ui.widget.scroller.StickyStateAdapter;
import com.alibaba.android.uc.framework.ui.widget.viewpager.PageChangeListenerAdapter;
import com.alibaba.android.uc.service.dataservice.tvb.bean.STTVBStation;
import com.alibaba.android.uc.service.dataservice.tvb.bean.STTVBStationGroup;
import com.alibaba.android.uc.service.video.controller.multiscreen.MultiViewStateListener;
import com.alibaba.android.uc.service.video.controller.multiscreen.MultiWindowUtils;
import com.alibaba.android.uc.service.video.util.MultiScreenUtils;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.mediacore.state.PlayerStateData.PlayStatus;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.controller.state.PlayerExtendStateData.HoverStatus;
import com.calteno.open.video.controller.state.PlayerExtendStateData.MultiScreenPlayStatus;
import com.calteno.open.video.interfaces.IVideoProvider;
import com.calteno.open.video.multiscreen.util.MultiScreenUtil;

import java.util.List;
import java.util.Objects;

import unnamed.MultiDialogHelper;

/**
 * 电视台窗口
 */
public class STTvContentTab extends AbstractContentTab<ISTTvContentContract.ISTTvContentView,
        ISTTvContentContract.ISTTvContentPresenter> implements ISTTvContentContract.ISTTvContentView, IPlayStateProvider, MultiViewStateListener {

    /**
     * Each method and anonymous class reads its own static field of this kind first; when
     * AndroidInstantRuntime.support accepts it for the method's key, the arguments go to
     * ipc$dispatch, the dispatched result is returned where the method has one, and the body below
     * does not run.
     */
    private static transient IpChange $ipChange;

    /**
     * Log tag shared by the trace calls and the MultiWindowUtils debug logs in this class.
     */
    public static final String TAG = STTvContentTab.class.getSimpleName();

    /**
     * 来源为全屏-》切台
     */
    public static final String SOURCE_FULLSCREEN_SWITCH_STATION = "source_fullscreen_switch_station";

    /**
     * 切台广播
     */
    public static final String BROADCAST_ACTION_CHANGE_STATION = "action_change_station";

    /**
     * 广播参数,切换电台信息
     */
    public static final String BROADCAST_PARAMS_TVB_STATION = "params_tvb_station";

    /**
     * 广播参数,切换电台分组信息
     */
    public static final String BROADCAST_PARAMS_TVB_STATION_GROUP = "params_tvb_station_group";

    /**
     * 播放控件
     */
    private STTvPlayerWidget playerWidget;

    /**
     * 多窗的icon
     */
    private View multiScreenIcon;
    private boolean spaceMonitored; // 空间是否被监测
    private boolean playerActive = false; // 播放器是否处于活动状态
    /**
     * Set from isShown() in onEnterTab and cleared in onExitTab; the card-show listener passes
     * exposures on to the presenter only while this is true.
     */
    private boolean tabShowing;

    /**
     * 广播接收器
     */
    private BroadcastReceiver stationReceiver;

    /**
     * These view fields stay null until inflateContentView runs from the first fetchDataFinish;
     * the state views further down are created lazily by their show methods, which is why the hide
     * methods check them for null.
     */
    private STCoordinatorLayout coordinatorLayout;
    private STTvbTabLayout tabLayout;
    private STTvbViewPager viewPager;
    private View loadingView;
    private View emptyView;
    private LinearLayout errorView;
    private FrameLayout offlineTipsView;
    /**
     * Holds the station groups: findStationGroup searches its getData(), play status is pushed
     * into it, and getCurrentPlayState returns null while it is null.
     */
    private STTvbPagerAdapter pagerAdapter;

    public STTvContentTab(Context context, IObserver observer) {
        super(context, observer);
    }

    /**
     * Creates the pager, its adapter and a page listener; it runs only from inflateContentView and
     * assigns viewPager and pagerAdapter, which tabLayout.setupWithViewPager and most later
     * methods depend on.
     */
    private View createContentPager(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90521")) {
            return (View) ipChange.ipc$dispatch("90521", new Object[]{this, context});
        }
        viewPager = new STTvbViewPager(context);
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        viewPager.setLayoutParams(layoutParams);
        // The adapter starts with no data; groups arrive later through refresh in fetchDataFinish.
        // This tab is passed as the IPlayStateProvider, so the lists can ask isPlaying, and the
        // card-show listener is attached so visible-range reports from the lists reach
        // mGroupCardShowListener.
        pagerAdapter = new STTvbPagerAdapter(context, null, this, 1);
        pagerAdapter.setCardShowListener(mGroupCardShowListener);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new PageChangeListenerAdapter() {

            private static transient IpChange $ipChange;

            @Override
            public void onPageScrollStateChanged(int state) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "90514")) {
                    ipChange.ipc$dispatch("90514", new Object[]{this, state});
                } else if (playerWidget != null) {
                    // Dragging passes false and unregisters the rotation listener; idle and
                    // settling pass true and register it again, so screen rotation is ignored only
                    // while a finger is moving pages.
                    playerWidget.registerAndUnRegisterScreenRotateListener(state != ViewPager.SCROLL_STATE_DRAGGING); // 拖动时取消监听
                }
            }

            @Override
            public void onPageSelected(int position) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "90515")) {
                    ipChange.ipc$dispatch("90515", new Object[]{this, position});
                    return;
                }
                onTabPageSelected(position);
            }
        });
        return viewPager;
    }

    /**
     * Reads PlayStatus from the player's video provider, returning null unless the widget, its
     * provider and the pager adapter all exist. Callers such as updateLoadingState rely on a
     * non-null result to mean the adapter exists.
     */
    private PlayStatus getCurrentPlayState() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90531")) {
            return (PlayStatus) ipChange.ipc$dispatch("90531", new Object[]{this});
        }
        PlayStatus status = null;
        if( playerWidget != null && playerWidget.getVideoProvider() != null && pagerAdapter != null) {
            status = (PlayStatus) playerWidget.getVideoProvider().getState(PlayStatus.class);
        }
        return status;
    }

    /**
     * Stacks the player widget (full width, wrap height, GONE at first) and a cast icon in one
     * frame. The icon sits top-right with 8 dp margins and stays GONE until showMultiScreenView
     * decides it may show.
     */
    private View createPlayerView(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90522")) {
            return (View) ipChange.ipc$dispatch("90522", new Object[]{this, context});
        }
        FrameLayout frameLayout = new FrameLayout(context);
        playerWidget = new STTvPlayerWidget(context);
        playerWidget.setMultiViewStateListener(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        playerWidget.setLayoutParams(layoutParams);
        playerWidget.setVisibility(View.GONE);
        frameLayout.addView(playerWidget, layoutParams);

        STScreenCastView multiIcon = new STScreenCastView(context);
        FrameLayout.LayoutParams iconLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        iconLayoutParams.rightMargin = ResHelper.dpToPxI(8);
        iconLayoutParams.topMargin = ResHelper.dpToPxI(8);
        iconLayoutParams.gravity = Gravity.RIGHT;
        frameLayout.addView(multiIcon, iconLayoutParams);
        multiIcon.setVisibility(View.GONE);
        multiIcon.getIconView().setOnClickListener(new View.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(View v) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "90513")) {
                    ipChange.ipc$dispatch("90513", new Object[]{this, v});
                } else if (playerWidget != null) {
                    // The offset is the distance from the player's bottom edge to the bottom of
                    // the real screen; for example, a 2400 px screen with the player ending at 700
                    // px gives 1700 before MultiWindowUtils.fixWindowHeight adjusts it for the
                    // multi-screen window.
                    Rect rect = STFeedsChannelUiHelper.getRectOnScreen(playerWidget);
                    int bottomOffset = DisplayUtil.getScreenRealHeight(getContext(), true) - rect.bottom;
                    bottomOffset = MultiWindowUtils.fixWindowHeight(getContext(), bottomOffset);
                    playerWidget.showMultiScreenWindow(bottomOffset);
                }
            }
        });
        // Stored as a plain View; showMultiScreenView casts it back to STScreenCastView to toggle
        // the tips.
        multiScreenIcon = multiIcon;
        return frameLayout;
    }

    /**
     * Creates the group tab strip with four skin colour resources and a fixed height from the tab
     * layout dimension, full width.
     */
    private View createTabLayout(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90523")) {
            return (View) ipChange.ipc$dispatch("90523", new Object[]{this, context});
        }
        tabLayout = new STTvbTabLayout(context, new STTvbTabLayout.ColorConfig(
                R.color.skin_media_tv_itle_normal,
                R.color.skin_media_tv_title_select,
                R.color.skin_media_tv_title_select,
                R.color.skin_media_tv_select_line)
        );
        int height = ResHelper.getDimenInt(R.dimen.st_tv_channel_tab_layout_height);
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        tabLayout.setLayoutParams(layoutParams);
        return tabLayout;
    }

    /**
     * Builds the whole tab body once. The player frame and the tab strip are added as sticky views
     * in that order, the pager as content; the three create calls must run before
     * setupWithViewPager, which needs both tabLayout and viewPager assigned.
     */
    private void inflateContentView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90542")) {
            ipChange.ipc$dispatch("90542", new Object[]{this});
            return;
        }
        Context context = getContext();
        coordinatorLayout = new STCoordinatorLayout(context);
        addView(coordinatorLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        coordinatorLayout.addStickyView(createPlayerView(context), false);
        coordinatorLayout.addStickyView(createTabLayout(context), true);
        coordinatorLayout.addContentView(createContentPager(context));
        coordinatorLayout.setStickyStateListener(new StickyStateAdapter() {
            private static transient IpChange $ipChange;

            @Override
            public void onStickyOpen() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "90512")) {
                    ipChange.ipc$dispatch("90512", new Object[]{this});
                    return;
                }
                STFeedsTraceUtils.info(TAG, TOCTrackerMsgBean.builder().setMsg("onStickyOpen").build());
                // Command 53 goes through this class's processCommand, so the base class sees it
                // first and the player widget only if the base leaves it unhandled.
                processCommand(53, null, null);
                // spaceMonitored becomes true only inside the result callback, so if the sticky
                // view opens again before a result arrives, another monitor on the pager is
                // started.
                if (!spaceMonitored) {
                    SpaceMonitorUtils.monitor(viewPager, new SpaceMonitorUtils.OnMonitorResult() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void result(int negative, boolean fixed) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "90510")) {
                                ipChange.ipc$dispatch("90510", new Object[]{this, negative, fixed});
                                return;
                            }
                            // The fixed flag from the monitor is handed to the coordinator, and
                            // the flag stops later sticky openings from monitoring again.
                            coordinatorLayout.setChangeFixed(fixed);
                            spaceMonitored = true;
                        }
                    });
                }
            }

            @Override
            public void onStickyClose() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "90511")) {
                    ipChange.ipc$dispatch("90511", new Object[]{this});
                    return;
                }
                STFeedsTraceUtils.info(TAG, TOCTrackerMsgBean.builder().setMsg("onStickyClose").build());
                // Closing the sticky view sends command 52 through the same processCommand chain
                // as the open case.
                processCommand(52, null, null);
            }
        });
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Linear search of the group's items by id with Objects.equals; a null group, an empty id or
     * an empty item list returns null, and the first match wins if ids repeat.
     */
    private STTVBStation findStation(String stationId, STTVBStationGroup stationGroup) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90532")) {
            return (STTVBStation) ipChange.ipc$dispatch("90532", new Object[]{this, stationId, stationGroup});
        }
        List<STTVBStation> stations = stationGroup != null ? stationGroup.items : null;
        if (!TextUtils.isEmpty(stationId) && !CollectionUtil.isEmpty(stations)) {
            for (STTVBStation station : stations) {
                if (Objects.equals(station.id, stationId)) {
                    return station;
                }
            }
        }
        return null;
    }

    /**
     * Linear search of the adapter's current groups by groupId; it returns null when the adapter
     * does not exist yet, the id is empty or no group matches, and the first match wins on
     * duplicates.
     */
    private STTVBStationGroup findStationGroup(String groupId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90533")) {
            return (STTVBStationGroup) ipChange.ipc$dispatch("90533", new Object[]{this, groupId});
        }
        List<STTVBStationGroup> groups = pagerAdapter != null ? pagerAdapter.getData() : null;
        if (!TextUtils.isEmpty(groupId) && !CollectionUtil.isEmpty(groups)) {
            for (STTVBStationGroup group : groups) {
                if (Objects.equals(group.groupId, groupId)) {
                    return group;
                }
            }
        }
        return null;
    }

    /**
     * Only hides the icon; the multi-screen window itself is dismissed separately by the callers
     * that need it.
     */
    private void hideMultiScreenView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90540")) {
            ipChange.ipc$dispatch("90540", new Object[]{this});
            return;
        }

        MultiWindowUtils.debugLog(TAG, "hideMultiScreenView:");
        if (multiScreenIcon != null) {
            multiScreenIcon.setVisibility(View.GONE);
        }
    }

    /**
     * True only when the loading view has been created and is visible; the pull and refresh
     * methods use it to skip a new station load while one is shown.
     */
    private boolean isLoadingShowing() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90543")) {
            return (Boolean) ipChange.ipc$dispatch("90543", new Object[]{this});
        }
        return (loadingView != null && loadingView.getVisibility() == View.VISIBLE);
    }

    /**
     * Reports the visible card range of the selected page, then re-syncs play state. pagerAdapter
     * must exist; the method returns early when that page has no list yet or the list has no
     * layout manager.
     */
    private void onTabPageSelected(int position) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90552")) {
            ipChange.ipc$dispatch("90552", new Object[]{this, position});
            return;
        }

        STTvbRecyclerViewBase recyclerView = pagerAdapter.getRecyclerViewByIndex(position);
        if (recyclerView == null) {
            return;
        }
        LinearLayoutManager gridLayoutManager = recyclerView.getGridLayoutManager();
        if (gridLayoutManager == null) {
            return;
        }
        int endPosition = gridLayoutManager.findLastVisibleItemPosition();
        int startPosition = gridLayoutManager.findFirstVisibleItemPosition();
        // For example, page 2 showing rows 3 to 8 reports onShow(2, 3, 8); the play-state sync is
        // then posted 50 ms later rather than run at once.
        mGroupCardShowListener.onShow(position, startPosition, endPosition);

        // 延迟更新播放状态
        postDelayed(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "90517")) {
                    ipChange.ipc$dispatch("90517", new Object[]{this});
                    return;
                }
                updatePlayStateWhenSwitchTab();
            }
        }, 50);
    }


    /**
     * Posted 3000 ms after showMultiScreenView shows the tips and removed before each new post, so
     * the icon hides 3 s after the latest showing.
     */
    private final Runnable hideMultiScreenTask = new Runnable() {
        private static transient IpChange $ipChange;

        @Override
        public void run() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "90506")) {
                ipChange.ipc$dispatch("90506", new Object[]{this});
                return;
            }
            MultiWindowUtils.debugLog(TAG, "hideMultiScreenViewTask: run");
            hideMultiScreenView();
        }
    };

    /**
     * Receives visible-range reports from the adapter's lists and from onTabPageSelected; each is
     * logged, but only reports for the pager's current item while the tab is showing reach
     * presenter.onItemShown.
     */
    private TVBStatHelper.IGroupCardShowListener mGroupCardShowListener =
            new TVBStatHelper.IGroupCardShowListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onShow(int position, int start, int end) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "90516")) {
                        ipChange.ipc$dispatch("90516", new Object[]{this, position, start, end});
                        return;
                    }
                    STFeedsTraceUtils.info(TAG, TOCTrackerMsgBean.builder()
                            .setInvokeInfo("mGroupCardShowListener onShow()")
                            .addInvokeArgs("tabShowing", String.valueOf(tabShowing))
                            .addInvokeArgs("groupIndex", String.valueOf(position))
                            .addInvokeArgs("viewPagerItem",
                                    String.valueOf(viewPager != null ?
                                            viewPager.getCurrentItem() : -1))
                            .addInvokeArgs("startPos", String.valueOf(start))
                            .addInvokeArgs("endPos", String.valueOf(end))
                            .setMsg("分组卡片item准备显示")
                            .build());
                    // Reports for neighbouring pages that the pager builds off screen fail the
                    // position check and are dropped; viewPager is dereferenced here without a
                    // null check, so reports must come after inflation.
                    if (tabShowing && position == viewPager.getCurrentItem()) {
                        presenter.onItemShown(position, start, end);
                    }
                }
            };

    /**
     * 注册切台广播
     */
    private void registerStationReceiver() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90556")) {
            ipChange.ipc$dispatch("90556", new Object[]{this});
            return;
        }
        // A receiver left from an earlier attach is unregistered before a new one is made, so
        // repeated attaches do not leave two receivers handling each broadcast.
        if (stationReceiver != null) {
            LocalBroadcastManager.getInstance(DingtalkBase.getInstance()
                    .getApplication())
                    .unregisterReceiver(stationReceiver);
            stationReceiver = null;
        }

        stationReceiver = new BroadcastReceiver() {
            private static transient IpChange $ipChange;

            @Override
            public void onReceive(Context context, Intent intent) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "90509")) {
                    ipChange.ipc$dispatch("90509", new Object[]{this, context, intent});
                    return;
                }
                // A null intent is ignored; otherwise both extras are read as strings and may be
                // null.
                if (intent == null) {
                    return;
                }
                String stationId = intent.getStringExtra(BROADCAST_PARAMS_TVB_STATION);
                String groupId = intent.getStringExtra(BROADCAST_PARAMS_TVB_STATION_GROUP);
                STFeedsTraceUtils.info(TAG, TOCTrackerMsgBean.builder().setMsg("receive reset refresh channel time broadcast itemID = " + stationId + "groupId=" + groupId).build());
                // 切台
                STTVBStationGroup stationGroup = findStationGroup(groupId);
                // The group is looked up first and the station inside it; an unknown group yields
                // a null station, and the command below is still sent with whatever was found,
                // null included.
                STTVBStation station = findStation(stationId, stationGroup);
                EventParams params = EventParams.obtain()
                        .put(EventParamsKey.TvItemClickSource, SOURCE_FULLSCREEN_SWITCH_STATION)
                        .put(EventParamsKey.TvbItemData, station)
                        .put(EventParamsKey.TvbStationGroup, stationGroup);
                // Command 50 carries SOURCE_FULLSCREEN_SWITCH_STATION as its source; unlike the
                // event 1100 path it does not expand the sticky view or call
                // presenter.onStationSelected.
                processCommand(50, params, null);

                if (pagerAdapter != null) {
                    // The adapter syncs its lists to the received station, which may be null when
                    // the lookups failed.
                    pagerAdapter.syncData(station, 1);
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_ACTION_CHANGE_STATION);
        // Registered on the application-wide LocalBroadcastManager for
        // BROADCAST_ACTION_CHANGE_STATION only; onDetachedFromWindow unregisters it.
        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).registerReceiver(stationReceiver, intentFilter);
    }

    /**
     * Shows the icon only when the view exists and enableShowMultiScreenIcon passes; the tips
     * bubble follows MultiScreenUtils.enableShowTVMultiScreenTips.
     */
    private void showMultiScreenView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90563")) {
            ipChange.ipc$dispatch("90563", new Object[]{this});
            return;
        }

        MultiWindowUtils.debugLog(TAG, "showMultiScreenView:");
        if (multiScreenIcon != null && enableShowMultiScreenIcon()) {
            multiScreenIcon.setVisibility(View.VISIBLE);
            boolean showMultiTips = MultiScreenUtils.enableShowTVMultiScreenTips();
            ((STScreenCastView) multiScreenIcon).updateTipsVisible(showMultiTips);
            if (showMultiTips) {
                removeCallbacks(hideMultiScreenTask);
                // Removing the pending task before posting restarts the 3000 ms countdown on each
                // showing instead of queuing several hides.
                postDelayed(hideMultiScreenTask, 3000);
            }
        }
    }

    /**====== public methods ======**/
    @Override
    public ISTTvContentContract.ISTTvContentPresenter bindPresenter() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90519")) {
            return (ISTTvContentContract.ISTTvContentPresenter) ipChange
                    .ipc$dispatch("90519", new Object[]{this});
        }
        // A new presenter is created each time this is called, bound to this tab as its view.
        return new STTvContentPresenter(this);
    }

    /**
     * Posts after 50 ms an event 1100 carrying the station to this tab; handleEvent receives it,
     * and the params object is recycled right after sending.
     */
    @Override
    public void autoPlay(STTVBStation station) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90518")) {
            ipChange.ipc$dispatch("90518", new Object[]{this, station});
            return;
        }
        postDelayed(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "90508")) {
                    ipChange.ipc$dispatch("90508", new Object[]{this});
                    return;
                }
                EventParams.obtain()
                        .put(EventParamsKey.TvbItemData, station)
                        .send(1100, STTvContentTab.this)
                        .recycle();
            }
        }, 50);
    }

    /**
     * After the base class handles the change, stations are reloaded with false as the first flag
     * for the current channel id; mChannelItem is used here without a null check.
     */
    @Override
    public void broadcastDataSetChanged() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90520")) {
            ipChange.ipc$dispatch("90520", new Object[]{this});
            return;
        }
        super.broadcastDataSetChanged();
        presenter.loadStations(false, mChannelItem.id);
    }

    /**
     * Skipped while the loading view is visible or before a channel item exists; otherwise command
     * 56 is sent and stations are reloaded with true as the first flag. letListGoToTopAndRefresh
     * runs the same steps.
     */
    @Override
    public void delayToManualPull() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90524")) {
            ipChange.ipc$dispatch("90524", new Object[]{this});
            return;
        }
        if (!isLoadingShowing() && mChannelItem != null) {
            processCommand(56, null, null);
            presenter.loadStations(true, mChannelItem.id);
        }
    }

    /**
     * After the base teardown all child views are removed, including the coordinator and any state
     * views, but the fields still reference them.
     */
    @Override
    public void destroyTabView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90525")) {
            ipChange.ipc$dispatch("90525", new Object[]{this});
            return;
        }
        super.destroyTabView();
        removeAllViews();
    }

    /**
     * Claims the touch when its raw screen point falls inside the pager or the tab strip; for
     * example, a touch at (500, 900) with the pager spanning y 800 to 2000 returns true. Touches
     * on the player area return false.
     */
    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean determineTouchEventPriority(MotionEvent ev) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90526")) {
            return (Boolean) ipChange.ipc$dispatch("90526", new Object[]{this, ev});
        }
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();

        // 区块1：分组滑动区域
        Rect rect = STFeedsChannelUiHelper.getRectOnScreen(viewPager);
        if (rect.contains(x, y)) {
            return true;
        }

        // 区块2：Tab区域
        rect = STFeedsChannelUiHelper.getRectOnScreen(tabLayout);
        if (rect.contains(x, y)) {
            return true;
        }
        return false;
    }

    // 是否能显示多窗的Icon
    boolean enableShowMultiScreenIcon() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90527")) {
            return (Boolean) ipChange.ipc$dispatch("90527", new Object[]{this});
        }
        // The icon is allowed only after a Playing state set playerActive, when the provider is
        // not already in a multi-screen video environment, has not reported MultiScreenError, and
        // MultiScreenUtils.miniLiveScreenTVEnable accepts it; a missing widget or provider also
        // returns false.
        if (!playerActive) {
            return false;
        }
        if (playerWidget != null && playerWidget.getVideoProvider() != null) {
            IVideoProvider videoProvider = playerWidget.getVideoProvider();
            boolean multiScreenWithVideoEnv = MultiScreenUtil.isInMultiScreenWithVideoEnv(videoProvider
                    .getVideoEnv());
            if (multiScreenWithVideoEnv) {
                return false;
            }
            boolean isMulitError = videoProvider.getState(PlayerExtendStateData.MultiScreenPlayStatus.class) ==
                    PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenError;
            if (isMulitError) {
                return false;
            }
            return MultiScreenUtils.miniLiveScreenTVEnable(videoProvider);
        }
        return false;
    }

    /**
     * The first call with no adapter inflates the content views, so later calls only refresh the
     * adapter with the new groups, which may be null.
     */
    @Override
    public void fetchDataFinish(List<STTVBStationGroup> groups) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90528")) {
            ipChange.ipc$dispatch("90528", new Object[]{this, groups});
            return;
        }
        if (pagerAdapter == null) {
            STFeedsTraceUtils.info(TAG, TOCTrackerMsgBean.builder()
                    .setInvokeInfo("fetchDataFinish()")
                    .setMsg("adapter为空 准备初始化view")
                    .build());
            inflateContentView();
        }
        STFeedsTraceUtils.info(TAG, TOCTrackerMsgBean.builder()
                .setInvokeInfo("fetchDataFinish()")
                .setMsg("准备adapter刷新数据")
                .build());
        pagerAdapter.refresh(groups);

        int groupCount = groups != null ? groups.size() : 0;
        // The off-screen page limit changes only with more than three groups and the
        // FixConfigUtils switch on; for 5 groups, FixConfigUtils.getViewPageLimitCount receives 4
        // and its result becomes the limit.
        if (viewPager != null && groupCount > 3 && FixConfigUtils.enableFixShown()) {
            int offscreenPage = FixConfigUtils.getViewPageLimitCount(groupCount - 1);
            viewPager.setOffscreenPageLimit(offscreenPage);
        }
    }

    /**
     * A null record is only logged. Otherwise the player and the adapter are both synced to it,
     * with the group found by the record's groupId, so the content views must already be inflated.
     */
    @Override
    public void fetchRecentRecordFinish(STTVBStation lastStation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90529")) {
            ipChange.ipc$dispatch("90529", new Object[]{this, lastStation});
            return;
        }
        if (lastStation == null) {
            STFeedsTraceUtils.info(TAG, TOCTrackerMsgBean.builder()
                    .setInvokeInfo("fetchRecentRecordFinish()")
                    .setMsg("最近记录数据为空").build());
            return;
        }
        playerWidget.syncRecentRecord(lastStation, findStationGroup(lastStation.groupId));
        pagerAdapter.syncRecentRecord(lastStation);
    }

    /**
     * Returns the channel item held by the base class, which may be null before one is set.
     */
    @Override
    public ChannelItem getChannelItem() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90530")) {
            return (ChannelItem) ipChange.ipc$dispatch("90530", new Object[]{this});
        }
        return mChannelItem;
    }

    /**
     * Only event 1100 is handled: the sticky player is expanded, the presenter is told the
     * selected station, and the same params are passed on as command 50. Any other id returns
     * false.
     */
    @Override
    public boolean handleEvent(int eventId, EventParams extra, EventParams sender) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90534")) {
            return (Boolean) ipChange
                    .ipc$dispatch("90534", new Object[]{this, eventId, extra, sender});
        }
        boolean handled = false;
        switch (eventId) {
            case 1100:
                coordinatorLayout.expandStickyView();
                STTVBStation station = (STTVBStation) extra.get(EventParamsKey.TvbItemData);
                presenter.onStationSelected(station);
                processCommand(50, extra, sender);
                handled = true;
                break;
        }
        return handled;
    }

    /**
     * Always reports true for this tab.
     */
    @Override
    public boolean hasDataFetchedWhenAttach() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90535")) {
            return (Boolean) ipChange.ipc$dispatch("90535", new Object[]{this});
        }
        return true;
    }

    /**
     * Hides the whole coordinator if it exists, hides the multi-screen icon and dismisses the TV
     * multi-screen window.
     */
    @Override
    public void hideContent() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90536")) {
            ipChange.ipc$dispatch("90536", new Object[]{this});
            return;
        }
        if (coordinatorLayout != null) {
            coordinatorLayout.setVisibility(View.GONE);
        }

        // 隐藏多窗的icon
        hideMultiScreenView();
        MultiWindowUtils.dismissMultiWindow(MultiWindowUtils.TV_WINDOW_TAG);
    }

    /**
     * Does nothing when showEmptyView has never created the view.
     */
    @Override
    public void hideEmptyView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90537")) {
            ipChange.ipc$dispatch("90537", new Object[]{this});
            return;
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when showErrorView has never created the view.
     */
    @Override
    public void hideErrorView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90538")) {
            ipChange.ipc$dispatch("90538", new Object[]{this});
            return;
        }
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when showLoading has never created the view.
     */
    @Override
    public void hideLoading() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90539")) {
            ipChange.ipc$dispatch("90539", new Object[]{this});
            return;
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when showOfflineTips has never created the view.
     */
    @Override
    public void hideOfflineTips() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90541")) {
            ipChange.ipc$dispatch("90541", new Object[]{this});
            return;
        }
        if (offlineTipsView != null) {
            offlineTipsView.setVisibility(View.GONE);
        }
    }

    /**
     * Any missing widget, provider or adapter gives a null state here, which counts as not
     * playing.
     */
    @Override
    public boolean isPlaying() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90544")) {
            return (Boolean) ipChange.ipc$dispatch("90544", new Object[]{this});
        }
        return getCurrentPlayState() == PlayStatus.Playing;
    }

    /**
     * The source argument is not used; the steps match delayToManualPull.
     */
    @Override
    public void letListGoToTopAndRefresh(int source) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90545")) {
            ipChange.ipc$dispatch("90545", new Object[]{this, source});
            return;
        }

        if (!isLoadingShowing() && mChannelItem != null) {
            processCommand(56, null, null);
            presenter.loadStations(true, mChannelItem.id);
        }
    }

    /**
     * The station receiver is registered on every attach; registerStationReceiver drops any
     * earlier one first.
     */
    @Override
    protected void onAttachedToWindow() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90546")) {
            ipChange.ipc$dispatch("90546", new Object[]{this});
            return;
        }
        super.onAttachedToWindow();
        registerStationReceiver();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90547")) {
            ipChange.ipc$dispatch("90547", new Object[]{this, newConfig});
            return;
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Unregisters the station receiver and turns off the screen-rotation listener when the tab
     * leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90548")) {
            ipChange.ipc$dispatch("90548", new Object[]{this});
            return;
        }
        super.onDetachedFromWindow();
        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).unregisterReceiver(stationReceiver);
        if (playerWidget != null) {
            playerWidget.registerAndUnRegisterScreenRotateListener(false); // 从显示部分被删除的时候需要注销监听
        }
    }

    /**
     * Rotation is listened for only while not dragging, matching the pager's own drag handling.
     */
    @Override
    public void onDraging(boolean draging) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90549")) {
            ipChange.ipc$dispatch("90549", new Object[]{this, draging});
            return;
        }
        super.onDraging(draging);
        if (playerWidget != null) {
            playerWidget.registerAndUnRegisterScreenRotateListener(!draging);
        }
    }

    /**
     * tabShowing is read from isShown() after the base enter logic, then command 54 is sent; if
     * content is inflated the current page is treated as newly selected, which reports its visible
     * cards and re-syncs play state.
     */
    @Override
    public void onEnterTab() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90550")) {
            ipChange.ipc$dispatch("90550", new Object[]{this});
            return;
        }
        super.onEnterTab();
        tabShowing = isShown();
        processCommand(54, null, null);
        //当进入窗口之后，显示当前页数据
        if (viewPager != null) {
            onTabPageSelected(viewPager.getCurrentItem());
        }
    }

    /**
     * Clears tabShowing before sending command 55 so no more card exposures reach the presenter,
     * then lets the presenter react, hides the icon and dismisses the TV multi-screen window.
     */
    @Override
    public void onExitTab(boolean silent) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90551")) {
            ipChange.ipc$dispatch("90551", new Object[]{this, silent});
            return;
        }
        super.onExitTab(silent);
        tabShowing = false;

        processCommand(55, null, null);

        presenter.onExitTab();

        // 退出时，隐藏多窗的icon
        hideMultiScreenView();
        MultiWindowUtils.dismissMultiWindow(MultiWindowUtils.TV_WINDOW_TAG);
    }

    /**
     * Turns off the rotation listener at the start of a tab change; onDraging and the pager idle
     * state turn it back on.
     */
    @Override
    public void onTabChangeStart() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90553")) {
            ipChange.ipc$dispatch("90553", new Object[]{this});
            return;
        }
        if (playerWidget != null) {
            playerWidget.registerAndUnRegisterScreenRotateListener(false); // 切换开始时取消监听
        }
    }

    /**
     * Only the status byte is passed on to the player widget; the window itself is not used.
     */
    @Override
    public void onWindowStateChange(AbsWindow window, byte windowStatus) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90554")) {
            ipChange.ipc$dispatch("90554", new Object[]{this, window, windowStatus});
            return;
        }
        if (playerWidget != null) {
            playerWidget.onWindowStateChange(windowStatus);
        }
    }

    /**
     * The base class gets each command first; the player widget is asked only when the base did
     * not handle it and the widget exists.
     */
    @Override
    public boolean processCommand(int eventId, EventParams extra, EventParams sender) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90555")) {
            return (Boolean) ipChange
                    .ipc$dispatch("90555", new Object[]{this, eventId, extra, sender});
        }
        boolean handled = super.processCommand(eventId, extra, sender);
        if (!handled && playerWidget != null) {
            handled = playerWidget.processCommand(eventId, extra, sender);
        }
        return handled;
    }

    /**
     * Animates the pager to the group, then after 500 ms moves the tab indicator and scrolls that
     * group's list to the row. It assumes the content is inflated and that the adapter already has
     * a list for groupPosition.
     */
    @Override
    public void scrollToTarget(final int groupPosition, final int position) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90557")) {
            ipChange.ipc$dispatch("90557", new Object[]{this, groupPosition, position});
            return;
        }
        viewPager.getCurrentItem();
        viewPager.setCurrentItem(groupPosition, true);
        final STTvbRecyclerViewBase recyclerView = pagerAdapter.getRecyclerViewByIndex(groupPosition);
        recyclerView.postDelayed(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "90507")) {
                    ipChange.ipc$dispatch("90507", new Object[]{this});
                    return;
                }
                tabLayout.setScrollPosition(groupPosition, 0, true);
                recyclerView.scrollToPosition(position);
            }
        }, 500);
    }

    /**
     * The extras go to the base class first and then to the presenter.
     */
    @Override
    public void setBundleExtra(Bundle exparams) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90558")) {
            ipChange.ipc$dispatch("90558", new Object[]{this, exparams});
            return;
        }
        super.setBundleExtra(exparams);
        presenter.setBundleExtra(exparams);
    }

    /**
     * Makes the coordinator visible if it exists; the state views are left as they are.
     */
    @Override
    public void showContent() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90559")) {
            ipChange.ipc$dispatch("90559", new Object[]{this});
            return;
        }
        if (coordinatorLayout != null) {
            coordinatorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Created once, centered, and added on top of the tab's other children; later calls only make
     * it visible again.
     */
    @Override
    public void showEmptyView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90560")) {
            ipChange.ipc$dispatch("90560", new Object[]{this});
            return;
        }
        if (emptyView == null) {
            emptyView = new STCommonNoContentView(getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            emptyView.setLayoutParams(layoutParams);
            addView(emptyView);
        }
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * The listener is attached only when the view is first created, so later calls keep the first
     * listener and ignore the one passed.
     */
    @Override
    public void showErrorView(View.OnClickListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90561")) {
            ipChange.ipc$dispatch("90561", new Object[]{this, listener});
            return;
        }
        if (errorView == null) {
            errorView = new STCommonNetErrorView(getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            errorView.setLayoutParams(layoutParams);
            errorView.setOnClickListener(listener);
            addView(errorView);
        }
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Created once, centered, on top of the content; isLoadingShowing checks its visibility.
     */
    @Override
    public void showLoading() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90562")) {
            ipChange.ipc$dispatch("90562", new Object[]{this});
            return;
        }
        if (loadingView == null) {
            loadingView = new STCommonLoadingLayout(getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            loadingView.setLayoutParams(layoutParams);
            addView(loadingView);
        }
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * The tips text is set only when the view is first created; later calls show the same view
     * with the first text.
     */
    @Override
    public void showOfflineTips(String offlineText) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90564")) {
            ipChange.ipc$dispatch("90564", new Object[]{this, offlineText});
            return;
        }
        if (offlineTipsView == null) {
            offlineTipsView = new STTvbOfflineTipsView(getContext(), this);
            ((STTvbOfflineTipsView) offlineTipsView).setTips(offlineText);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            addView(offlineTipsView, layoutParams);
        }
        offlineTipsView.setVisibility(View.VISIBLE);
    }

    /**
     * HoverOn tries to show the icon, still subject to enableShowMultiScreenIcon; every other
     * hover status, null included, hides it.
     */
    @Override
    public void updateHovState(PlayerExtendStateData.HoverStatus hoverStatus) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90565")) {
            ipChange.ipc$dispatch("90565", new Object[]{this, hoverStatus});
            return;
        }
        MultiWindowUtils.debugLog(TAG, "STHoverStateChange: hoverStatus = " + hoverStatus);

        boolean hover = hoverStatus == HoverStatus.HoverOn;
        if (hover) {
            showMultiScreenView();
        } else {
            hideMultiScreenView();
        }
    }


    /**
     * While the player is loading, the lists show the paused state; when loading ends, they take
     * the player's current state if one can be read.
     */
    @Override
    public void updateLoadingState(boolean loading) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90566")) {
            ipChange.ipc$dispatch("90566", new Object[]{this, loading});
            return;
        }

        MultiWindowUtils.debugLog(TAG, "STPlayLoadingStateChange: loading = " + loading);
        if (loading) {
            // loading时按暂停状态展示
            if (pagerAdapter != null) {
                pagerAdapter.updatePlayState(PlayStatus.Paused);
            }
        } else {
            // 加载结束后同步播放器当前状态
            PlayStatus currentState = getCurrentPlayState();
            // A non-null state means getCurrentPlayState found the adapter, so it can be used here
            // without another check.
            if (currentState != null) {
                pagerAdapter.updatePlayState(currentState);
            }
        }
    }

    /**
     * Stop and Destroy leave the icon and window untouched; every other multi-screen status hides
     * the icon and dismisses the TV multi-screen window.
     */
    @Override
    public void updateMultiPlayState(PlayerExtendStateData.MultiScreenPlayStatus multiScreenPlayStatus) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90567")) {
            ipChange.ipc$dispatch("90567", new Object[]{this, multiScreenPlayStatus});
            return;
        }

        MultiWindowUtils.debugLog(TAG, "STMultiScreenStateChange: status = " + multiScreenPlayStatus);
        if (multiScreenPlayStatus == MultiScreenPlayStatus.MultiScreenStop || multiScreenPlayStatus == MultiScreenPlayStatus
                .MultiScreenDestroy) {
        } else {
            hideMultiScreenView();
            MultiWindowUtils.dismissMultiWindow(MultiWindowUtils.TV_WINDOW_TAG);
        }
    }

    /**
     * Each state is pushed to the adapter. Playing enables the multi-screen icon through
     * playerActive; Error disables it, hides the icon and closes the window; other states leave
     * playerActive unchanged.
     */
    @Override
    public void updatePlayState(PlayStatus state) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90568")) {
            ipChange.ipc$dispatch("90568", new Object[]{this, state});
            return;
        }

        MultiWindowUtils.debugLog(TAG, "STPlayStateChange: state = " + state);
        if (pagerAdapter != null) {
            pagerAdapter.updatePlayState(state);
        }
        if (state == PlayStatus.Playing) {
            playerActive = true;
        } else if (state == PlayStatus.Error) {
            playerActive = false;
            hideMultiScreenView();
            MultiWindowUtils.dismissMultiWindow(MultiWindowUtils.TV_WINDOW_TAG);
        } else if (state == PlayStatus.Stopped) {
        }
    }

    void updatePlayStateWhenSwitchTab() { // 切换分组或进入窗口时，都需要更新状态
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90569")) {
            ipChange.ipc$dispatch("90569", new Object[]{this});
            return;
        }
        // Reads the player state at the moment the delayed task runs and pushes it to the adapter
        // so the newly shown page marks the playing station; nothing is pushed when no state can
        // be read.
        PlayStatus playState = getCurrentPlayState();
        if (playState != null && pagerAdapter != null) {
            pagerAdapter.updatePlayState(playState);
        }
    }

    /**
     * Delegates straight to MultiDialogHelper with this tab.
     */
    @Override
    public void showMultiDialog() {
        MultiDialogHelper.showMultiDialog(this);
    }
}
