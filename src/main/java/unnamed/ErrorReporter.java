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

    public static void report(String module, String reason, String detail, Throwable error) {
        ErrorLogger.e("[" + module + "] " + reason + (detail == null ? "" : ": " + detail)
                + (error == null ? "" : " (" + error + ")"));
    }
}
