/*
 * Shows an hour wheel and a minute wheel for the calendar widget and keeps the chosen values in
 * hour and minute. onCreateView seeds both from timeMillis, fills the wheels with zero-padded
 * labels and wires the selection listeners. The initial setup and each later selection call
 * notifyHost, which writes the HH:mm text to the host's tab at position. getCurrentCalendar
 * combines today's date with the chosen time.
 */
package com.alibaba.lightapp.runtime.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkbase.widgets.views.wheelview.OnWheelItemSelectedListener;
import com.alibaba.android.dingtalkbase.widgets.views.wheelview.WheelView;
import com.alibaba.doraemon.performance.CalendarProxy;
import com.alibaba.lightapp.runtime.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import unnamed.CalendarUtils;
import unnamed.CalendarWidgetContract;

/**
 * 时分: the calendar widget's time page, an hour wheel and a minute wheel. position and
 * timeMillis are set before onCreateView: the wheels start at the time of timeMillis, and the
 * host's tab at position shows the chosen time.
 */
public class CalendarWidgetTimeFragment extends DingtalkBaseFragment implements CalendarWidgetContract.FragmentView {
    public int position;
    public long timeMillis;
    WheelView<String> hourWheel;
    WheelView<String> minuteWheel;
    int hour;
    int minute;

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_calendar_time;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The lists start at "00", so a wheel index equals its value: HOUR_OF_DAY 14 selects index
        // 14 of the 24 hour labels.
        Calendar calendar = CalendarProxy.getCalendar();
        calendar.setTimeInMillis(timeMillis);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        hourWheel = (WheelView<String>) rootView.findViewById(R.id.sw_wheel_view_hour);
        minuteWheel = (WheelView<String>) rootView.findViewById(R.id.sw_wheel_view_minute);
        hourWheel.setData(numbers(24));
        minuteWheel.setData(numbers(60));
        hourWheel.setSelectionPosition(hour);
        minuteWheel.setSelectionPosition(minute);
        hourWheel.setOnWheelItemSelectedListener(new OnWheelItemSelectedListener<String>() {
            @Override
            public void onItemSelected(int index, String item) {
                hour = index;
                notifyHost();
            }
        });
        minuteWheel.setOnWheelItemSelectedListener(new OnWheelItemSelectedListener<String>() {
            @Override
            public void onItemSelected(int index, String item) {
                minute = index;
                notifyHost();
            }
        });
        // Called once before any selection so the tab shows the starting time, such as "09:05",
        // even if the user never moves a wheel.
        notifyHost();
        return rootView;
    }

    private static List<String> numbers(int count) {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            // Locale.US keeps the digits ASCII whatever the device locale is.
            list.add(String.format(Locale.US, "%02d", i));
        }
        return list;
    }

    @Override
    public final void refreshView() {
        // nothing
    }

    /** Today at the chosen hour and minute. */
    @Override
    public final Calendar getCurrentCalendar() {
        // The date comes from now, not from timeMillis, so a starting time on another day comes
        // back on today's date; seconds and milliseconds are zeroed.
        Calendar calendar = CalendarUtils.newCalendar();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    final void notifyHost() {
        Activity activity = getActivity();
        // Only a host implementing CalendarWidgetContract.View is updated; with no activity or a
        // different host the call does nothing.
        if (activity instanceof CalendarWidgetContract.View) {
            ((CalendarWidgetContract.View) activity).setTabTitle(position, String.format(Locale.US, "%02d:%02d", hour, minute));
        }
    }
}
