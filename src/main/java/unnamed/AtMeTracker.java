package unnamed;

/**
 * Whether the "@me" page is open. While it is, the page itself shows new mentions, so other
 * places can skip their own "@me" hints.
 */
public final class AtMeTracker {

    private static final AtMeTracker INSTANCE = new AtMeTracker();

    private volatile boolean tracking;

    private AtMeTracker() {
    }

    public static AtMeTracker getInstance() {
        return INSTANCE;
    }

    public void setTracking(boolean tracking) {
        this.tracking = tracking;
    }

    public boolean isTracking() {
        return tracking;
    }
}
