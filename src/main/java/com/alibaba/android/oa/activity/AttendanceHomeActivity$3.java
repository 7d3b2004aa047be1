package com.alibaba.android.oa.activity;

import android.view.View;

import com.alibaba.android.dingtalkbase.widgets.views.calendar.CalendarGridView;
import com.pnf.dex2jar6;

/**
 * Turns a tap on a day cell into a smooth selectDate call, and ignores taps while the activity's
 * touchDisabled flag is set.
 */
final class AttendanceHomeActivity$3 implements CalendarGridView.OnDateClickListener {
    final AttendanceHomeActivity activity;

    AttendanceHomeActivity$3(AttendanceHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDateClick(int dateInt, boolean enabled, View v) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        if (!this.activity.touchDisabled) {
            // Passing true lets a tap on a day of another month animate the page change in
            // selectDate.
            this.activity.selectDate(dateInt, true);
        }
    }
}
