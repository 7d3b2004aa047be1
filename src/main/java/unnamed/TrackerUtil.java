package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Event tracking of the device bind and quick-connect pages: an event of a page with optional
 * properties.
 */
public class TrackerUtil {

    private TrackerUtil() {
    }

    public static void track(String page, String event, Map<String, String> params) {
        HashMap<String, String> properties = params == null ? null : new HashMap<>(params);
        TrackUtils.track(page, event, properties);
    }
}
