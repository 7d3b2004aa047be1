package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Month grids of the calendar views, kept once built: the six weeks shown for each month.
 */
public class CalendarDataStore {

    private final Map<Integer, List<CalendarBean>> months = new HashMap<>();

    private static int key(int year, int month) {
        return year * 12 + month;
    }

    public synchronized List<CalendarBean> getMonth(int year, int month) {
        return months.get(key(year, month));
    }

    public synchronized boolean hasMonth(int year, int month) {
        return months.containsKey(key(year, month));
    }

    /** Builds the grid of the month unless it is kept already. */
    public synchronized List<CalendarBean> loadMonth(int year, int month) {
        List<CalendarBean> beans = months.get(key(year, month));
        if (beans == null) {
            beans = CalendarUtils.getMonthBeans(year, month);
            months.put(key(year, month), beans);
        }
        return beans;
    }
}
