/*
 * Builds the line from the simple class name, the SDK error in brackets, the message, and one
 * level of cause. Each part is left out when it is absent.
 */
package unnamed;

import com.alibaba.alimei.framework.exception.AlimeiSdkException;

/**
 * One-line description of an error for logs and reports: class, message and, for SDK errors,
 * the SDK error code.
 */
public final class ExceptionFormatter {

    private ExceptionFormatter() {
    }

    public static String format(Throwable throwable) {
        if (throwable == null) {
            // A null throwable still yields the text "null", so callers can append the result
            // without a check.
            return "null";
        }
        StringBuilder sb = new StringBuilder(throwable.getClass().getSimpleName());
        if (throwable instanceof AlimeiSdkException) {
            AlimeiSdkException sdkException = (AlimeiSdkException) throwable;
            sb.append("[").append(sdkException.getApiError()).append("]");
        }
        String message = throwable.getMessage();
        if (message != null) {
            sb.append(": ").append(message);
        }
        // Only the direct cause is named, not the causes behind it. A throwable that reports
        // itself as its own cause is not repeated.
        Throwable cause = throwable.getCause();
        if (cause != null && cause != throwable) {
            sb.append(" caused by ").append(cause.getClass().getSimpleName());
            if (cause.getMessage() != null) {
                sb.append(": ").append(cause.getMessage());
            }
        }
        return sb.toString();
    }
}
