package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports user actions and playback errors to the statistics artifact.
 */
public class ReportUtils {

    private ReportUtils() {
    }

    /** "result" and "value" arguments of a report. */
    public static HashMap<String, String> buildParams(String result, String value) {
        HashMap<String, String> params = new HashMap<>();
        params.put("result", result);
        params.put("value", value);
        return params;
    }

    public static void report(String event, Map<String, String> params) {
        TrackUtils.trackEvent(event, params);
    }

    /** An error report: the code and message go with the arguments. */
    public static void report(int code, String message, HashMap<String, String> args) {
        HashMap<String, String> params = args != null ? new HashMap<>(args) : new HashMap<String, String>();
        params.put("code", String.valueOf(code));
        params.put("message", message);
        TrackUtils.trackEvent("error_" + code, params);
    }
}
