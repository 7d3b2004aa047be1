package unnamed;

import com.alibaba.android.dingtalkbase.utils.TraceUtils;

/**
 * Writes a line to the app's trace log under a module and sub-module.
 */
public final class TrackLogger {

    private TrackLogger() {
    }

    public static void log(String module, String subModule, String message) {
        TraceUtils.trace(module, subModule, message);
    }
}
