package unnamed;

/** Reports a live event by name to the statistics artifact. */
public final class LiveTracker {

    private LiveTracker() {
    }

    public static void track(String event) {
        TrackUtils.trackEvent(event, null);
    }
}
