package com.alibaba.android.calendar.base.interfaces;

import android.view.View;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;

/**
 * 日历fragment基类
 */
public abstract class CalendarFragment extends DingtalkBaseFragment {

    /** The day the calendar shows, in milliseconds; the current time unless a page overrides it. */
    public long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    /** Hands over the host's title bar; pages that draw their own title ignore it. */
    public void setCalendarView(View view) {
    }

    /** Hands over the host's "today" tip view; pages without a tip ignore it. */
    public void setTipsView(View v) {
    }
}
