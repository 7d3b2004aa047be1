/*
 * Hosts the calendar screen and connects its widgets to a presenter through the inner
 * ViewCallback. Taps, long presses, pager swipes and visible-day changes flow from the views to
 * the presenter, and the presenter updates the views back through ViewCallback. The calls must
 * come in order: onCreateView finds the views, onActivityCreated builds the presenter and sets
 * created, and the first visible hint after that runs the one-time setup, then refreshView. The
 * title-bar views come separately through setCalendarView and are touched only once it has
 * supplied them. calendarMode, adapter and presenter are shared by the listeners and the callback.
 */
package com.alibaba.android.calendar.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.calendar.base.interfaces.CalendarFragment;
import com.alibaba.android.calendar.widget.CalendarDiurnalViewPager;
import com.alibaba.android.ding.base.interfaces.DingInterface;
import com.alibaba.android.ding.base.objects.IDingAdsView;
import com.alibaba.android.ding.base.objects.ISolicitudeFooterView;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.widgets.views.MotionTrackListView;
import com.alibaba.android.dingtalkbase.widgets.views.calendar2.CalendarBaseMonthViewPager;
import com.alibaba.android.dingtalkbase.widgets.views.calendar2.CalendarLayout;
import com.alibaba.android.dingtalkbase.widgets.views.calendar2.CalendarMonthView;
import com.alibaba.android.dingtalkbase.widgets.views.calendar2.CalendarMonthViewPager;
import com.alibaba.android.dingtalkbase.widgets.views.calendar2.CalendarWeekView;
import com.alibaba.android.dingtalkbase.widgets.views.calendar2.CalendarWeekViewPager;
import com.alibaba.android.dingtalkbase.widgets.views.swiperefresh.SwipeRefreshLayout;

import java.util.Calendar;
import java.util.List;

import unnamed.CalendarBean;
import unnamed.CalendarContract;
import unnamed.CalendarDayViewAdapter;
import unnamed.CalendarListAdapter;
import unnamed.CalendarModePrefs;
import unnamed.CalendarPresenter;
import unnamed.CalendarSettingsLauncher;
import unnamed.DayEvent;
import unnamed.DingAdsStyle;
import unnamed.R;
import unnamed.SwipeConstants;
import unnamed.ActivityUtils;
import unnamed.CallbackProxy2;
import unnamed.DateFormatUtils;
import unnamed.CalendarLogger;
import unnamed.EventTracker;
import unnamed.ListScroller;
import unnamed.Preferences;

/**
 * Shows the calendar in one of two modes. Mode 0 shows the day-events pager, and any other mode
 * shows the event list inside the swipe layout. Data loads lazily on the first visible hint once
 * onActivityCreated has run, and is refreshed on each later visible hint or resume.
 */
public class CalendarFragmentImpl extends CalendarFragment {

    /*标志是否加载过数据*/
    private boolean dataLoaded;
    /**
     * Set only by setCalendarView. When it is non-null, the title-bar fields below have been
     * looked up, so refreshView checks it before touching them.
     */
    private View calendarRootView;
    private TextView titleText;
    private LinearLayout dateLayout;
    private TextView dateText;
    private IconFontTextView dateArrow;
    private TextView cancelDeleteText;
    private IconFontTextView clearIcon;
    private TextView deleteAllText;
    private IconFontTextView calendarModeIcon;
    /**
     * Shown only in list mode, that is any calendarMode other than 0; setCalendarMode hides it in
     * day mode.
     */
    SwipeRefreshLayout swipeLayout;
    MotionTrackListView listView;
    private RelativeLayout settingLayout;
    private View settingRedDot;
    private IconFontTextView searchIcon;
    private ProgressBar loadingIndicator;
    private CalendarLayout calendarLayout;
    private CalendarMonthViewPager monthPager;
    private CalendarWeekViewPager weekPager;
    /**
     * Shown only in day mode; it reports the visible day to the presenter and asks it for each
     * day's events.
     */
    CalendarDiurnalViewPager dayEventsPager;
    private LinearLayout headerContainer;
    private IDingAdsView adsView;
    private ISolicitudeFooterView footerView;
    /**
     * Assigned only by ViewCallback.setListAdapter. While it is null, list clicks are ignored and
     * scrollToPosition counts only header rows.
     */
    CalendarListAdapter adapter;
    /**
     * Null until onActivityCreated, which is why the view listeners check it before forwarding.
     */
    CalendarContract.Presenter presenter;
    private CalendarContract.ViewCallback viewCallback;
    private View tipsView;
    /**
     * True once onActivityCreated has built the presenter. setUserVisibleHint ignores visible
     * hints until then, apart from hiding the tips view.
     */
    private boolean created;
    /**
     * Mode 0 is the day-events pager and any other value is the list. It is read from
     * CalendarModePrefs here and written back by setCalendarMode.
     */
    int calendarMode;

    public CalendarFragmentImpl() {
        // init is called before getMode, the same order setCalendarMode uses before setMode.
        CalendarModePrefs.init();
        calendarMode = CalendarModePrefs.getMode();
    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.calendar_activity_ding_calendar;
    }

    @Override
    public final ListView getListView() {
        return listView;
    }

    @Override
    public final MotionTrackListView getMotionTrackListView() {
        return listView;
    }

    @Override
    public final long getCurrentTimeMillis() {
        // Before onActivityCreated, or while the presenter has no calendar, this falls back to the
        // current clock time.
        return (presenter == null || presenter.getCalendar() == null) ? ActivityUtils.currentTimeMillis()
                : presenter.getCalendar().getTimeInMillis();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutResId(), container, false);
        loadingIndicator = (ProgressBar) rootView.findViewById(R.id.loading_indicator);
        calendarLayout = (CalendarLayout) rootView.findViewById(R.id.layout_calendar);
        monthPager = (CalendarMonthViewPager) rootView.findViewById(R.id.calendar_month_pager);
        weekPager = (CalendarWeekViewPager) rootView.findViewById(R.id.calendar_week_pager);
        dayEventsPager = (CalendarDiurnalViewPager) rootView.findViewById(R.id.calendar_day_events_pager);
        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout_ding_list);
        // The refresh spinner travels from the start offset down to start plus distance; for
        // example, a start of 10 and a distance of 64 give an end of 74.
        int startOffset = SwipeConstants.OFFSET_START;
        int endOffset = SwipeConstants.OFFSET_DISTANCE + startOffset;
        swipeLayout.setColorSchemeResources(R.color.swipe_refresh_color1, R.color.swipe_refresh_color2, R.color.swipe_refresh_color1, R.color.swipe_refresh_color2);
        swipeLayout.setProgressViewOffset(false, startOffset, endOffset);
        // Pulling to refresh only stops the spinner again at once; no data is reloaded here.
        swipeLayout.setOnRefreshListener(CallbackProxy2.proxy(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                swipeLayout.setRefreshing(false);
            }
        }, SwipeRefreshLayout.OnRefreshListener.class, getActivity()));
        // The top margin is cleared only when the swipe layout has margin params; other layout
        // params are left as they are.
        if (swipeLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) swipeLayout.getLayoutParams()).topMargin = 0;
        }
        listView = (MotionTrackListView) rootView.findViewById(R.id.calendar_list_view);
        // The header container is added to the list once, here, before any adapter is set through
        // ViewCallback. refreshAds later empties and refills it with the ads view.
        headerContainer = new LinearLayout(getActivity(), null);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                                                                       AbsListView.LayoutParams.WRAP_CONTENT);
        headerContainer.setLayoutParams(params);
        headerContainer.setGravity(17);
        headerContainer.setOrientation(LinearLayout.VERTICAL);
        listView.addHeaderView(headerContainer);
        footerView = DingInterface.getInstance().createSolicitudeFooterView(getActivity());
        // When the factory returns no footer, the list simply has none, and refreshFooter does
        // nothing.
        if (footerView != null) {
            listView.addFooterView(footerView);
        }
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The long press is consumed, by returning true, only when an adapter is present;
                // otherwise returning false lets the normal click handling go ahead.
                if (adapter != null) {
                    CalendarListAdapter.onItemLongPress(CalendarFragmentImpl.this, view);
                    return true;
                }
                return false;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter != null) {
                    CalendarListAdapter.onItemClick(view);
                }
            }
        });
        // Switching between month and week layouts records a tracking event, and so does choosing
        // a date.
        calendarLayout.setCalendarLayoutListener(new CalendarLayout.CalendarLayoutListener() {
            @Override
            public final void onSwitchToMonth() {
                EventTracker.trackEvent("ding_calendar_view_switch_month");
                CalendarLayout.CalendarLayoutListener switchListener = null;
                if (switchListener != null) {
                    switchListener.onSwitchToMonth();
                }
            }

            @Override
            public final void onSwitchToWeek() {
                EventTracker.trackEvent("ding_calendar_view_switch_week");
                CalendarLayout.CalendarLayoutListener switchListener = null;
                if (switchListener != null) {
                    switchListener.onSwitchToWeek();
                }
            }

            @Override
            public final void onChooseDate() {
                EventTracker.track("ding_calendar_choose_date_click");
            }
        });
        // CalendarLayout asks this delegate whether the content below the calendar is scrolled
        // away from its top.
        calendarLayout.setCalendarLayoutDelegate(new CalendarLayout.CalendarLayoutDelegate() {
            @Override
            public final boolean isContentScrolled() {
                boolean scrolled = false;
                // Day mode asks the pager. List mode counts as scrolled when the first child is
                // not adapter position 0 or its top is not 0; for example, row 0 at top -12 counts
                // as scrolled. An empty list has no child and reports false.
                if (calendarMode == 0) {
                    if (dayEventsPager != null) {
                        scrolled = dayEventsPager.isCurrentViewScrolled();
                    }
                } else {
                    if (listView != null) {
                        View firstChildView = listView.getChildAt(0);
                        if (firstChildView != null) {
                            if (firstChildView.getTop() != 0 || listView.getPositionForView(firstChildView) != 0) {
                                scrolled = true;
                            }
                        }
                    }
                }
                return scrolled;
            }
        });
        // Tapping a day in the month grid forwards the day to the presenter. Paging the grid
        // updates the presenter's current bean and tracks a slide, and the week pager below does
        // the same.
        monthPager.setOnItemSelectListener(new CalendarMonthView.OnItemSelectListener() {
            @Override
            public final void onItemSelect(CalendarBean bean) {
                if (presenter != null) {
                    presenter.onMonthDaySelected(bean);
                }
            }
        });
        monthPager.setOnPageChangePreLoadListener(new CalendarMonthViewPager.OnPageChangePreLoadListener() {
            @Override
            public final void onPageChangePreLoad(CalendarBean calendarBean) {
                if (presenter != null) {
                    presenter.setCurrentBean(calendarBean);
                }
                EventTracker.trackWithParams("ding_calendar_slide", null);
            }
        });
        weekPager.setOnItemSelectListener(new CalendarWeekView.OnItemSelectListener() {
            @Override
            public final void onItemSelect(CalendarBean bean) {
                if (presenter != null) {
                    presenter.onWeekDaySelected(bean);
                }
            }
        });
        weekPager.setOnPageChangePreLoadListener(new CalendarWeekViewPager.OnPageChangePreLoadListener() {
            @Override
            public final void onPageChangePreLoad(CalendarBean calendarBean) {
                if (presenter != null) {
                    presenter.setCurrentBean(calendarBean);
                }
                EventTracker.trackWithParams("ding_calendar_slide", null);
            }
        });
        // When the day pager settles on a day, the presenter selects that day's start time, which
        // keeps the other views in step.
        dayEventsPager.setCalendarDayEventsListener(new CalendarDiurnalViewPager.DayEventsListener() {
            @Override
            public final void onDayVisible(long dayStartMillis) {
                if (presenter != null) {
                    presenter.selectDate(dayStartMillis);
                }
            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The callback must exist before the presenter, because the presenter is built with it
        // along with the fragment arguments.
        viewCallback = new ViewCallback();
        presenter = new CalendarPresenter(viewCallback, getArguments());
        created = true;
        // A visible hint that came before created was true was ignored, so it is sent again here
        // to run the first load.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
    }

    /**
     * Reloads everything for the presenter's current date. The selected bean is set before the
     * data and events load, and the current bean after. The title bar is reset only when
     * setCalendarView has supplied it, then the day pager and ads refresh, and presenter.start
     * runs last. It needs a non-null presenter, so it is called only after created is set.
     */
    private void refreshView() {
        presenter.setSelectedBean(CalendarBean.of(presenter.getCalendar()));
        presenter.loadData();
        presenter.loadEvents();
        presenter.setCurrentBean(CalendarBean.of(presenter.getCalendar()));
        Calendar calendar = presenter.getCalendar();
        if (this.calendarRootView != null) {
            this.titleText.setVisibility(View.VISIBLE);
            this.cancelDeleteText.setVisibility(View.GONE);
            this.clearIcon.setVisibility(View.GONE);
            this.deleteAllText.setVisibility(View.GONE);
            this.dateLayout.setVisibility(View.GONE);
            this.settingLayout.setVisibility(View.GONE);
            // The red dot shows only while the preference is false. It defaults to true, which
            // hides the dot, and the setting click stores true.
            this.settingRedDot.setVisibility(Preferences.getBoolean(
                "pref_key_has_shown_calendar_setting_entry", true) ? View.GONE : View.VISIBLE);
            this.searchIcon.setVisibility(View.VISIBLE);
            // A null calendar falls back to the system clock so the date label still shows a
            // value.
            viewCallback.refreshDate(calendar == null ? System.currentTimeMillis() : calendar.getTimeInMillis());
        }
        viewCallback.refreshDayEventsPager();
        viewCallback.refreshAds();
        presenter.start();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && created) {
            if (!dataLoaded) {
                presenter.init();
                dayEventsPager.setCalendar(presenter.getCalendar());
                // All-day events are queried with the flags (true, false) and timed events with
                // (false, true), both for the given day start.
                dayEventsPager.setDayEventsDelegate(new CalendarDiurnalViewPager.DayEventsDelegate() {
                    @Override
                    public final List<DayEvent> getAllDayEvents(long dayStartTimeMillis) {
                        return presenter.queryEvents(true, false, dayStartTimeMillis);
                    }

                    @Override
                    public final List<DayEvent> getDiurnalEvents(long dayStartTimeMillis) {
                        return presenter.queryEvents(false, true, dayStartTimeMillis);
                    }
                });
                // This has to come after presenter.init, because setCalendarMode reads the
                // presenter's calendar and may call showEventList.
                setCalendarMode(calendarMode);
                dataLoaded = true;
            }
            refreshView();
        } else {
            hideTipsView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A resume before the first visible load, or while the fragment is hidden, does not
        // refresh, so the presenter is never used before it is set up.
        if (dataLoaded && getUserVisibleHint()) {
            refreshView();
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is released before the fragment's own teardown runs.
        presenter.destroy();
        super.onDestroy();
    }

    @Override
    public final void setCalendarView(View view) {
        // Looks up the title-bar views in a view supplied from outside. A null view is ignored and
        // keeps any earlier references. It wires the mode toggle, the settings entry and the date
        // label, which jumps back to today.
        if (view != null) {
            this.calendarRootView = view;
            this.titleText = (TextView) view.findViewById(R.id.tv_title);
            this.dateLayout = (LinearLayout) view.findViewById(R.id.ll_date);
            this.dateText = (TextView) view.findViewById(R.id.tv_date);
            this.dateArrow = (IconFontTextView) view.findViewById(R.id.iv_date_arrow);
            this.cancelDeleteText = (TextView) view.findViewById(R.id.tv_cancel_delete);
            this.clearIcon = (IconFontTextView) view.findViewById(R.id.iv_clear);
            this.deleteAllText = (TextView) view.findViewById(R.id.tv_delete_all);
            this.calendarModeIcon = (IconFontTextView) view.findViewById(R.id.iv_calendar_mode);
            this.settingLayout = (RelativeLayout) view.findViewById(R.id.rl_setting);
            this.settingRedDot = view.findViewById(R.id.v_setting_red_dot);
            this.searchIcon = (IconFontTextView) view.findViewById(R.id.iv_search);
            if (calendarModeIcon != null) {
                this.calendarModeIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        // The toggle maps 0 to 1 and any other mode to 0.
                        if (calendarMode == 0) {
                            setCalendarMode(1);
                        } else {
                            setCalendarMode(0);
                        }
                    }
                });
            }
            this.settingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    settingRedDot.setVisibility(View.GONE);
                    // Storing true keeps the red dot hidden on later refreshView calls.
                    Preferences.putBoolean("pref_key_has_shown_calendar_setting_entry", true);
                    CalendarSettingsLauncher.launch(getActivity());
                }
            });
            this.dateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (presenter != null) {
                        EventTracker.track("ding_calendar_today");
                        // Jumping to today also hides the back-to-today tips if they are on
                        // screen.
                        presenter.selectDate(ActivityUtils.currentTimeMillis());
                    }
                    if (tipsView != null && tipsView.isShown()) {
                        hideTipsView();
                    }
                }
            });
        }
    }

    /**
     * Saves the mode to preferences, then swaps the icon text and which content is visible. Day
     * mode scrolls the pager to the presenter's date, and list mode asks the presenter for the
     * event list. It needs both the views from onCreateView and the presenter.
     */
    private void setCalendarMode(int calendarMode) {
        this.calendarMode = calendarMode;
        CalendarModePrefs.init();
        CalendarModePrefs.setMode(calendarMode);
        if (this.calendarMode == 0) {
            if (calendarModeIcon != null) {
                calendarModeIcon.setText(R.string.icon_workmore);
            }
            swipeLayout.setVisibility(View.GONE);
            dayEventsPager.setVisibility(View.VISIBLE);
            dayEventsPager.scrollToDate(presenter.getCalendar());
        } else {
            if (calendarModeIcon != null) {
                calendarModeIcon.setText(R.string.icon_calendar);
            }
            swipeLayout.setVisibility(View.VISIBLE);
            dayEventsPager.setVisibility(View.GONE);
            presenter.showEventList();
        }
    }

    @Override
    public final void setTipsView(View v) {
        this.tipsView = v;
        if (this.tipsView != null) {
            this.tipsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    hideTipsView();
                }
            });
        }
    }

    private void hideTipsView() {
        // This does nothing while the fragment is detached or no tips view has been supplied.
        if (isAdded() && tipsView != null) {
            tipsView.setVisibility(View.GONE);
        }
    }

    /**
     * The presenter's only handle on the fragment. Most methods check isAdded first, so calls that
     * arrive after detach change no views.
     */
    final class ViewCallback implements CalendarContract.ViewCallback {

        @Override
        public final Fragment getFragment() {
            return CalendarFragmentImpl.this;
        }

        @Override
        public final boolean isFragmentAdded() {
            return CalendarFragmentImpl.this.isAdded();
        }

        @Override
        public final Activity getHostActivity() {
            return CalendarFragmentImpl.this.getActivity();
        }

        @Override
        public final void setMonthDayViewAdapter(CalendarDayViewAdapter dingCalendarDayViewAdapter) {
            if (monthPager != null) {
                monthPager.setICalendarDayViewAdapter(dingCalendarDayViewAdapter);
                monthPager.initPages(CalendarBean.of(Calendar.getInstance()));
            }
        }

        @Override
        public final void setWeekDayViewAdapter(CalendarDayViewAdapter dingCalendarDayViewAdapter) {
            if (weekPager != null) {
                weekPager.setICalendarDayViewAdapter(dingCalendarDayViewAdapter);
                weekPager.initPages(CalendarBean.of(Calendar.getInstance()));
            }
        }

        @Override
        public final void setListAdapter(CalendarListAdapter adapter) {
            if (listView != null) {
                listView.setAdapter(adapter);
                CalendarFragmentImpl.this.adapter = adapter;
            }
        }

        @Override
        public final void showLoading() {
            if (CalendarFragmentImpl.this.isAdded() && loadingIndicator != null) {
                loadingIndicator.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public final void hideLoading() {
            if (CalendarFragmentImpl.this.isAdded() && loadingIndicator != null) {
                loadingIndicator.setVisibility(View.GONE);
            }
        }

        @Override
        public final void refreshCalendarViews() {
            if (isAdded() && presenter != null) {
                CalendarBean calendarBean = CalendarBean.of(presenter.getCalendar());
                if (calendarBean != null) {
                    if (monthPager != null) {
                        monthPager.selectBean(calendarBean, true);
                    }
                    if (weekPager != null) {
                        weekPager.selectBean(calendarBean, true);
                    }
                }
            }
        }

        @Override
        public final void refreshDayEvents() {
            if (isAdded()) {
                if (presenter != null) {
                    Calendar curCalendar = presenter.getCalendar();
                    if (curCalendar != null) {
                        if (dayEventsPager != null) {
                            if (calendarMode == 0) {
                                dayEventsPager.scrollToDate(curCalendar);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public final void refreshDate(long timeMillis) {
            if (isAdded()) {
                if (dateText != null) {
                    try {
                        dateText.setText(DateUtils.formatDateTime(getActivity(), timeMillis, 524324));
                    } catch (Exception e) {
                        CalendarLogger.error("[CalendarFragment]refreshDate failed", e);
                    }
                }
                boolean isToday = DateFormatUtils.isSameDay(timeMillis, ActivityUtils.currentTimeMillis());
                if (isToday) {
                    if (dateArrow != null) {
                        dateArrow.setVisibility(View.GONE);
                    }
                    hideTipsView();
                } else {
                    if (dateArrow != null) {
                        dateArrow.setVisibility(View.VISIBLE);
                        if (timeMillis < ActivityUtils.currentTimeMillis()) {
                            dateArrow.setText(R.string.icon_right);
                        } else {
                            dateArrow.setText(R.string.icon_left);
                        }
                    }
                    // The back-to-today tips appear at most once: the flag defaults to true and is
                    // set to false just before the tips are first shown, and only while the
                    // fragment is visible.
                    if (tipsView != null && getUserVisibleHint()) {
                        if (Preferences.getBoolean("pref_key_calendar_back_today_tips", true)) {
                            Preferences.putBoolean("pref_key_calendar_back_today_tips", false);
                            tipsView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }

        @Override
        public final void refreshPagers() {
            if (isAdded()) {
                if (monthPager != null) {
                    if (weekPager != null) {
                        if (monthPager.getVisibility() == View.VISIBLE) {
                            monthPager.refresh(CalendarBaseMonthViewPager.REFRESH_MODE.CURRENT_PAGE);
                        } else {
                            weekPager.refresh(CalendarWeekViewPager.REFRESH_MODE.CURRENT_PAGE);
                        }
                    }
                }
            }
        }

        @Override
        public final void refreshDayEventsPager() {
            if (isAdded()) {
                if (dayEventsPager != null) {
                    if (calendarMode == 0) {
                        dayEventsPager.refreshDayEvents();
                    }
                }
            }
        }

        @Override
        public final void refreshAds() {
            if (isAdded()) {
                headerContainer.removeAllViews();
                DingAdsStyle dingAdsStyleObject = DingInterface.getInstance().getAdsStyle(1);
                if (dingAdsStyleObject != null) {
                    if (adsView == null) {
                        adsView = DingInterface.getInstance().createAdsView(getActivity());
                    }
                    if (adsView != null) {
                        headerContainer.addView(adsView);
                        adsView.bindStyle(1, dingAdsStyleObject);
                    }
                }
            }
        }

        @Override
        public final void refreshFooter() {
            if (isAdded() && footerView != null) {
                footerView.refresh();
            }
        }

        @Override
        public final void scrollToPosition(int position, int offset) {
            if (isAdded()) {
                position += listView != null ? listView.getHeaderViewsCount() : 0;
                int count = adapter != null ? adapter.getCount() : 0;
                count += listView != null ? listView.getHeaderViewsCount() : 0;
                if (position < count) {
                    ListScroller.scrollTo(listView, position);
                }
            }
        }

        @Override
        public final boolean isCalendarModeDay() {
            return calendarMode == 0;
        }
    }
}
