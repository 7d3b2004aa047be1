package unnamed;

/**
 * Who is told which screen is in front while a conference's floating window may show
 * (ActivityTracker's listener); the conference screen clears it when it comes back or closes.
 */
public final class ConfFloatingHelper {

    private ConfFloatingHelper() {
    }

    public static void setActivityListener(ActivityTracker.Listener listener) {
        ActivityTracker.setListener(listener);
    }

    public static void clearActivityListener(Object ignored) {
        ActivityTracker.setListener(null);
    }
}
