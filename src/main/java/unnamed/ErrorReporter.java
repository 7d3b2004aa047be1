package unnamed;

/**
 * Reports an unexpected state of the mail SDK to the error log under a module and a reason.
 */
public final class ErrorReporter {

    private ErrorReporter() {
    }

    public static void report(String module, String reason, String detail) {
        report(module, reason, detail, null);
    }

    /**
     * Report with a numeric level and error code, as the IM module sends them; the source object,
     * when given, is named in the line.
     */
    public static void report(Object source, int level, int code, String message) {
        report(source == null ? "im" : String.valueOf(source), "level " + level + " code " + code, message);
    }

    public static void report(String module, String reason, String detail, Throwable error) {
        ErrorLogger.e("[" + module + "] " + reason + (detail == null ? "" : ": " + detail)
                + (error == null ? "" : " (" + error + ")"));
    }
}
