package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Click and event statistics of the reminder (ding) screens; events go to the app's statistics
 * through {@link TrackUtils}.
 */
public final class TrackingUtil {

    private TrackingUtil() {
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

    public static void trackClick(String event) {
        TrackUtils.trackEvent(event, null);
    }

    public static void trackClick(String event, Map<String, ?> properties) {
        TrackUtils.trackEvent(event, toStrings(properties));
    }

    /** A red dot of the given type was shown on a ding tab. */
    public static void trackRedDotShown(int dotType) {
        Map<String, String> map = new HashMap<>();
        map.put("type", String.valueOf(dotType));
        TrackUtils.trackEvent("ding_tab_reddot_show", map);
    }

    /** The ding tab was shown with or without unread items. */
    public static void trackUnreadState(boolean hasUnread) {
        Map<String, String> map = new HashMap<>();
        map.put("unread", hasUnread ? "1" : "0");
        TrackUtils.trackEvent("ding_tab_unread_state", map);
    }

    private static Map<String, String> toStrings(Map<String, ?> properties) {
        if (properties == null) {
            return null;
        }
        Map<String, String> out = new HashMap<>();
        for (Map.Entry<String, ?> e : properties.entrySet()) {
            out.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
        }
        return out;
    }
}
