package unnamed;

/**
 * Event tracking of the external-contact pages, plain or with formatted arguments.
 */
public class TrackerUtils {

    private TrackerUtils() {
    }

    public static void trackEvent(String event) {
        TrackUtils.trackEvent(event, null);
    }

    public static void trackEventWithArgs(Object page, String event, String format, Object[] args) {
        Logger2.trackFormat(page, event, format, args);
    }
}
