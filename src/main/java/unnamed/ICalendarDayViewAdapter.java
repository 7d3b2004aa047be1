package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * Makes the cell of one day in a month or week view.
 */
public interface ICalendarDayViewAdapter {

    /**
     * @param convertView  a cell to reuse, or null
     * @param parent       the month or week view
     * @param currentMonth the month the view shows (0-based)
     * @param bean         the day of the cell
     * @param selected     the selected day
     */
    View getDayView(View convertView, ViewGroup parent, int currentMonth, CalendarBean bean, CalendarBean selected);

    /** The week view asks under this name; same cell as {@link #getDayView}. */
    default View getView(View convertView, ViewGroup parent, int currentMonth, CalendarBean bean,
            CalendarBean selected) {
        return getDayView(convertView, parent, currentMonth, bean, selected);
    }
}
