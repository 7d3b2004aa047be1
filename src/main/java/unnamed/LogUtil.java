package unnamed;

/**
 * Log lines: a tag, then a message that may hold %s placeholders for the arguments.
 */
public class LogUtil {

    private LogUtil() {
    }

    public static void log(String tag, String format, Object... args) {
        android.util.Log.i(tag == null ? "LogUtil" : tag, UserTrace.format(format, args));
    }
}
