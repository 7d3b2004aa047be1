package unnamed;

/** Click events of the live pages, recorded through {@link TrackUtils}. */
public final class Analytics {

    private Analytics() {
    }

    public static void trackEvent(String event) {
        TrackUtils.trackEvent(event);
    }
}
