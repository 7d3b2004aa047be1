package com.alibaba.android.calendar.base.interfaces;

import android.view.View;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;

/**
 * 日历fragment基类
 */
public abstract class CalendarFragment extends DingtalkBaseFragment {

    /** The day the calendar shows, in milliseconds (see {@link #getSelectedMillis}). */
    public long getCurrentTimeMillis() {
        return getSelectedMillis();
    }

    /** The day the page has selected; the current time unless a page overrides it. */
    public long getSelectedMillis() {
        return System.currentTimeMillis();
    }

    /** Hands over the host's title bar (see {@link #bindHeaderViews}). */
    public void setCalendarView(View view) {
        bindHeaderViews(view);
    }

    /** Binds the host's title bar; pages that draw their own title ignore it. */
    public void bindHeaderViews(View headerView) {
    }

    /** The host's title bar is taken away from the page. */
    public void onHeaderViewDetach(View headerView) {
    }

    /** Hands over the host's "today" tip view; pages without a tip ignore it. */
    public void setTipsView(View v) {
    }
}
