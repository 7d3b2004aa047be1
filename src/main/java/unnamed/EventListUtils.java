/*
 * Sorts day events in place with one comparator. It puts null entries last and breaks ties on
 * start time by the later end first, so a longer event comes before a shorter one that starts at
 * the same moment.
 */
package unnamed;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Orders day events as the day timeline lays them out: earlier start first, then longer first. */
public final class EventListUtils {

    static final Comparator<DayEvent> ORDER = new Comparator<DayEvent>() {
        @Override
        public int compare(DayEvent a, DayEvent b) {
            if (a == null || b == null) {
                return a == null ? (b == null ? 0 : 1) : -1;
            }
            int byStart = Long.compare(a.getShowStartTimeMillis(), b.getShowStartTimeMillis());
            return byStart != 0 ? byStart : Long.compare(b.getShowEndTimeMillis(), a.getShowEndTimeMillis());
        }
    };

    private EventListUtils() {
    }

    /**
     * A null list is ignored. Collections.sort is stable, so events with equal start and end keep
     * their order.
     */
    public static void sort(List<? extends DayEvent> events) {
        if (events != null) {
            Collections.sort(events, ORDER);
        }
    }
}
