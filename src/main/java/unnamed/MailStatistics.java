package unnamed;

/** Click events of the mail pages, tracked like the app's other events. */
public final class MailStatistics {

    private MailStatistics() {
    }

    public static void trackEvent(String event) {
        StatisticsTracker.trackEvent(event);
    }
}
