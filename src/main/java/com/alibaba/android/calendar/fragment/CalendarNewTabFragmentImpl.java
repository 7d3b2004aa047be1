/*
 * Runs a calendar tab that shows a month/week date strip above either a day-by-day events pager
 * (mode 0) or a scrolling event list (any other mode). Gestures on these views are forwarded to a
 * presenter, and the presenter updates the screen back through the inner
 * CalendarPresenterCallback. The order of calls matters: the constructor reads the saved mode,
 * onCreateView wires the views while the presenter is still null, and onActivityCreated builds the
 * presenter. The first visible setUserVisibleHint after that runs the one-time load, and every
 * later visible hint or resume refreshes. The host supplies the header through bindHeaderViews;
 * its settings popup can switch the mode, and the new mode is saved.
 */
package com.alibaba.android.calendar.fragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.calendar.base.interfaces.CalendarFragment;
import com.alibaba.android.calendar.widget.CalendarDiurnalView;
import com.alibaba.android.calendar.widget.CalendarDiurnalViewPager;
import com.alibaba.android.ding.base.interfaces.DingInterface;
import com.alibaba.android.ding.base.objects.ISolicitudeFooterView;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.widgets.views.MotionTrackListView;
import com.alibaba.android.dingtalkbase.widgets.views.calendar2.CalendarBaseMonthViewPager;
import com.alibaba.android.dingtalkbase.widgets.views.calendar2.CalendarLayout;
import com.alibaba.android.dingtalkbase.widgets.views.calendar2.CalendarMonthView;
import com.alibaba.android.dingtalkbase.widgets.views.calendar2.CalendarMonthViewPager;
import com.alibaba.android.dingtalkbase.widgets.views.calendar2.CalendarViewConsts;
import com.alibaba.android.dingtalkbase.widgets.views.calendar2.CalendarWeekView;
import com.alibaba.android.dingtalkbase.widgets.views.calendar2.CalendarWeekViewPager;
import com.alibaba.android.dingtalkbase.widgets.views.swiperefresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.BroadcastHelper;
import unnamed.CalendarBean;
import unnamed.CalendarDayViewAdapter;
import unnamed.CalendarDimens;
import unnamed.CalendarEventModel;
import unnamed.CalendarListAdapter;
import unnamed.CalendarModeListener;
import unnamed.CalendarModeUtils;
import unnamed.CalendarPresenter;
import unnamed.CalendarPresenterImpl;
import unnamed.CalendarSettingPopup;
import unnamed.ActivityUtils;
import unnamed.CallbackProxy2;
import unnamed.DateFormatUtils;
import unnamed.DateTimeFormatter;
import unnamed.DeviceUtils;
import unnamed.EventTracker;
import unnamed.Logger;
import unnamed.MainHandler;
import unnamed.Preferences;
import unnamed.R;
import unnamed.StringUtils;

/**
 * CalendarNewTabFragmentImpl  新日历tab实现
 */
public class CalendarNewTabFragmentImpl extends CalendarFragment {
    /**
     * Set once setUserVisibleHint has run presenter.init, attached the day-events delegate and
     * applied the mode. It keeps that setup from running twice and stops onResume from refreshing
     * before the first load.
     */
    private boolean dataLoaded;
    /**
     * True only after onActivityCreated has built the presenter. setUserVisibleHint does nothing
     * before then because every step it takes calls the presenter.
     */
    private boolean activityCreated;

    /**
     * Header supplied by the host through bindHeaderViews. While it is null, refreshCalendar skips
     * all header updates, including the title.
     */
    private View headerView;
    private TextView headerTitle; // 正常状态的标题
    private LinearLayout dateLayout;
    private TextView dateText; // 日期
    private IconFontTextView dateArrow;
    private TextView cancelDeleteText; // 删除状态的取消
    private IconFontTextView clearIcon; // 清除按钮图标
    private TextView deleteAllText; // 删除状态的全部删除
    private IconFontTextView calendarModeIcon; // 日历形态图标
    private RelativeLayout settingLayout; // 设置入口
    private View settingRedDot;
    private IconFontTextView searchIcon; // 搜索图标
    private RelativeLayout notifyLayout; // 通知图标
    private CalendarSettingPopup settingPopup;
    /**
     * The activity's content frame, captured in a runnable posted from onCreateView. The settings
     * popup is attached to it, so a settings click does nothing until this is set.
     */
    FrameLayout contentFrame;

    private FrameLayout layoutModeLayout;
    ImageView layoutModeIcon;

    private TextView todayText; // 当前日期标题
    private View backTodayView; // 快速回到今天
    private ProgressBar loadingIndicator;
    /**
     * Holds the month and week pagers and switches between them. It asks the delegate set in
     * onCreateView whether the content below can still scroll up.
     */
    CalendarLayout calendarLayout;

    private CalendarMonthViewPager monthPager;
    private CalendarWeekViewPager weekPager;
    CalendarDiurnalViewPager dayEventsPager;
    SwipeRefreshLayout refreshLayout;
    MotionTrackListView listView;
    private ISolicitudeFooterView footerView;
    // 日历展示形态：0 为日视图，其他为列表
    int calendarMode;
    CalendarListAdapter listAdapter;
    /**
     * Null from construction until onActivityCreated, so view listeners wired in onCreateView
     * check for null before forwarding to it.
     */
    CalendarPresenter.Presenter presenter;
    /**
     * The presenter's handle on this fragment. It is created just before the presenter, whose
     * constructor receives it.
     */
    private CalendarPresenter.View presenterCallback;

    /**
     * 在Constructor中 初始化日历形态
     */
    public CalendarNewTabFragmentImpl() {
        // The mode is read here so the field already has a value before onCreateView applies any
        // argument override.
        CalendarModeUtils.init();
        calendarMode = CalendarModeUtils.getSavedMode();
    }

    @Override
    protected final int getLayoutId() {
        // Names the same layout that onCreateView inflates directly.
        return R.layout.calendar_activity_ding_new_tab_calendar;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView  = inflater.inflate(R.layout.calendar_activity_ding_new_tab_calendar, container, false);

        // 如果传入了参数并且符合判断，则初始化模式，否则按照之前的逻辑
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("calendar_mode")) {
            // Anything other than 0 or 1 falls back to 0. So a "calendar_mode" of 2 forces day
            // mode and overrides the saved mode read in the constructor; only 1 selects the list.
            // Without the key, or with no bundle at all, the saved mode stands.
            int mode = bundle.getInt("calendar_mode", -1);
            if (mode != 0) {
                if (mode != 1) {
                    mode = 0;
                }
            }
            calendarMode = mode;
        }

        layoutModeLayout = (FrameLayout) rootView.findViewById(R.id.fl_calendar_layout_mode);
        layoutModeIcon = (ImageView) rootView.findViewById(R.id.iv_calendar_layout_mode);
        todayText = (TextView) rootView.findViewById(R.id.tv_today);
        backTodayView = rootView.findViewById(R.id.tv_back_today);
        loadingIndicator = (ProgressBar) rootView.findViewById(R.id.loading_indicator);
        calendarLayout = (CalendarLayout) rootView.findViewById(R.id.layout_calendar);
        monthPager = (CalendarMonthViewPager) rootView.findViewById(R.id.calendar_month_pager);
        weekPager = (CalendarWeekViewPager) rootView.findViewById(R.id.calendar_week_pager);
        dayEventsPager = (CalendarDiurnalViewPager) rootView.findViewById(R.id.calendar_day_events_pager);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout_ding_list);
        // The refresh spinner starts at this offset and is pulled down to offset +
        // refreshDistance, which keeps it below the calendar strip at the top.
        int topOffset = CalendarDimens.refreshStartOffset;
        refreshLayout.setColorSchemeResources(R.color.swipe_refresh_color1, R.color.swipe_refresh_color2,
                R.color.swipe_refresh_color1, R.color.swipe_refresh_color2);
        refreshLayout.setProgressViewOffset(false, topOffset, CalendarDimens.refreshDistance + topOffset);
        // The wrapped listener only turns the refreshing flag off again, so a pull gesture ends
        // straight away and loads no data.
        refreshLayout.setOnRefreshListener(CallbackProxy2.create(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(false);
                Logger.log("[CalendarNewTabFragmentImpl]setOnRefreshListener onRefresh loadBeforeData.");
            }
        }, SwipeRefreshLayout.OnRefreshListener.class, getActivity()));
        listView = (MotionTrackListView) rootView.findViewById(R.id.calendar_list_view);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int state) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only scrolls the user drives reset the remembered list position to (0, 0) and
                // report the first visible item, so setSelection or smooth scrolls started from
                // code neither clear the position nor move the selected date. Callbacks before
                // the presenter exists are ignored.
                if (presenter != null && listView.isTouchMoving()) {
                    presenter.onListPosition(0, 0);
                    presenter.onFirstVisibleItem(firstVisibleItem);
                }
            }
        });
        // The footer view may be absent, and it is only added when it exists. It is added before
        // setListAdapter attaches an adapter later on.
        footerView = DingInterface.getInstance().createSolicitudeFooterView((Context)getActivity());
        if (footerView != null) {
            listView.addFooterView(footerView);
        }
        // Posted so that it runs after the view is attached, when the activity's decor view can be
        // reached. If the activity is gone by then, contentFrame stays null.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && getActivity().getWindow() != null && getActivity().getWindow().getDecorView() != null) {
                    contentFrame = (FrameLayout) getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press so that no click follows it. Without an
                // adapter the event is passed on.
                if (null != listAdapter) {
                    listAdapter.onItemLongPress(CalendarNewTabFragmentImpl.this, view);
                    return true;
                }
                return false;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.log("onItemClick id=", String.valueOf(id), ", scrollY=", String.valueOf(view.getTop()));
                // Gives the presenter the tapped row's adapter position and its top pixel offset
                // before the adapter handles the click.
                presenter.onListPosition(position, view.getTop());
                if (null != listAdapter) {
                    listAdapter.onItemClick(view);
                }
            }
        });
        backTodayView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Jumps the selection to the current moment through the same onDaySelected path
                // that the day-events pager uses.
                EventTracker.track("ding_calendar_today");
                presenter.onDaySelected(ActivityUtils.nowMillis());
            }
        });
        layoutModeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (calendarLayout != null) {
                    CalendarLayout layout = calendarLayout;
                    // Week view expands to month (the layout first shows the month of the week's
                    // selected day); any other view type collapses to week.
                    if (layout.getViewType() == CalendarViewConsts.CALENDAR_VIEW_TYPE.WEEK) {
                        layout.expandToMonth();
                    } else {
                        layout.collapseToWeek();
                    }
                }
            }
        });
        // Swaps the toggle arrow to point up after expanding to month and down after collapsing to
        // week, and records each switch.
        calendarLayout.setCalendarLayoutListener(new CalendarLayout.CalendarLayoutListener() {
            @Override
            public void onMonthExpanded() {
                EventTracker.trackEvent("ding_calendar_view_switch_month");
                CalendarLayout.CalendarLayoutListener externalListener = null;
                if (null != externalListener) {
                    externalListener.onMonthExpanded();
                }
                // 切换成向上箭头图标
                layoutModeIcon.setImageResource(R.drawable.calendar_arrow_shape_up);
            }

            @Override
            public void onWeekCollapsed() {
                EventTracker.trackEvent("ding_calendar_view_switch_week");
                CalendarLayout.CalendarLayoutListener externalListener = null;
                if (null != externalListener) {
                    externalListener.onWeekCollapsed();
                }
                layoutModeIcon.setImageResource(R.drawable.calendar_arrow_shape_down);

            }

            @Override
            public void onChooseDateClick() {
                EventTracker.track("ding_calendar_choose_date_click");
            }
        });
        // Reports whether the content under the calendar can still scroll up, so the layout can
        // decide whether a drag belongs to the content or to itself. In day mode this is true when
        // the current day page has been scrolled or is in SCALE mode. In list mode it is true
        // unless the first child is adapter position 0 with its top at 0; an empty list gives
        // false.
        calendarLayout.setCalendarLayoutDelegate(new CalendarLayout.CalendarLayoutDelegate() {
            @Override
            public boolean canScrollUp() {
                if (CalendarNewTabFragmentImpl.this.calendarMode == 0) {
                    return dayEventsPager != null
                            && (dayEventsPager.isCurrentViewScrolled()
                            || (dayEventsPager.diurnalViews.get(dayEventsPager.currentPosition) != null
                            && dayEventsPager.diurnalViews.get(dayEventsPager.currentPosition).mode == CalendarDiurnalView.MODE.SCALE));
                } else {
                    if (listView == null) {
                        return false;
                    }
                    View childView = listView.getChildAt(0);
                    // For example, first child at position 0 with top -12 gives true, and first
                    // child at position 3 with top 0 also gives true.
                    return childView != null
                            && (childView.getTop() != 0 || listView.getPositionForView(childView) != 0);
                }
            }
        });
        monthPager.setOnItemSelectListener(new CalendarMonthView.OnItemSelectListener() {
            @Override
            public void onItemSelect(CalendarBean bean) {
                // Selections made while the user is dragging the list are dropped, because during
                // such drags onScroll is already reporting the first visible item to the
                // presenter.
                if (!listView.isTouchMoving()) {
                    Logger.log("[CalendarActivityPresenter]CalendarMonthView Step2 OnItemSelect. bean=",
                            DateTimeFormatter.formatDateTime(bean.getCalendar().getTimeInMillis()));
                    if (null != presenter) {
                        presenter.onDateSelected(bean);
                    }
                }
            }
        });
        monthPager.setOnPageChangePreLoadListener(new CalendarMonthViewPager.OnPageChangePreLoadListener() {

            @Override
            public void onMonthPreLoad(CalendarBean bean) {
                Logger.log("[CalendarActivityPresenter]CalendarMonthView Step3 onPageChangePreLoad. bean=",
                            DateTimeFormatter.formatDateTime(bean.getCalendar().getTimeInMillis()));
                if (null != presenter) {
                    // Month and week page changes both arrive here as onDatePreLoad, so the
                    // presenter gets one preload path whichever pager is showing.
                    presenter.onDatePreLoad(bean);
                }
                EventTracker.trackWithParams("ding_calendar_slide", null);
            }
        });
        weekPager.setOnItemSelectListener(new CalendarWeekView.OnItemSelectListener() {
            @Override
            public void onItemSelect(CalendarBean bean) {
                // Same rule as the month pager: this is ignored while a drag on the list is in
                // progress.
                if (!listView.isTouchMoving()) {
                    Logger.log("[CalendarActivityPresenter]CalendarWeekView Step2 OnItemSelect. bean=",
                            DateTimeFormatter.formatDateTime(bean.getCalendar().getTimeInMillis()));
                    if (null != presenter) {
                        presenter.onWeekDateSelected(bean);
                    }
                }
            }
        });
        weekPager.setOnPageChangePreLoadListener(new CalendarWeekViewPager.OnPageChangePreLoadListener() {

            @Override
            public void onWeekPreLoad(CalendarBean bean) {
                Logger.log("[CalendarActivityPresenter]CalendarWeekViewPager Step3 onPageChangePreLoad. bean=",
                        DateTimeFormatter.formatDateTime(bean.getCalendar().getTimeInMillis()));
                if (null != presenter) {
                    presenter.onDatePreLoad(bean);
                }
                EventTracker.trackWithParams("ding_calendar_slide", null);
            }
        });
        dayEventsPager.setCalendarDayEventsListener(new CalendarDiurnalViewPager.CalendarDayEventsListener() {
            @Override
            public void onDayVisible(long timeInMillis) {
                Logger.log("[CalendarActivityPresenter]CalendarDayEventsViewPager onDaySelected. bean=",
                        DateTimeFormatter.formatDateTime(timeInMillis));
                if (presenter != null) {
                    // Each day page that becomes visible becomes the selected day, so swiping the
                    // day pager moves the selection.
                    presenter.onDaySelected(timeInMillis);
                }
            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The callback must exist first because the presenter's constructor takes it. The fragment
        // arguments are passed on unchanged.
        presenterCallback = new CalendarPresenterCallback();
        presenter = new CalendarPresenterImpl(presenterCallback, getArguments());
        // Set only after the presenter exists, which is the condition setUserVisibleHint checks
        // before touching it.
        activityCreated = true;
    }

    @Override
    public final long getSelectedMillis() {
        // Falls back to the current time when there is no presenter yet or no date is selected.
        return (presenter == null || presenter.getSelectedCalendar() == null)
                ? ActivityUtils.nowMillis() : presenter.getSelectedCalendar().getTimeInMillis();
    }

    /**
     * Lets the presenter drive the views. Most updates return early once the fragment is no longer
     * added, and each one checks that its target view exists.
     */
    final class CalendarPresenterCallback implements CalendarPresenter.View{

        @Override
        public Fragment getFragment() {
            return CalendarNewTabFragmentImpl.this;
        }

        @Override
        public Activity getHostActivity() {
            return getActivity();
        }

        @Override
        public boolean isFragmentAdded() {
            return CalendarNewTabFragmentImpl.this.isAdded();
        }

        @Override
        public void setMonthAdapter(CalendarDayViewAdapter dingCalendarDayViewAdapter) {
            if (null != monthPager) {
                // Both pagers start on today's date here, whatever date the presenter has
                // selected. The selected date is applied later by refreshTask.
                monthPager.setICalendarDayViewAdapter(dingCalendarDayViewAdapter);
                monthPager.initialize(CalendarBean.of(Calendar.getInstance()));
            }
        }

        @Override
        public void setWeekAdapter(CalendarDayViewAdapter dingCalendarDayViewAdapter) {
            if (null != weekPager) {
                weekPager.setICalendarDayViewAdapter(dingCalendarDayViewAdapter);
                weekPager.initCalendarBean(CalendarBean.of(Calendar.getInstance()));
            }
        }

        @Override
        public void setListAdapter(CalendarListAdapter adapter) {
            if (null != listView) {
                listView.setAdapter(adapter);
                // Stored only when the list view exists. The long-press, click and scrollListTo
                // handlers all skip their adapter steps while this is null.
                listAdapter = adapter;
            }
        }

        @Override
        public void showLoading() {
            if (CalendarNewTabFragmentImpl.this.isAdded()) {
                if (null != loadingIndicator) {
                    loadingIndicator.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void hideLoading() {
            if (CalendarNewTabFragmentImpl.this.isAdded()) {
                if (null != loadingIndicator) {
                    loadingIndicator.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onEmptyAction() {

        }

        @Override
        public void updateDateTitle(long timeInMillis) {
            if (!CalendarNewTabFragmentImpl.this.isAdded()) {
                return;
            }
            if (null != todayText) {
                // The year of now is compared with the year of the target date. A target in
                // another year is shown as year plus weekday; a target in the current year is
                // shown as month-day plus weekday.
                long nowMillis = System.currentTimeMillis();
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(nowMillis);
                int yearNow = cal.get(Calendar.YEAR);
                cal.setTimeInMillis(timeInMillis);
                int yearTarget = cal.get(Calendar.YEAR);
                String todayTitle;
                if (yearNow != yearTarget) {
                    todayTitle = StringUtils.join(DateTimeFormatter.formatYear(timeInMillis), " ",
                            DateTimeFormatter.formatWeekday(timeInMillis));
                } else {
                    todayTitle = StringUtils.join(DateTimeFormatter.formatMonthDay(timeInMillis), " ",
                            DateTimeFormatter.formatWeekday(timeInMillis));
                }
                // The title and the back-to-today link are only touched when the text actually
                // changes. The link is hidden when the shown date is today and shown for any other
                // day.
                if (!TextUtils.equals(todayTitle, todayText.getText())) {
                    todayText.setText(todayTitle);
                    boolean isToday = DateFormatUtils.isSameDay(timeInMillis, ActivityUtils.nowMillis());
                    if (null != backTodayView) {
                        backTodayView.setVisibility(isToday ? View.GONE : View.VISIBLE);
                    }
                }
            }
        }

        @Override
        public void scrollDayEventsToSelected() {
            if (!CalendarNewTabFragmentImpl.this.isAdded() || presenter == null) {
                return;
            }
            Calendar curCalendar = presenter.getSelectedCalendar();
            // Only day mode scrolls the day pager, because in list mode that pager is hidden.
            if (curCalendar != null && dayEventsPager != null && calendarMode == 0) {
                dayEventsPager.scrollToDate(curCalendar);
            }
        }

        @Override
        public void refreshPagers() {
            if (!CalendarNewTabFragmentImpl.this.isAdded()) {
                return;
            }
            if (null != monthPager && null != weekPager) {

                // Refreshes only the current page of whichever pager is shown: month when it is
                // visible, otherwise week.
                if (monthPager.getVisibility() == View.VISIBLE) {
                    monthPager.refresh(CalendarBaseMonthViewPager.REFRESH_MODE.CURRENT_PAGE);
                } else {
                    weekPager.refresh(CalendarWeekViewPager.REFRESH_MODE.CURRENT_PAGE);
                }
            }
        }

        @Override
        public void resetDayEvents() {
            if (!CalendarNewTabFragmentImpl.this.isAdded()
                    || dayEventsPager == null) {
                return;
            }
            // The day pager is hidden in list mode, so its events are reloaded only in day mode.
            if (isDayMode()) {
                dayEventsPager.refreshDayEvents();
            }
        }

        @Override
        public void scheduleRefresh() {
            // Debounces the work: each call cancels the pending run and posts a new one 30 ms
            // later, so several calls within 30 ms lead to a single refreshTask run.
            MainHandler.get().removeCallbacks(refreshTask);
            MainHandler.get().postDelayed(refreshTask, 30);
        }

        @Override
        public void refreshFooter() {
            if (!CalendarNewTabFragmentImpl.this.isAdded()) {
                return;
            }
            if (null != footerView) {
                footerView.refreshSolicitude();
            }
        }

        @Override
        public void scrollListTo(int position, int offset) {
            if (!CalendarNewTabFragmentImpl.this.isAdded() || null == listView || null == listAdapter) {
                return;
            }
            // Positions are shifted by the header count. For example, with 1 header, position 5
            // becomes 6; with rows 2 to 8 on screen the list smooth-scrolls to 6 at the given
            // offset, and with rows 10 to 18 on screen it jumps with setSelection and ignores the
            // offset. A target at or past the last adapter row plus the headers is ignored.
            int pos = position + listView.getHeaderViewsCount();
            int size = listAdapter.getCount() + listView.getHeaderViewsCount();
            if (pos < size) {
                int first = listView.getFirstVisiblePosition();
                int last = listView.getLastVisiblePosition();
                if (pos < first || pos > last) {
                    // Scrolls started from code are not touch-driven, so the onScroll listener
                    // does not report them back to the presenter.
                    listView.setSelection(pos);
                } else {
                    listView.smoothScrollToPositionFromTop(pos, offset);
                }
            }
        }

        @Override
        public boolean isDayMode() {
            // Mode 0 is the day view, and every other value counts as list mode.
            return CalendarNewTabFragmentImpl.this.calendarMode == 0;
        }
    }

    /**
     * 延迟刷新月/周视图的选中日期
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // Does nothing until the presenter exists and while the fragment is detached. The
            // selected calendar is turned into a bean and, when the bean is not null, applied to
            // both pagers, including the one that is hidden.
            if (presenterCallback != null && presenter != null && presenterCallback.isFragmentAdded()) {
                CalendarBean currentBean = CalendarBean.of(presenter.getSelectedCalendar());
                if (currentBean != null) {
                    if (monthPager != null) {
                        monthPager.selectDate(currentBean, true);
                    }
                    if (weekPager != null) {
                        weekPager.selectBean(currentBean, true);
                    }
                }
            }
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 可见的时候进行数据加载
        if (isVisibleToUser && activityCreated) {
            // This one-time setup runs on the first visible hint after onActivityCreated. Later
            // visible hints skip it and only refresh.
            if (!dataLoaded) {
                presenter.init();
                // Gives the day pager the presenter's selected date before the delegate and mode
                // are applied.
                dayEventsPager.setCalendar(presenter.getSelectedCalendar());

                // The two boolean flags choose which events come back: (true, false) for all-day
                // events and (false, true) for timed events of the given day.
                dayEventsPager.setDayEventsDelegate(new CalendarDiurnalViewPager.DayEventsDelegate() {
                    @Override
                    public List<CalendarEventModel> getAllDayEvents(long timeInMillis) {
                        return presenter.getDayEvents(true, false, timeInMillis);
                    }

                    @Override
                    public List<CalendarEventModel> getDiurnalEvents(long timeInMillis) {
                        return presenter.getDayEvents(false, true, timeInMillis);
                    }
                });

                // Applies the mode's view visibility and also saves it, so a mode that came from
                // the arguments becomes the saved mode.
                setCalendarMode(calendarMode);
                dataLoaded = true;
            }
            // Runs on every visible hint after activity creation, not just the first one.
            refreshCalendar();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on resume only after the first load has happened and while this tab is the
        // visible one.
        if (dataLoaded && getUserVisibleHint()) {
            refreshCalendar();
        }
    }

    @Override
    public void onDestroy() {
        presenter.release();
        // The popup's broadcast receiver is unregistered only when the popup was ever opened,
        // since it is created lazily on the first settings click.
        if (settingPopup != null) {
            CalendarSettingPopup popup = settingPopup;
            BroadcastHelper.getInstance(popup.activity).unregisterReceiver(popup.receiver);
        }
        super.onDestroy();
    }

    private void refreshCalendar() {
        // Re-applies the presenter's own selected date, reloads events, refreshes the date and
        // preloads around the selection before the header and day events are updated.
        presenter.setSelectedBean(CalendarBean.of(presenter.getSelectedCalendar()));
        presenter.loadEvents();
        presenter.refreshDate();
        presenter.onDatePreLoad(CalendarBean.of(presenter.getSelectedCalendar()));
        Calendar selectedClendar = presenter.getSelectedCalendar();
        // Resets the header to its normal state: title, search and notification shown, while the
        // date picker, delete controls, mode icon and settings entry are hidden.
        if (headerView != null) {
            if (headerTitle != null) {
                headerTitle.setVisibility(View.VISIBLE); // 显示 title
            }
            if (dateLayout != null) {
                dateLayout.setVisibility(View.GONE);
            }
            if (cancelDeleteText != null) {
                cancelDeleteText.setVisibility(View.GONE);
            }
            if (clearIcon != null) {
                clearIcon.setVisibility(View.GONE);
            }
            if (deleteAllText != null) {
                deleteAllText.setVisibility(View.GONE);
            }
            if (calendarModeIcon != null) {
                calendarModeIcon.setVisibility(View.GONE);
            }
            if (settingLayout != null) {
                settingLayout.setVisibility(View.GONE);
            }
            if (settingRedDot != null) {
                // 未进入过设置时显示红点
                settingRedDot.setVisibility(Preferences.getBoolean("pref_key_has_shown_calendar_setting_entry", false) ? View.GONE : View.VISIBLE);
            }
            if (searchIcon != null) {
                searchIcon.setVisibility(View.VISIBLE);
            }
            if (notifyLayout != null) {
                notifyLayout.setVisibility(View.VISIBLE);
            }

            // 更新title
            presenterCallback.updateDateTitle(selectedClendar == null ? System.currentTimeMillis() : selectedClendar.getTimeInMillis());
        }

        // Only reloads when in day mode, because resetDayEvents returns early in list mode.
        presenterCallback.resetDayEvents();
        presenter.onVisible();
    }

    @Override
    public final void bindHeaderViews(View headerView) {
        if (headerView != null) {
            // The header is kept so that refreshCalendar can update it; a null header is ignored
            // and leaves the previous binding in place.
            this.headerView = headerView;
            headerTitle = (TextView) headerView.findViewById(R.id.tv_title);
            dateLayout = (LinearLayout) headerView.findViewById(R.id.ll_date);
            dateText = (TextView) headerView.findViewById(R.id.tv_date);
            dateArrow = (IconFontTextView) headerView.findViewById(R.id.iv_date_arrow);
            cancelDeleteText = (TextView) headerView.findViewById(R.id.tv_cancel_delete);
            clearIcon = (IconFontTextView) headerView.findViewById(R.id.iv_clear);
            deleteAllText = (TextView) headerView.findViewById(R.id.tv_delete_all);
            calendarModeIcon = (IconFontTextView) headerView.findViewById(R.id.iv_calendar_mode);
            settingLayout = (RelativeLayout) headerView.findViewById(R.id.rl_setting);
            settingRedDot = headerView.findViewById(R.id.v_setting_red_dot);
            searchIcon = (IconFontTextView) headerView.findViewById(R.id.iv_search);
            notifyLayout = (RelativeLayout) headerView.findViewById(R.id.rl_notify);
            settingLayout.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view) {
                    // Hides the red dot and stores the flag, so later refreshCalendar calls keep
                    // the dot hidden.
                    settingRedDot.setVisibility(View.GONE);
                    Preferences.putBoolean("pref_key_has_shown_calendar_setting_entry", true);
                    // show popup
                    if (contentFrame != null) {
                        // The popup is created once and reused. The mode listener is attached
                        // again on every click and routes a chosen mode to setCalendarMode.
                        if (settingPopup == null) {
                            settingPopup = new CalendarSettingPopup(getActivity(), contentFrame);
                        }
                        settingPopup.modeListener = new CalendarModeListener() {
                            @Override
                            public void onModeSelected(int mode) {
                                CalendarNewTabFragmentImpl.this.setCalendarMode(mode);
                            }
                        };
                        CalendarSettingPopup popup = settingPopup;
                        int mode = calendarMode;
                        // When the tab is visible, the popup shows the full calendar settings with
                        // mode choices and the calendar list. When it is not, only the ding
                        // settings title shows and the calendar list is emptied.
                        boolean userVisibleHint = getUserVisibleHint();
                        // 动画未在执行时才显示设置面板
                        if (popup.container != null && (popup.showAnimator == null || !popup.showAnimator.isRunning())) {
                            // The content view is detached first because addView below requires a
                            // view without a parent.
                            if (popup.contentView.getParent() != null) {
                                popup.container.removeView(popup.contentView);
                            }
                            popup.showCalendarSettings = userVisibleHint;
                            if (popup.showCalendarSettings) {
                                popup.titleView.setText(R.string.dt_ding_calendar_setting_title);
                                popup.modeTitleView.setVisibility(View.VISIBLE);
                                popup.dayModeView.setVisibility(View.VISIBLE);
                                popup.listModeView.setVisibility(View.VISIBLE);
                                popup.modeDividerView.setVisibility(View.VISIBLE);
                                popup.calendarListTitleView.setVisibility(View.VISIBLE);
                                popup.loadCalendarList();
                            } else {
                                popup.titleView.setText(R.string.dt_ding_calendar_setting_ding_title);
                                popup.modeTitleView.setVisibility(View.GONE);
                                popup.dayModeView.setVisibility(View.GONE);
                                popup.listModeView.setVisibility(View.GONE);
                                popup.modeDividerView.setVisibility(View.GONE);
                                popup.calendarListTitleView.setVisibility(View.GONE);
                                popup.setCalendarList(new ArrayList());
                            }
                            // The list-mode option is marked when the current mode is anything
                            // other than 0.
                            if (mode == 0) {
                                popup.setListModeSelected(false);
                            } else {
                                popup.setListModeSelected(true);
                            }
                            popup.container.addView(popup.contentView);
                            // The animator is built once and reused: it slides the panel's
                            // translationX from slideOffset to 0 over 250 ms.
                            if (popup.showAnimator == null) {
                                ObjectAnimator animator = ObjectAnimator.ofFloat(popup.panelView, "translationX",
                                        popup.slideOffset, 0.0F);
                                animator.setDuration(250L);
                                popup.showAnimator = animator;
                            }
                            popup.showAnimator.start();
                            // On a full-screen device the window gets the full-screen flag while
                            // the panel is open.
                            if (DeviceUtils.isFullScreen(popup.activity)) {
                                popup.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public final void onHeaderViewDetach(View header) {

    }

    /**
     * 设置日历形态
     * @param calMode 0 为日视图，其他为列表
     */
    private void setCalendarMode(int calMode) {
        // Saves the mode, then shows either the day pager (scrolled to the selected date) or the
        // list, and finally tells the presenter. It needs the presenter and both views to exist,
        // so it is only reached after the first load or from the popup.
        calendarMode = calMode;
        CalendarModeUtils.init();
        CalendarModeUtils.saveMode(calMode);
        if (calMode == 0) {
            refreshLayout.setVisibility(View.GONE);
            dayEventsPager.setVisibility(View.VISIBLE);
            dayEventsPager.scrollToDate(presenter.getSelectedCalendar());
        } else {
            refreshLayout.setVisibility(View.VISIBLE);
            dayEventsPager.setVisibility(View.GONE);
        }
        // Called after the visibility change, so the presenter sees the new mode with the matching
        // views already showing.
        presenter.onModeChanged();
    }
}
