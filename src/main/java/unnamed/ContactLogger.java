package unnamed;

/**
 * Contact module log lines: a tag and a message (formatted with the arguments when there are
 * any), written through {@link TraceLogger}.
 */
public final class ContactLogger {

    private ContactLogger() {
    }

    public static void logInfo(String tag, String message, Object... args) {
        TraceLogger.log(tag, args == null || args.length == 0 ? message : String.format(message, args));
    }
}
