/*
 * Hosts the ding tab screen. It has a horizontal filter tab strip, a sub-filter title bar with a
 * drop-down, and three child fragments (ding list, calendar and study feed), of which refreshTabs
 * shows one at a time. onCreateView builds the DingFilterManager and adds the children.
 * onActivityCreated registers a local broadcast receiver, starts data sync and, after layout, adds
 * a floating create menu to the activity's content view. Tab changes flow through the manager's
 * listener into refreshTabs, which toggles containers, switches the list filter and redraws the
 * sub-filter bar from the index stored per filter type in Preferences.
 */
package com.alibaba.android.ding.v2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.calendar.base.interfaces.CalendarFragment;
import com.alibaba.android.calendar.base.interfaces.CalendarInterface;
import com.alibaba.android.calendar.base.interfaces.ScheduleCreateModel;
import com.alibaba.android.ding.base.objects.DingCreateInfo;
import com.alibaba.android.ding.base.objects.DingTabFragment;
import com.alibaba.android.ding.base.objects.ObjectDing;
import com.alibaba.android.ding.widget.DingFilterManager;
import com.alibaba.android.ding.widget.DingTabActionBar;
import com.alibaba.android.ding.widget.OvalBgAnimationView;
import com.alibaba.android.ding.widget.floatingmenu.DingFloatingActionButton;
import com.alibaba.android.ding.widget.floatingmenu.DingFloatingActionMenu;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import androidx.fragment.app.Fragment;
import com.alibaba.android.ucfeeds.base.UCFeedsInterface;

import java.util.Calendar;
import java.util.List;

import unnamed.ActivityUtils;
import unnamed.CalendarHelper;
import unnamed.DingDataManager;
import unnamed.DingNavigator;
import unnamed.DingService;
import unnamed.ListScroller;
import unnamed.Preferences;
import unnamed.R;
import unnamed.RedDotManager;
import unnamed.StringUtils;
import unnamed.SubFilterAdapter;
import unnamed.SubFilterDropDown;
import unnamed.SubFilterDropDown$1;
import unnamed.SubFilterListener;
import unnamed.TrackingUtil;

public class DingTabFragmentImplV2 extends DingTabFragment {
    /**
     * Prefix of the Preferences key for the selected sub-filter index; getSubFilterKey adds the
     * filter type so each filter type keeps its own index.
     */
    private static final String KEY_SUB_FILTER_DING_SELECTED_INDEX = "pref_key_sub_filter_ding_selected_index";
    
    private DingTabActionBar actionBar;

    private View rootView, noticeView,todayTipView;

    private HorizontalScrollView filterTabLayout;
    
    /**
     * Owns the tab strip and the current tab. It is null until onCreateView, and applyVisibility
     * and refreshTabs return early while it is null.
     */
    DingFilterManager filterManager;

    private LinearLayout subFilterContainer;
    private TextView subFilterTitle;
    private IconFontTextView subFilterArrow;
    private SubFilterDropDown subFilterDropDown;
    private FrameLayout contentLayout;

    private DingListFragmentImplV2 dingListFragment;
    private CalendarFragment calendarFragment;
    /**
     * Feed fragment obtained from UCFeedsInterface; its container is visible only while the study
     * tab is current.
     */
    private Fragment studyFragment;
    private FrameLayout dingContainer;
    private FrameLayout calendarContainer;
    private FrameLayout studyContainer;

    /**
     * The menu and its holder view are created in the runnable posted from onActivityCreated and
     * added to the activity's content layout, so both stay null until then and are nulled again in
     * onDestroyView.
     */
    private DingFloatingActionMenu floatingMenu;
    private View fabView;
    
    private BroadcastReceiver filterReceiver;
    /**
     * Cached top offset for the drop-down, filled by getSubFilterDropDownTopMargin; zero means it
     * is recomputed on the next call.
     */
    private int subFilterDropDownTopMargin;

    /**
     * Set on the tab strip and the sub-filter bar. While the drop-down is showing, a touch there
     * closes it, resets the arrow and returns true to consume the event, so that touch goes no
     * further; otherwise the view handles the touch normally.
     */
    private View.OnTouchListener dismissTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (isSubFilterDropDownShown()) {
                if (isSubFilterDropDownShown()) {
                    subFilterDropDown.dismiss();
                }
                updateArrowIcon(false);
                return true;
            }

            return false;
        }

    };

    /**
     * Receives picks and dismissals from the drop-down adapter.
     */
    private SubFilterListener subFilterListener = new SubFilterListener() {

        @Override
        public void onSubFilterSelected(int selectedIndex) {
            int currentFilter = filterManager.getCurrentFilterType();
            String key = getSubFilterKey(currentFilter);
            // Only a changed index is stored and triggers refreshTabs, so picking the current
            // entry again just closes the drop-down.
            if (selectedIndex != Preferences.getInt(key, 0)) {
                Preferences.putInt(key, selectedIndex);
                refreshTabs();
            }

            if (subFilterDropDown != null) {
                subFilterDropDown.dismiss();
            }

            updateArrowIcon(false);
            
            // Tracking events depend on the filter type; 7, 3 and 5 are the types refreshTabs
            // passes to the list for the ding, task and meeting tabs. For type 3, index 3 is
            // tracked as received and index 4 as cc.
            if (currentFilter == 7) {
                if (selectedIndex == 0) {
                    TrackingUtil.trackEvent("ding_tab_ding_all");
                } else if (selectedIndex == 1) {
                    TrackingUtil.trackEvent("ding_tab_ding_sent");
                } else if (selectedIndex == 2) {
                    TrackingUtil.trackEvent("ding_tab_ding_received");
                }
            } else if (currentFilter == 3) {
                if (selectedIndex == 0) {
                    TrackingUtil.trackEvent("ding_tab_deadline_unfinished");
                } else if (selectedIndex == 1) {
                    TrackingUtil.trackEvent("ding_tab_deadline_finished");
                } else if (selectedIndex == 2) {
                    TrackingUtil.trackEvent("ding_tab_deadline_sent");
                } else if (selectedIndex == 4) {
                    TrackingUtil.trackEvent("ding_tab_deadline_cc");
                } else if (selectedIndex == 3) {
                    TrackingUtil.trackEvent("ding_tab_deadline_received");
                }
            } else if (currentFilter == 5) {
                if (selectedIndex == 0) {
                    TrackingUtil.trackEvent("ding_tab_meeting_notended");
                } else if (selectedIndex == 1) {
                    TrackingUtil.trackEvent("ding_tab_meeting_ended");
                } else if (selectedIndex == 2) {
                    TrackingUtil.trackEvent("ding_tab_meeting_sent");
                } else if (selectedIndex == 3) {
                    TrackingUtil.trackEvent("ding_tab_meeting_summary");
                }
            }
        }

        @Override
        public void onDismiss() {
            if (subFilterDropDown != null) {
                subFilterDropDown.dismiss();
            }
            updateArrowIcon(false);
        }

    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        applyVisibility(isVisibleToUser);
    }

    /**
     * Called from setUserVisibleHint and from the posted runnable. It does nothing before
     * onCreateView, wires the action bar and today tip into the children, then forwards the hint,
     * shows or hides the floating button, and refreshes when visible.
     */
    private void applyVisibility(boolean isVisibleToUser) {
        if (null == filterManager) {
            return;
        }
        if (dingListFragment.titleBar == null) {
            dingListFragment.initTitleViews(actionBar);
        }
        
        calendarFragment.setCalendarView(actionBar);
        calendarFragment.setTipsView(todayTipView);

        // Only the child for the current tab gets the new hint; the other two keep theirs.
        if (filterManager.isCalendarTab()) {
            calendarFragment.setUserVisibleHint(isVisibleToUser);
        } else if (filterManager.isStudyTab()){
            studyFragment.setUserVisibleHint(isVisibleToUser);
        } else {
            dingListFragment.setUserVisibleHint(isVisibleToUser);
        }
        if (fabView != null) {
            fabView.setVisibility(isVisibleToUser ? View.VISIBLE : View.GONE);
        }
        // Hiding the tab also closes an open create menu, so it is not left open when the user
        // returns.
        if (!isVisibleToUser && floatingMenu != null) {
            floatingMenu.close(false);
        }
        
        // Refreshing on each show re-applies container visibility and the sub-filter title from
        // Preferences, which a broadcast may have changed meanwhile.
        if (isVisibleToUser) {
            refreshTabs();
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.ding_fragment_ding_tab_v2;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the container's layout params are not applied to the root
        // here.
        rootView = inflater.inflate(getLayoutId(), null);
        noticeView = rootView.findViewById(R.id.rl_notice);
        noticeView.setVisibility(View.GONE);
        
        filterTabLayout = (HorizontalScrollView) rootView.findViewById(R.id.ding_filter_tab_layout);
        // A recreated view replaces the filter manager, so the old manager's red-dot observer is
        // unregistered first and does not keep receiving updates.
        if (filterManager != null) {
            RedDotManager.getInstance().unregisterObserver(filterManager.observer);
        }
        filterManager = new DingFilterManager(filterTabLayout);
        // On every tab change, exactly one child gets a true visibility hint: calendar, study, or
        // otherwise the ding list.
        filterManager.listener = new DingFilterManager.TabSelectionListener() {
            @Override
            public void onSelectionChanged() {
                calendarFragment.setUserVisibleHint(filterManager.isCalendarTab());
                studyFragment.setUserVisibleHint(filterManager.isStudyTab());
                dingListFragment.setUserVisibleHint(!(filterManager.isCalendarTab()||filterManager.isStudyTab()));
                refreshTabs();
            }
        };
        filterManager.rebuildTabs();
        filterTabLayout.setOnTouchListener(dismissTouchListener);
        
        subFilterContainer = (LinearLayout) rootView.findViewById(R.id.ll_sub_filter_title_container);
        subFilterTitle = (TextView) rootView.findViewById(R.id.tv_sub_filter_title);
        subFilterArrow = (IconFontTextView) rootView.findViewById(R.id.iv_sub_filter_arrow);
        // Clicking the bar toggles the drop-down. Before opening it, the list is taken out of
        // choose mode.
        subFilterContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSubFilterDropDownShown()) {
                    subFilterDropDown.dismiss();
                } else {
                    if (null != dingListFragment) {
                        dingListFragment.exitChooseMode();
                    }
                    showSubFilterDropDown();
                }
            }
        });
        
        subFilterContainer.setOnTouchListener(dismissTouchListener);
        
        todayTipView = rootView.findViewById(R.id.icl_today_tip);
        dingContainer = (FrameLayout) rootView.findViewById(R.id.fl_ding);
        calendarContainer = (FrameLayout) rootView.findViewById(R.id.fl_calendar);
        studyContainer = (FrameLayout) rootView.findViewById(R.id.fl_study);
        
        // All three children are added at once, each into its own container, and refreshTabs later
        // shows only one container. The study and calendar fragments receive this fragment's
        // arguments.
        dingListFragment = new DingListFragmentImplV2();
        studyFragment = UCFeedsInterface.getInstance().getNewsFragment(getActivity());
        calendarFragment = CalendarInterface.getInstance().createCalendarFragment();
        studyFragment.setArguments(getArguments());
        calendarFragment.setArguments(getArguments());

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.fl_ding, dingListFragment);
        transaction.add(R.id.fl_calendar, calendarFragment);
        transaction.add(R.id.fl_study, studyFragment);
        // commitAllowingStateLoss lets the commit go through even after the activity state was
        // saved; such a commit is not part of the saved state.
        transaction.commitAllowingStateLoss();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The receiver is created and registered only once; onDestroy unregisters it and nulls the
        // field.
        if (null == filterReceiver) {
            filterReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if ("com.workapp.ding.filter.change".equals(intent.getAction())) {
                        filterManager.selectFilter(3);
                    } else if ("action_set_current_filter".equals(intent.getAction())) {
                        // A missing extra defaults to filter 7. That filter's sub-filter index is
                        // reset to 0 and the bar redrawn before the tab is selected, so the tab
                        // opens on its first sub-filter.
                        int filter = intent.getIntExtra("key_set_current_filter", 7);
                        String key = getSubFilterKey(filter);
                        Preferences.putInt(key, 0);
                        updateSubFilterBar();
                        filterManager.selectFilter(filter);
                    } else if ("action_set_current_ding_study_show".equals(intent.getAction())){
                        DingFilterManager manager = filterManager;
                        // the study tab is always inserted as the first tab
                        if (manager.tabModels.get(0).tabIndex != DingFilterManager.DING_TAB_INDEX.STUDY) {
                            // The study tab is inserted at position 0 and the strip rebuilt only
                            // if it is not already first, so repeated broadcasts add it just once.
                            manager.tabModels.add(0, manager.new TabModel(DingFilterManager.DING_TAB_INDEX.STUDY, R.string.dt_ding_filter_new_study));
                            manager.rebuildTabs();
                        }
                    }
                }
            };

            IntentFilter filter = new IntentFilter();
            filter.addAction("com.workapp.ding.filter.change");
            filter.addAction("action_set_current_filter");
            filter.addAction("action_set_current_ding_study_show");
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(filterReceiver, filter);
        }

        // The service is initialised and synced on every activity creation, then the data manager
        // loads.
        DingService.getInstance().init();
        DingService.getInstance().sync();
        DingDataManager.getInstance().load();

        // Posted so it runs once the view is attached, when the activity window and its content
        // layout can be looked up.
        rootView.post(new Runnable() {
            
            @Override
            public void run() {
                // The floating button is added to the activity's content layout rather than to
                // this fragment's view, so it floats above every tab and must be removed by hand
                // in onDestroyView.
                if (null != getActivity() && null != getActivity().getWindow() && null != getActivity().getWindow().getDecorView()) {
                    contentLayout = (FrameLayout) getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
                    fabView = LayoutInflater.from(getContext()).inflate(R.layout.ding_ll_fab, contentLayout, false);
                    OvalBgAnimationView ivFabBg = (OvalBgAnimationView) fabView.findViewById(R.id.fab_iv_bg);
                    // Alpha is 255 * 95 / 100 = 242 in integer arithmetic, giving a nearly opaque
                    // white backdrop.
                    ivFabBg.setBgColor(Color.argb(255 * 95 / 100, 255, 255, 255));
                    floatingMenu = (DingFloatingActionMenu) fabView.findViewById(R.id.menu);
                    floatingMenu.setViewBg(ivFabBg);
                    // The main icon switches with the open state, and opening is tracked.
                    floatingMenu.setListener(new DingFloatingActionMenu.OnMenuStateListener() {
                        @Override
                        public void onMenuToggled(boolean isCurrentOpened) {
                            if (isCurrentOpened) {
                                floatingMenu.setIconFontResId(R.string.icon_ding_ding_fill);
                                TrackingUtil.trackEvent("ding_dinglist_create_click");
                            } else {
                                floatingMenu.setIconFontResId(R.string.icon_add);
                            }
                        }

                        @Override
                        public void onMenuButtonClick(boolean isCurrentOpened) {
                            // A click on the main button while the menu is already open creates a
                            // ding with biz type 0.
                            if (isCurrentOpened) {
                                DingCreateInfo.Builder builder = new DingCreateInfo.Builder();
                                builder.setBizType(0);
                                DingNavigator.startCreateDing(getActivity(), builder.createInfo, 0);
                                TrackingUtil.trackEvent("ding_dinglist_create_ding_click");
                            }
                        }
                    });
                    floatingMenu.setLabelText(getString(R.string.dt_ding_filter_ding));

                    DingFloatingActionButton menuCreateCalendar = (DingFloatingActionButton) fabView.findViewById(R.id.menu_create_calendar);
                    menuCreateCalendar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ScheduleCreateModel data = null;

                            // Only on the calendar tab is the new schedule prefilled, starting on
                            // the day the calendar currently shows; on other tabs data stays null.
                            if (filterManager.isCalendarTab() && calendarFragment != null) {
                                Calendar task = Calendar.getInstance();
                                task.setTimeInMillis(calendarFragment.getCurrentTimeMillis());

                                Calendar today = Calendar.getInstance();
                                today.setTimeInMillis(ActivityUtils.getCurrentTime());
                                // The time of day is copied from now, then rounded up to the next
                                // whole hour. At 10:25:40 the step adds 35 minutes, giving
                                // 11:00:40; at 10:00:12 nothing is added. Seconds and milliseconds
                                // stay those of now.
                                task.set(Calendar.HOUR_OF_DAY, today.get(Calendar.HOUR_OF_DAY));
                                task.set(Calendar.MINUTE, today.get(Calendar.MINUTE));
                                task.set(Calendar.SECOND, today.get(Calendar.SECOND));
                                task.set(Calendar.MILLISECOND, today.get(Calendar.MILLISECOND));

                                if (today.get(Calendar.MINUTE) != 0) {
                                    task.add(Calendar.MINUTE, 60 - today.get(Calendar.MINUTE));
                                }

                                long start = task.getTimeInMillis();
                                // End is 3,600,000 ms, one hour, after start.
                                long end = start + 3600000L;

                                ScheduleCreateModel.Builder builder = new ScheduleCreateModel.Builder();
                                builder.start = start;
                                builder.end = end;
                                data = builder.build();
                            }

                            CalendarInterface.getInstance().openCreateSchedule(getActivity(), data);
                            TrackingUtil.trackEvent("ding_dinglist_create_schedule_click");
                            floatingMenu.close(false);
                        }
                    });

                    fabView.findViewById(R.id.menu_create_task).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DingCreateInfo.Builder builder = new DingCreateInfo.Builder();
                            builder.setBizType(1);
                            DingNavigator.startCreateDing(getActivity(), builder.createInfo, 0);
                            TrackingUtil.trackEvent("ding_dinglist_create_task_click");
                            floatingMenu.close(false);
                        }
                    });

                    fabView.findViewById(R.id.menu_create_meeting).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The meeting start takes the calendar fragment's current day on every
                            // tab, with the same next-hour rounding as the schedule button.
                            Calendar task = Calendar.getInstance();
                            task.setTimeInMillis(calendarFragment.getCurrentTimeMillis());

                            Calendar today = Calendar.getInstance();
                            today.setTimeInMillis(ActivityUtils.getCurrentTime());
                            task.set(Calendar.HOUR_OF_DAY, today.get(Calendar.HOUR_OF_DAY));
                            task.set(Calendar.MINUTE, today.get(Calendar.MINUTE));
                            task.set(Calendar.SECOND, today.get(Calendar.SECOND));
                            task.set(Calendar.MILLISECOND, today.get(Calendar.MILLISECOND));

                            if (today.get(Calendar.MINUTE) != 0) {
                                task.add(Calendar.MINUTE, 60 - today.get(Calendar.MINUTE));
                            }

                            long start = task.getTimeInMillis();

                            DingNavigator.startCreateMeeting(getActivity(), start);
                            TrackingUtil.trackEvent("ding_dinglist_create_meeting_click");
                            floatingMenu.close(false);
                        }
                    });

                    contentLayout.addView(fabView);
                }

                // applyVisibility is repeated here because earlier calls ran before fabView
                // existed and could not show it.
                if (getUserVisibleHint()) {
                    applyVisibility(true);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // The floating button and the drop-down were added to the activity's content layout, not
        // to this view, so they are removed by hand; otherwise they would stay on screen after
        // this view is gone.
        if (fabView != null && fabView.getParent() instanceof ViewGroup) {
            ((ViewGroup) fabView.getParent()).removeView(fabView);
        }
        fabView = null;
        floatingMenu = null;
        if (subFilterDropDown != null && subFilterDropDown.dropDownView != null
                && subFilterDropDown.dropDownView.getParent() instanceof ViewGroup) {
            ((ViewGroup) subFilterDropDown.dropDownView.getParent()).removeView(subFilterDropDown.dropDownView);
        }
        // Nulled so a recreated view builds a new drop-down and looks up the content layout again.
        subFilterDropDown = null;
        contentLayout = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Stops red-dot updates to the manager, clears the shared data manager and unregisters the
        // broadcast receiver created in onActivityCreated.
        if (filterManager != null) {
            RedDotManager.getInstance().unregisterObserver(filterManager.observer);
        }
        DingDataManager.getInstance();
        DingDataManager.clear();

        if (null != filterReceiver) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(filterReceiver);
            filterReceiver = null;
        }
        super.onDestroy();
    }
    
    @Override
    public final void onTabRefresh() {
        
    }

    @Override
    public final void reportUnreadState() {
        if (actionBar != null) {
            // Reports only whether the action bar's total unread count is non-zero.
            TrackingUtil.trackUnreadState(actionBar.getTotalUnReadCount() != 0);
        }
    }

    @Override
    public final void scrollToNextUnread() {
        // Scrolls the ding list to the next unread ding after the current scroll position,
        // wrapping to the top. It does nothing on the calendar tab, before the list's first load,
        // or when no ding is unread.
        if(!isCalendarTab() && dingListFragment != null ){
            DingListFragmentImplV2 listFragment = dingListFragment;
            if (listFragment.firstLoaded && listFragment.dingListView != null) {
                List<ObjectDing> dings;
                if (listFragment.adapter == null) {
                    dings = null;
                } else {
                    dings = listFragment.adapter.getDings();
                }
                int targetIndex = -1;
                if (dings != null && !dings.isEmpty()) {
                    int startIndex;
                    // once the list is scrolled to its end, search again from the top
                    boolean atBottom = listFragment.dingListView.getLastVisiblePosition() >= dings.size() - 1
                            && Math.abs(listFragment.dingListView.getChildAt(listFragment.dingListView.getChildCount() - 1).getBottom()
                            - listFragment.dingListView.getBottom()) < 15;
                    // atBottom needs both the last item visible and the last child's bottom within
                    // 15 px of the list's bottom; in that case the search restarts at index 0.
                    if (!atBottom) {
                        // The start is the first child whose top lies below the list's top edge,
                        // turned into an adapter index by adding the first visible position and
                        // removing header rows; a negative result clamps to 0.
                        int childCount = listFragment.dingListView.getChildCount();
                        int child = 0;
                        while (child < childCount && !(listFragment.dingListView.getChildAt(child).getY() > 0.0F)) {
                            child++;
                        }
                        startIndex = child + listFragment.dingListView.getFirstVisiblePosition() - listFragment.dingListView.getHeaderViewsCount();
                        if (startIndex < 0) {
                            startIndex = 0;
                        }
                    } else {
                        startIndex = 0;
                    }
                    int size = dings.size();
                    // Modulo wraps the scan. With 5 dings and start 3, the order is 3, 4, 0, 1, 2,
                    // so each ding is checked once.
                    for (int offset = 0; offset < size; offset++) {
                        int index = (offset + startIndex) % size;
                        ObjectDing ding = dings.get(index);
                        // A ding counts as unread when it is unread and its unread mark is shown,
                        // or when its unread count is positive.
                        if (ding != null && (ding.isUnread() && ding.isUnreadShown() || ding.getUnreadCount() > 0L)) {
                            targetIndex = index;
                            break;
                        }
                    }
                }
                if (targetIndex >= 0) {
                    // Header rows are added back to turn the adapter index into a list position.
                    ListScroller.scrollToPosition(listFragment.dingListView, targetIndex + listFragment.dingListView.getHeaderViewsCount());
                }
            }
        }
    }
    
    @Override
    public final View getActionBarView() {
        return actionBar;
    }

    @Override
    public final void setActionBarView(View actionBarView) {
        // Views that are not a DingTabActionBar are ignored. The list and calendar get the bar now
        // if they exist; otherwise applyVisibility wires it later.
        if (actionBarView instanceof DingTabActionBar) {
            this.actionBar = (DingTabActionBar) actionBarView;
            if (dingListFragment != null) {
                if (dingListFragment.titleBar == null) {
                    dingListFragment.initTitleViews(actionBar);
                }
            }
            if (calendarFragment != null) 
                calendarFragment.setCalendarView(actionBar);
        }
    }

    /**
     * Shows the container for the current tab and brings the rest of the UI in line with it. For
     * calendar or study, it hides the ding list, adjusts the action bar and floating button, and
     * closes the drop-down. For the other tabs, it tells the list which filter type to use and
     * redraws the sub-filter bar.
     */
    public final void refreshTabs() {
        if(filterManager == null) return;
        
        if (isCalendarTab() || isStudyTab()) {
            dingContainer.setVisibility(View.GONE);
            calendarContainer.setVisibility(isCalendarTab() ? View.VISIBLE : View.GONE);
            studyContainer.setVisibility(isStudyTab() ? View.VISIBLE : View.GONE);
            updateSubFilterBar();

            // On the study tab, only the title stays visible in the action bar.
            if (isStudyTab() && actionBar != null) {
                actionBar.findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
                

                actionBar.findViewById(R.id.ll_date).setVisibility(View.GONE);
                actionBar.findViewById(R.id.tv_date).setVisibility(View.GONE);
                actionBar.findViewById(R.id.iv_date_arrow).setVisibility(View.GONE);
                actionBar.findViewById(R.id.tv_cancel_delete).setVisibility(View.GONE);
                actionBar.findViewById(R.id.iv_clear).setVisibility(View.GONE);
                actionBar.findViewById(R.id.tv_delete_all).setVisibility(View.GONE);
                actionBar.findViewById(R.id.rl_setting).setVisibility(View.GONE);
                actionBar.findViewById(R.id.v_setting_red_dot).setVisibility(View.GONE);
                actionBar.findViewById(R.id.iv_search).setVisibility(View.GONE);
                actionBar.findViewById(R.id.rl_notify).setVisibility(View.GONE);
            }
            
            if (subFilterDropDown != null) {
                subFilterDropDown.dismiss();
            }
            

            // The floating button is hidden on study and shown on calendar, and is touched only
            // while this fragment is visible to the user.
            if (fabView != null && getUserVisibleHint()) {
                if (isStudyTab()) {
                    fabView.setVisibility(View.GONE);
                } else {
                    fabView.setVisibility(View.VISIBLE);
                }
            }
            
        } else {
            dingContainer.setVisibility(View.VISIBLE);
            calendarContainer.setVisibility(View.GONE);
            studyContainer.setVisibility(View.GONE);
            if (fabView != null && getUserVisibleHint()) {
                fabView.setVisibility(View.VISIBLE);
            }

            // Each list tab passes its filter type to the list: ding 7, task 3, meeting 5, focus 6
            // and deleted 4.
            switch (filterManager.getCurrentTabIndex()) {
                case DING:
                    dingListFragment.switchFilter(7);
                    updateSubFilterBar();

                    // An open drop-down is shown again, so its items are reloaded for the new
                    // filter type.
                    if (isSubFilterDropDownShown()) {
                        showSubFilterDropDown();
                    }

                    break;

                case TASK:
                    dingListFragment.switchFilter(3);
                    updateSubFilterBar();

                    if (isSubFilterDropDownShown()) {
                        showSubFilterDropDown();
                    }

                    break;

                case MEETING:
                    dingListFragment.switchFilter(5);
                    updateSubFilterBar();

                    if (isSubFilterDropDownShown()) {
                        showSubFilterDropDown();
                    }

                    break;

                // Focus and deleted have no sub-filter bar, so any drop-down is dismissed.
                case FOCUS:
                    dingListFragment.switchFilter(6);
                    updateSubFilterBar();

                    if (subFilterDropDown != null) {
                        subFilterDropDown.dismiss();
                    }

                    break;

                case DELETED:
                    dingListFragment.switchFilter(4);
                    updateSubFilterBar();

                    if (subFilterDropDown != null) {
                        subFilterDropDown.dismiss();
                    }

                    break;

                default:
                    updateSubFilterBar();

                    if (subFilterDropDown != null) {
                        subFilterDropDown.dismiss();
                    }

                    break;
            }
        }
    }

    /**
     * Called from refreshTabs, from the broadcast receiver and when showing the drop-down. It sets
     * the bar's visibility and title for the current tab; calendar and study hide the bar.
     */
    final void updateSubFilterBar() {
        if (!isCalendarTab() && !isStudyTab()) {
            
            // Reads the stored index for the current filter type, defaulting to 0.
            int selectedIndex = Preferences.getInt(getSubFilterKey(filterManager.getCurrentFilterType()), 0);

            Resources resources = getActivity().getResources();
            switch (filterManager.getCurrentTabIndex()) {
                case DING:
                    subFilterContainer.setVisibility(View.VISIBLE);
                    setSubFilterTitle(selectedIndex, resources.getStringArray(R.array.ding_dt_ding_sub_filter));
                    break;

                case TASK:
                    subFilterContainer.setVisibility(View.VISIBLE);
                    setSubFilterTitle(selectedIndex, resources.getStringArray(R.array.ding_dt_task_sub_filter));
                    break;

                case MEETING:
                    subFilterContainer.setVisibility(View.VISIBLE);
                    setSubFilterTitle(selectedIndex, resources.getStringArray(R.array.ding_dt_meeting_sub_filter));
                    break;

                case FOCUS:
                    subFilterContainer.setVisibility(View.GONE);
                    break;

                case DELETED:
                    subFilterContainer.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }

        } else {
            subFilterContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the drop-down as an overlay in the activity's content layout, placed just below the
     * sub-filter bar. Items are filled only for filter types 7, 3 and 5.
     */
    private void showSubFilterDropDown() {
        if (dingListFragment.getListView() != null) {
            // A synthetic ACTION_CANCEL makes the list drop any touch gesture in progress before
            // the overlay appears.
            MotionEvent ev = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0f, 0f, 0);
            dingListFragment.getListView().dispatchTouchEvent(ev);
        }
        
        if (null == subFilterDropDown) {
            subFilterDropDown = new SubFilterDropDown(subFilterListener);
        }

        if (null == contentLayout && null != getActivity().getWindow() && getActivity().getWindow().getDecorView() != null) {
            contentLayout = (FrameLayout) getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        }

        if (null != contentLayout) {
            SubFilterDropDown dropDown = subFilterDropDown;
            FragmentActivity activity = getActivity();
            ViewManager container = contentLayout;
            int currentFilter = filterManager.getCurrentFilterType();
            int topMargin = getSubFilterDropDownTopMargin();
            // only the ding, task and meeting filters have sub filters
            if (activity != null && container != null && (currentFilter == 7 || currentFilter == 3 || currentFilter == 5)) {
                // The drop-down view is inflated and added only once, filling the content layout;
                // later calls reuse it.
                if (dropDown.dropDownView == null) {
                    dropDown.dropDownView = LayoutInflater.from(activity).inflate(R.layout.ding_layout_ding_sub_filter_drop_down, null);
                    dropDown.dropDownView.setOnClickListener(new SubFilterDropDown$1(dropDown));
                    dropDown.adapter = new SubFilterAdapter(activity);
                    dropDown.adapter.listener = dropDown.listener;
                    ListView listView = (ListView) dropDown.dropDownView.findViewById(R.id.listview);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    container.addView(dropDown.dropDownView, params);
                    listView.setAdapter(dropDown.adapter);
                }
                // Each show reloads the items for the current filter type and sets the top margin
                // so the overlay starts just below the sub-filter bar.
                dropDown.adapter.setItems(SubFilterDropDown.getFilterItems(activity, currentFilter));
                ((FrameLayout.LayoutParams) dropDown.dropDownView.getLayoutParams()).topMargin = topMargin;
                dropDown.dropDownView.setVisibility(View.VISIBLE);
                dropDown.dropDownView.requestLayout();
            }
            updateArrowIcon(true);
        }
    }

    /**
     * Sums the Y of the bar and of each ancestor up to the content layout, adds the bar's height
     * and subtracts 1. For example, bar y 40, one ancestor at y 56 and height 44 give 139. A
     * non-zero result is reused on later calls.
     */
    private int getSubFilterDropDownTopMargin() {
        if (0 == subFilterDropDownTopMargin) {
            float topFromContentLayout = subFilterContainer.getY();

            ViewParent parent = subFilterContainer.getParent();
            // The walk stops at the content layout, or at the top of the hierarchy if the bar is
            // not inside it.
            while (null != parent && parent != contentLayout) {
                topFromContentLayout += ((ViewGroup) parent).getY();
                parent = parent.getParent();
            }
            subFilterDropDownTopMargin = (int)(subFilterContainer.getHeight()+topFromContentLayout)-1;
        }
        return subFilterDropDownTopMargin;
    }

    private boolean isSubFilterDropDownShown() {
        // isShown is true only when the view and all its ancestors are visible and it is attached
        // to a window.
        return subFilterDropDown != null && subFilterDropDown.dropDownView != null && subFilterDropDown.dropDownView.isShown();
    }

    /**
     * Builds the Preferences key from the prefix and the filter type, so each filter type has its
     * own key.
     */
    private static String getSubFilterKey(int type) {
        return StringUtils.concat(new String[] { KEY_SUB_FILTER_DING_SELECTED_INDEX, String.valueOf(type) });
    }

    private void setSubFilterTitle(int selectedIndex, String[] titles) {
        // An index outside the titles array falls back to 0: a stored 5 with four titles shows the
        // first title.
        if (selectedIndex < 0 || selectedIndex >= titles.length) {
            selectedIndex = 0;
        }

        subFilterTitle.setText(titles[selectedIndex]);
        updateArrowIcon(isSubFilterDropDownShown());
    }

    private void updateArrowIcon(boolean isShowDown) {
        if (isShowDown) {
            subFilterArrow.setText(R.string.icon_act_close);
        } else {
            subFilterArrow.setText(R.string.icon_act_open);
        }
    }
    
    /**
     * Both read the manager's current tab index, so filterManager must already be set.
     */
    private boolean isCalendarTab(){
        return filterManager.getCurrentTabIndex() == DingFilterManager.DING_TAB_INDEX.CALENDAR;
    }
    
    private boolean isStudyTab(){
        return filterManager.getCurrentTabIndex() == DingFilterManager.DING_TAB_INDEX.STUDY;
    }
}
