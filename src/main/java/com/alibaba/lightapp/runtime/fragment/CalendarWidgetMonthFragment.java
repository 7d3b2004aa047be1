/*
 * Shows a month calendar pager whose chosen day becomes the host activity's tab title, with day
 * data supplied by a presenter. attachPresenter must run before onCreateView, which reads the
 * presenter, position and start time. Without a presenter the pager never gets an adapter or
 * initialization, and only the title is set. Day selections update currentBean and the title, page
 * changes ask the presenter to bind that page, and refreshView redraws all pages while the
 * activity is valid.
 */
package com.alibaba.lightapp.runtime.fragment;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkbase.widgets.views.calendar2.CalendarBaseMonthViewPager;
import com.alibaba.android.dingtalkbase.widgets.views.calendar2.CalendarMonthView;
import com.alibaba.doraemon.performance.CalendarProxy;
import com.alibaba.lightapp.runtime.adapter.CalendarWidgetMonthViewPager;

import java.util.Calendar;

import unnamed.AppResource;
import unnamed.CalendarBean;
import unnamed.CalendarDayViewAdapter;
import unnamed.CalendarWidgetContract;
import unnamed.DisplayUtils;
import unnamed.MainHandler;

public class CalendarWidgetMonthFragment extends DingtalkBaseFragment implements CalendarWidgetContract.FragmentView {
    CalendarWidgetMonthViewPager viewPager;
    /**
     * The selected day: it starts at timeMillis, is replaced on each item selection, and is read
     * by getCurrentCalendar and updateTitle.
     */
    CalendarBean currentBean;
    CalendarWidgetContract.Presenter presenter;
    /**
     * Tab index sent with setTabTitle; a value above 0 also delays pager setup by one second.
     */
    int viewPosition;
    private long timeMillis;

    public CalendarWidgetMonthFragment() {
    }

    public final void attachPresenter(CalendarWidgetContract.Presenter presenter, int position, long timeStamp) {
        this.presenter = presenter;
        this.viewPosition = position;
        this.timeMillis = timeStamp;
    }

    @Override
    protected final int getLayoutId() {
        return AppResource.layout.fragment_calendar_month;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        viewPager = (CalendarWidgetMonthViewPager) rootView.findViewById(AppResource.id.calendar_widget_month_pager);
        Calendar calendar = CalendarProxy.getCalendar();
        calendar.setTimeInMillis(timeMillis);
        currentBean = CalendarBean.fromCalendar(calendar);
        viewPager.setOnItemSelectListener(new CalendarMonthView.OnItemSelectListener() {
            @Override
            public final void onItemSelect(CalendarBean bean) {
                currentBean = bean;
                updateTitle();
            }
        });
        // Each preloaded page's CalendarBean goes to the presenter together with this fragment as
        // the view to fill.
        viewPager.setPageChangePreLoader(new CalendarWidgetMonthViewPager.PageChangePreLoader() {
            @Override
            public final void preLoad(CalendarBean calendarBean) {
                if (presenter != null) {
                    presenter.bindCalendar(calendarBean, CalendarWidgetMonthFragment.this);
                }
            }
        });
        viewPager.setOnItemClickListener(new CalendarMonthView.OnItemClickListener() {
            @Override
            public final void onItemClick(CalendarBean calendarBean) {
                // Only the fragment at position 0 moves the host to its second tab on a day click.
                if (viewPosition == 0) {
                    FragmentActivity activity = getActivity();
                    if (activity != null && activity instanceof CalendarWidgetContract.View) {
                        ((CalendarWidgetContract.View) activity).onTabSelected(1);
                    }
                }
            }
        });
        if (presenter != null) {
            final CalendarDayViewAdapter dayViewAdapter = new CalendarDayViewAdapter(presenter.getDayData());
            // Fragments after the first defer pager setup by 1000 ms on the main handler and skip
            // it if the activity is gone or invalid by then; position 0 sets up at once.
            if (viewPosition > 0) {
                MainHandler.getHandler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        Activity activity = getActivity();
                        if (activity != null && DisplayUtils.isActivityValid(activity)) {
                            viewPager.setICalendarDayViewAdapter(dayViewAdapter);
                            // initialize gives the pager its month pages.
                            viewPager.initialize(currentBean);
                        }
                    }
                }, 1000L);
            } else {
                viewPager.setICalendarDayViewAdapter(dayViewAdapter);
                viewPager.initialize(currentBean);
            }
            // Posted so the current page redraws after setup; when viewPosition is above 0 this
            // runs before the delayed initialize.
            MainHandler.getHandler().post(new Runnable() {
                @Override
                public final void run() {
                    Activity activity = getActivity();
                    if (activity != null && DisplayUtils.isActivityValid(activity)) {
                        viewPager.refresh(CalendarBaseMonthViewPager.REFRESH_MODE.CURRENT_PAGE);
                    }
                }
            });
            // Binds the starting month right away, in addition to any later page preloads.
            presenter.bindCalendar(currentBean, this);
        }
        updateTitle();
        return rootView;
    }

    /**
     * Redraws every page, unlike the single-page refresh in onCreateView, and is skipped while the
     * activity is gone or invalid.
     */
    @Override
    public final void refreshView() {
        Activity activity = getActivity();
        if (activity != null && DisplayUtils.isActivityValid(activity)) {
            viewPager.refresh(CalendarBaseMonthViewPager.REFRESH_MODE.ALL_PAGES);
        }
    }

    @Override
    public final Calendar getCurrentCalendar() {
        // Falls back to the current time when no day is selected or the bean yields no Calendar.
        if (currentBean != null) {
            Calendar calendar = currentBean.toCalendar();
            if (calendar != null) {
                return calendar;
            }
        }
        Calendar calendar = CalendarProxy.getCalendar();
        calendar.setTimeInMillis(System.currentTimeMillis());
        return calendar;
    }

    /**
     * Without a selected day the title is left unchanged; with one, it is formatted with year,
     * date and abbreviated names in the device locale.
     */
    final void updateTitle() {
        Activity activity = getActivity();
        if (activity != null && activity instanceof CalendarWidgetContract.View) {
            CalendarWidgetContract.View mvpView = (CalendarWidgetContract.View) activity;
            if (currentBean != null) {
                mvpView.setTabTitle(this.viewPosition, DateUtils.formatDateTime(getContext(), currentBean.toCalendar().getTimeInMillis(), DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL));
            }
        }
    }
}
