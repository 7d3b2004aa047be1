/*
 * Holds one calendar day as three public fields. getCalendar rebuilds a Calendar at midnight in
 * the default time zone, while equals and hashCode compare only year, month and day.
 */
package unnamed;

import java.util.Calendar;

/**
 * One day of a calendar view: year, month (0-based, as in {@link Calendar}) and day of month.
 */
public class CalendarBean {

    public int year;
    /**
     * Ranges from 0 for January to 11.
     */
    public int month;
    public int day;

    public CalendarBean() {
    }

    public CalendarBean(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public static CalendarBean of(Calendar calendar) {
        return new CalendarBean(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    public static CalendarBean fromCalendar(Calendar calendar) {
        return of(calendar);
    }

    /** A calendar at the start of this day. */
    public Calendar getCalendar() {
        Calendar calendar = Calendar.getInstance();
        // Clearing removes the current time of day, so the result is at 00:00:00.000.
        calendar.clear();
        calendar.set(year, month, day);
        return calendar;
    }

    public Calendar toCalendar() {
        return getCalendar();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CalendarBean)) {
            return false;
        }
        CalendarBean other = (CalendarBean) o;
        return year == other.year && month == other.month && day == other.day;
    }

    @Override
    public int hashCode() {
        // Example: 2024, month 0, day 1 gives (24288 + 0) * 31 + 1 = 752929.
        return (year * 12 + month) * 31 + day;
    }

    @Override
    public String toString() {
        // Prints the month 1-based, so 2024, 0, 1 reads "2024-1-1".
        return year + "-" + (month + 1) + "-" + day;
    }
}
