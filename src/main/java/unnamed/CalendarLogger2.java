package unnamed;

/** Log lines of the calendar settings screen; written through {@link CalendarLogger}. */
public final class CalendarLogger2 {

    private CalendarLogger2() {
    }

    public static void log(Object... parts) {
        CalendarLogger.log(parts);
    }
}
