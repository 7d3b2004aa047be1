package unnamed;

/**
 * Event tracking with formatted arguments ("version=%s").
 */
public class StatsUtils {

    private StatsUtils() {
    }

    public static void logEvent(Object page, String event, String format, Object... args) {
        Logger2.trackFormat(page, event, format, args);
    }
}
