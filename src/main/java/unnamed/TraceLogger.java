package unnamed;

import android.util.Log;

/**
 * Trace log lines through android.util.Log: the first argument is the tag, the rest is joined.
 */
public class TraceLogger implements com.alibaba.alimei.restfulapi.support.IRFTraceLogger {

    public TraceLogger() {
    }

    public static void log(String... parts) {
        if (parts == null || parts.length == 0) {
            return;
        }
        Object[] rest = new Object[parts.length - 1];
        System.arraycopy(parts, 1, rest, 0, rest.length);
        Log.i(AppLogger2.tag(parts[0]), AppLogger2.message(rest));
    }

    /** The mail REST API's trace lines go to the same log. */
    @Override
    public void trace(String module, String label, String content) {
        log(module, label, content);
    }
}
