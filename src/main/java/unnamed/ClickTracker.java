package unnamed;

/**
 * Reports a click event by name to the statistics artifact.
 */
public class ClickTracker {

    private ClickTracker() {
    }

    public static void track(String event) {
        TrackUtils.trackEvent(event, null);
    }
}
