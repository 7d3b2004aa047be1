package unnamed;

/**
 * User-module event tracking: click events go to the tracker, log lines to the user log.
 */
public final class UserTracker {

    private UserTracker() {
    }

    public static void track(String event) {
        TrackerHelper.track(event);
    }

    public static void log(String tag, String message) {
        AppLogger2.log("user", tag, message);
    }

    /** Logs message formatted with args (String.format), or as is when there are none. */
    public static void log(String tag, String message, Object... args) {
        log(tag, args == null || args.length == 0 || message == null ? message : String.format(message, args));
    }
}
