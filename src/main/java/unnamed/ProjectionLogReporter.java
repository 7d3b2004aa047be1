package unnamed;

import android.text.TextUtils;

/**
 * Reports a projection session's log (the page's own lines and where the native log is) to the
 * app log under the session id.
 */
public final class ProjectionLogReporter {
    private ProjectionLogReporter() {
    }

    public static void report(String nativeLogDir, String log, String sessionId) {
        if (TextUtils.isEmpty(log)) {
            return;
        }
        AppLogger2.log("focus", "ProjectionLog", "session " + sessionId + " native log " + nativeLogDir + "\n" + log);
    }
}
