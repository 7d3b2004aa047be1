package unnamed;

import android.view.View;

import com.alibaba.android.dingtalkbase.widgets.views.calendar2.CalendarMonthView;

/**
 * Makes the cell of one day in a month view.
 */
public interface ICalendarDayViewAdapter {

    /**
     * @param convertView  a cell to reuse, or null
     * @param currentMonth the month the view shows (0-based)
     * @param bean         the day of the cell
     * @param selected     the selected day
     */
    View getDayView(View convertView, CalendarMonthView parent, int currentMonth, CalendarBean bean,
            CalendarBean selected);
}
