package unnamed;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Calendar;

/**
 * The cells of the calendar tab's month grid and week row: the day of the month, dimmed outside
 * the month shown, marked when the day has events, and highlighted when selected.
 */
public class CalendarDayViewAdapter implements ICalendarDayViewAdapter {

    /** Whether a day has events to mark. */
    public interface EventDays {
        boolean hasEvents(long dayStartMillis);
    }

    private final EventDays eventDays;

    public CalendarDayViewAdapter(EventDays eventDays) {
        this.eventDays = eventDays;
    }

    @Override
    public View getDayView(View convertView, ViewGroup parent, int currentMonth, CalendarBean bean, CalendarBean selected) {
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        cell.setGravity(Gravity.CENTER);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        Calendar day = bean.getCalendar();
        boolean marked = eventDays != null && eventDays.hasEvents(DateFormatUtils.toDayStart(day.getTimeInMillis()));
        cell.setText(marked ? bean.day + "\u2022" : String.valueOf(bean.day));
        boolean inMonth = bean.month == currentMonth;
        boolean isSelected = bean.equals(selected);
        cell.setTextColor(isSelected ? Color.WHITE : inMonth ? Color.BLACK : Color.GRAY);
        cell.setBackgroundColor(isSelected ? DimenResolver.getColor(R.color.ui_common_theme_text_color) : Color.TRANSPARENT);
        cell.setSelected(isSelected);
        return cell;
    }
}
