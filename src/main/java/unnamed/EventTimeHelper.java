package unnamed;

/** Time arithmetic shared by the day views of the calendar. */
public final class EventTimeHelper {

    private EventTimeHelper() {
    }

    /**
     * Sort key of an event shown on the day starting at {@code dayStartMillis}: all-day events and
     * events carried over from an earlier day sort at the day start, ahead of the day's timed
     * events; every other event sorts by its start. Events with equal keys keep their order.
     */
    public static long computeSortedTime(boolean allDay, long startMillis, long endMillis, long dayStartMillis) {
        if (allDay || startMillis < dayStartMillis) {
            return dayStartMillis;
        }
        return startMillis;
    }
}
