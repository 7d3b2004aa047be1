/*
 * Forwards the login and org-creation tracking calls. The formatted variants pass the page, event,
 * format and arguments to Logger2.trackFormat. The event-only variants send just the event name to
 * TrackUtils with no properties, so their page argument goes nowhere.
 */
package unnamed;

/**
 * Event, click and page tracking of the login and org-creation pages.
 */
public class StatisticsHelper {

    private StatisticsHelper() {
    }

    /**
     * Takes the arguments as a plain array. trackEventFormatted takes them as varargs, and both
     * end in the same call.
     */
    public static void trackEvent(Object page, String event, String format, Object[] args) {
        Logger2.trackFormat(page, event, format, args);
    }

    public static void trackEvent(Object page, String event) {
        TrackUtils.trackEvent(event, null);
    }

    public static void trackEventFormatted(Object page, String event, String format, Object... args) {
        Logger2.trackFormat(page, event, format, args);
    }

    public static void trackClick(String event) {
        TrackUtils.trackEvent(event, null);
    }

    public static void trackPageEvent(Object page, String event) {
        TrackUtils.trackEvent(event, null);
    }
}
