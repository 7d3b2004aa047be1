package unnamed;

import java.util.Collection;
import java.util.List;

/** Puts calendar events in the order the calendar shows them (start, then longer first). */
public final class CalendarEventUtils {

    private CalendarEventUtils() {
    }

    @SuppressWarnings("unchecked")
    public static void sortEvents(Collection<?> events) {
        if (events instanceof List) {
            EventListUtils.sort((List<? extends DayEvent>) events);
        }
    }
}
