/*
 * Supplies the single row of seven weekday labels above the calendar grid, and reuses a recycled
 * cell whenever the grid hands one back.
 */
package com.alibaba.android.oa.activity;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.views.calendar.UniformGridView;
import com.pnf.dex2jar6;

import unnamed.R;

final class AttendanceHomeActivity$14 implements UniformGridView.GridAdapter {
    final AttendanceHomeActivity activity;

    AttendanceHomeActivity$14(AttendanceHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getColumnCount() {
        return 7;
    }

    @Override
    public final int getRowCount() {
        return 1;
    }

    @Override
    public final View getView(int row, int col, View oldConvertView) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        View convertView = oldConvertView;
        if (convertView == null) {
            convertView = View.inflate(this.activity,
                    R.layout.activity_attendance_calendar_week, null);
        }
        TextView weekText = (TextView) convertView.findViewById(R.id.calendar_week_text);
        // The column picks its label from weekdayResIds, so column 0 shows Sunday; getColumnCount
        // keeps col within the seven entries.
        weekText.setText(AttendanceHomeActivity.weekdayResIds[col]);
        return convertView;
    }
}
