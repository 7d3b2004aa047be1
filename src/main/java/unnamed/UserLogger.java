package unnamed;

/**
 * Log of the user module: a warning or an error, formatted from its arguments, kept in the app
 * log under the caller's tag.
 */
public final class UserLogger {

    private UserLogger() {
    }

    public static void warn(String tag, String format, Object... args) {
        AppLogger2.warn(tag, String.format(format, args));
    }

    public static void error(String tag, String format, Object... args) {
        AppLogger2.error(tag, String.format(format, args));
    }
}
