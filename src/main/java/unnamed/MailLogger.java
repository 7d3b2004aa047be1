package unnamed;

/**
 * Log lines of the mail screens; same output as EmailLogger (first argument the tag when more
 * than one is given, a Throwable written with its stack trace).
 */
public final class MailLogger {

    private MailLogger() {
    }

    public static void log(Object... parts) {
        EmailLogger.log(parts);
    }

    public static void i(Object... parts) {
        EmailLogger.i(parts);
    }

    public static void info(Object... parts) {
        EmailLogger.info(parts);
    }

    public static void e(Object... parts) {
        EmailLogger.e(parts);
    }

    public static void error(Object... parts) {
        EmailLogger.error(parts);
    }

    public static void logException(Object... parts) {
        EmailLogger.error(parts);
    }

    public static void logForAccount(Object... parts) {
        EmailLogger.info(parts);
    }
}
