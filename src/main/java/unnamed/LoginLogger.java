package unnamed;

import com.alibaba.android.user.utils.UserTraceUtil;

/**
 * Log lines of the login pages: plain logs with a tag, and traces kept with the login trace.
 */
public class LoginLogger {

    private LoginLogger() {
    }

    public static void log(String tag, String format, Object... args) {
        android.util.Log.i(tag == null ? "LoginLogger" : tag, UserTrace.format(format, args));
    }

    public static void trace(String message) {
        UserTraceUtil.traceLogin("LoginLogger", message);
    }
}
