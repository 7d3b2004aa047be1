package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Statistics of the device bind pages: an event of a page with its properties.
 */
public class StatUtils {

    private StatUtils() {
    }

    public static void trackEvent(String page, String event, Map<String, String> properties) {
        TrackUtils.track(page, event, properties == null ? null : new HashMap<>(properties));
    }
}
