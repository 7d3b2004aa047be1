package unnamed;

/**
 * Reports a click or page event by name.
 */
public class TrackerHelper {

    private TrackerHelper() {
    }

    public static void track(String event) {
        TrackUtils.trackEvent(event, null);
    }
}
