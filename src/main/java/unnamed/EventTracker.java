/*
 * Sends every calendar statistic through TrackUtils.trackEvent. The event methods differ only in
 * name, and those that take properties first copy them into a string map.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/** Event and page statistics of the calendar screens, sent through {@link TrackUtils}. */
public final class EventTracker {

    private EventTracker() {
    }

    public static void track(String event) {
        TrackUtils.trackEvent(event, null);
    }

    public static void track(String event, Map<String, ?> properties) {
        TrackUtils.trackEvent(event, toStrings(properties));
    }

    public static void trackEvent(String event) {
        TrackUtils.trackEvent(event, null);
    }

    public static void trackEvent(String event, Map<String, ?> properties) {
        TrackUtils.trackEvent(event, toStrings(properties));
    }

    public static void trackWithParams(String event, Map<String, ?> properties) {
        TrackUtils.trackEvent(event, toStrings(properties));
    }

    /** A page was opened. */
    public static void trackPage(String page) {
        // The page name is sent both as the event name and under the "page" key.
        Map<String, String> map = new HashMap<String, String>();
        map.put("page", page);
        TrackUtils.trackEvent(page, map);
    }

    /**
     * Null properties pass through as null. Each value becomes its String.valueOf form, so 3 gives
     * "3", but a null value stays null rather than becoming the text "null".
     */
    private static Map<String, String> toStrings(Map<String, ?> properties) {
        if (properties == null) {
            return null;
        }
        Map<String, String> out = new HashMap<String, String>();
        for (Map.Entry<String, ?> e : properties.entrySet()) {
            out.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
        }
        return out;
    }
}
