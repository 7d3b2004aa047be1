/*
 * Renders one day cell of the month grid: the day number, the selected and today highlights, a
 * half-opacity look for cells outside the range, and the event dot. Each new cell keeps a
 * DateViewHolder in its tag, so a recycled cell skips the view lookups. The dot reads two activity
 * caches that MonthDataCallback fills.
 */
package com.alibaba.android.oa.activity;

import android.view.View;

import com.alibaba.android.dingtalkbase.widgets.views.calendar.CalendarGridView;
import com.pnf.dex2jar6;

import unnamed.DateUtils;
import unnamed.R;

final class AttendanceHomeActivity$2 implements CalendarGridView.DateAdapter {
    final AttendanceHomeActivity activity;

    AttendanceHomeActivity$2(AttendanceHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final View getView(int dateInt, boolean inRange, View oldConvertView) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        AttendanceHomeActivity.DateViewHolder viewHolder;
        View convertView = oldConvertView;
        if (convertView == null) {
            View convertView2 = View.inflate(this.activity,
                    R.layout.activity_attendance_calendar_day, null);
            convertView = convertView2;
            viewHolder = this.activity.new DateViewHolder(convertView2);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AttendanceHomeActivity.DateViewHolder) convertView.getTag();
        }
        String dateText = String.valueOf(DateUtils.day(dateInt));
        viewHolder.dateText.setText(dateText);
        // setCurrent runs before setToday, and setToday only paints when the cell is not current,
        // so a selected day keeps the selected background even when it is today.
        if (dateInt == this.activity.currentDate) {
            viewHolder.setCurrent(true);
        } else {
            viewHolder.setCurrent(false);
        }
        if (dateInt == DateUtils.today()) {
            viewHolder.setToday(true);
        } else {
            viewHolder.setToday(false);
        }
        if (inRange) {
            viewHolder.dateText.setAlpha(1.0f);
        } else {
            viewHolder.dateText.setAlpha(0.5f);
        }
        int monthInt = DateUtils.toMonthInt(dateInt);
        // monthLoadStatus is keyed by the month int and dayHasEvent by the date int, matching how
        // MonthDataCallback stores them.
        Integer loadStatus = this.activity.monthLoadStatus.get(monthInt);
        // The dot stays hidden until the cell's month is marked loaded with status 1, even if
        // dayHasEvent already holds an entry for the day.
        if (loadStatus == null || loadStatus.intValue() != 1) {
            viewHolder.setLeaveVisible(false);
        } else {
            Boolean hasEvent = this.activity.dayHasEvent.get(dateInt);
            if (hasEvent != null && hasEvent.booleanValue()) {
                viewHolder.setLeaveVisible(true);
            } else {
                viewHolder.setLeaveVisible(false);
            }
        }
        return convertView;
    }
}
