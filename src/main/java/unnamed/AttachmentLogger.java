package unnamed;

/**
 * Log of the mail SDK's list and attachment handling; writes through {@link EmailLogger}, whose
 * parts are joined into one line.
 */
public final class AttachmentLogger {

    private AttachmentLogger() {
    }

    public static void log(Object... parts) {
        EmailLogger.log(parts);
    }

    public static void d(Object... parts) {
        EmailLogger.d(parts);
    }

    public static void w(Object... parts) {
        EmailLogger.w(parts);
    }
}
