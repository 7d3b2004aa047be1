/*
 * Static helpers that send tracking events to TrackUtils and write error lines to the Android log.
 */
package unnamed;

import android.util.Log;

import java.util.Map;

/**
 * Event tracking (with optional properties) and error log lines.
 */
public class AnalyticsLogger {

    private AnalyticsLogger() {
    }

    public static void logEvent(String event) {
        TrackUtils.trackEvent(event, null);
    }

    public static void logEvent(String page, String event, Map<String, String> params) {
        TrackUtils.trackEvent(event, params);
    }

    public static void logError(String tag, String message) {
        // A null tag falls back to AnalyticsLogger, and a null message is logged as the text null.
        Log.e(tag == null ? "AnalyticsLogger" : tag, String.valueOf(message));
    }
}
