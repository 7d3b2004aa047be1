/*
 * Reports a tracked event for debugging. Only when the debug flag is set does it post the event to
 * the debug notify service and write a log line. That line holds the event id, the static
 * parameters and the log map, printed one indented entry per line.
 */
package com.calteno.open.seer.tracker;

import com.calteno.open.seer.adapter.SeerEnvironment;
import com.calteno.open.seer.util.Log;
import com.calteno.open.service.hub.ServiceHub;
import com.calteno.open.service.hub.notify.NotifyData;

import java.util.Map;

public class TrackerLogger {

    public static void log(EventItem event) {
        // Returns at once when the flag is false, so neither the notification nor the log output
        // happens.
        if (!SeerEnvironment.sDebug) {
            return;
        }

        String eventId = event.eventId;
        // String.valueOf turns a null map into the text null instead of throwing.
        String staticParams = String.valueOf(event.staticParamsMap);
        String log = formatParams(event.logObject, Indent.ONE);

        // 仅debug模式，进行消息投递
        ServiceHub.getNotifyService().notifyEvent(new NotifyData.Builder()
                .setService("service.seer_debug")
                .setEvent(event)
                .build());

        Log.d("seer tracker: " + eventId + " =====================>>>>>"
                + "\n"
                + "Static Parameter"
                + ": "
                + staticParams + "\n"
                + "\n"
                + "Log"
                + " =====================>>>>>"
                + "\n"
                + log);
    }

    /**
     * Writes one line per entry as indent, key, colon and value: for example, a map {a=1} with ONE
     * gives " a: 1" followed by a newline. A null map gives an empty string.
     */
    private static String formatParams(Map<String, String> params, Indent indent) {
        if (params == null) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.append(indent.space);
            builder.append(entry.getKey());
            builder.append(": ");
            builder.append(entry.getValue());
            builder.append("\n");
        }
        return builder.toString();
    }

    /**
     * Line prefixes for formatParams: ONE is one space and TWO is two spaces.
     */
    public enum Indent {
        ONE(" "),
        TWO("  ");
        String space;

        Indent(String space) {
            this.space = space;
        }
    }
}
