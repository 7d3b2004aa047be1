/*
 * Reacts to the calendar pager settling on a page and makes that page's date the current one
 * through switchDate.
 */
package com.alibaba.android.oa.activity;

import com.alibaba.android.dingtalkbase.widgets.views.calendar.CalendarViewPager;
import com.pnf.dex2jar6;

import unnamed.DateUtils;

final class AttendanceHomeActivity$4 implements CalendarViewPager.OnCalendarPageChangeListener {
    final AttendanceHomeActivity activity;

    AttendanceHomeActivity$4(AttendanceHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageChanged(int targetDate) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        // Once the first month request has been sent, each page change shows the full month by
        // removing the calendar's upward shift.
        if (this.activity.firstLoadDone) {
            this.activity.calendarPager.setTranslationY(0.0f);
        }
        // A date that selectDate chose in another month wins over the pager's own target date; for
        // a plain swipe the target date is used.
        if (DateUtils.isSameMonth(this.activity.pendingDate, targetDate)) {
            targetDate = this.activity.pendingDate;
        }
        // pendingDate is cleared on every page change, so a later swipe is not redirected to an
        // old selection.
        this.activity.pendingDate = 0;
        int oldDate = this.activity.currentDate;
        this.activity.currentDate = targetDate;
        AttendanceHomeActivity attendanceHomeActivity = this.activity;
        attendanceHomeActivity.switchDate(attendanceHomeActivity.currentDate, oldDate);
    }
}
