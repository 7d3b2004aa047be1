package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Records why a mail calendar step did not run: the code and message go to the event tracker
 * ("mail_calendar_failure") and the log, and to the caller's callback when there is one.
 */
public final class CalendarTracker {

    private CalendarTracker() {
    }

    public static void track(DataCallback<?> listener, String code, String message) {
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("code", code == null ? "" : code);
        properties.put("message", message == null ? "" : message);
        TrackingUtil.trackEvent("mail_calendar_failure", properties);
        AppLogger.log("[mailCalendar]" + code + " " + message);
        if (listener != null) {
            listener.onException(code, message);
        }
    }
}
