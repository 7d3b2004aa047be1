/*
 * Four public entry points differ only in name, and all feed one shared buffer guarded by locking
 * on the list itself. flush() drains a snapshot of that buffer. It turns each entry into a
 * tracking event plus a failed-rate record, so one report yields two outputs.
 */
package unnamed;

import com.alibaba.alimei.framework.perf.MonitorPriority;
import com.alibaba.alimei.framework.perf.PerfWriter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Mail error statistics by code (1602 save draft failed, 1605 detail open failed, 1606 attachment
 * download failed, 1608 star failed, 1610 login failed...). Events are buffered and sent as
 * "mail_error_<code>" events with their description and extra values, and as failed rates of
 * the SDK's PerfWriter; the buffer is sent when it holds 10 events or on flush().
 */
public final class StatisticsLogger {

    private static final int BUFFER_SIZE = 10;

    /**
     * Each entry is {code boxed as Integer, extra, description}. flush() casts by these positions,
     * so add() must keep this layout as the only writer.
     */
    private static final List<Object[]> sPending = new ArrayList<Object[]>();

    private StatisticsLogger() {
    }

    public static void logEvent(int code, Object extra, String description) {
        add(code, extra, description);
    }

    public static void logError(int code, Object extra, String description) {
        add(code, extra, description);
    }

    public static void report(int code, Object extra, String description) {
        add(code, extra, description);
    }

    public static void reportError(int code, Object extra, String description) {
        add(code, extra, description);
    }

    private static void add(int code, Object extra, String description) {
        boolean full;
        synchronized (sPending) {
            sPending.add(new Object[]{code, extra, description});
            full = sPending.size() >= BUFFER_SIZE;
        }
        // The flush runs outside the lock, on the thread whose add reached the limit, so other
        // threads can keep adding while events are sent.
        if (full) {
            flush();
        }
    }

    public static void flush() {
        List<Object[]> events;
        synchronized (sPending) {
            if (sPending.isEmpty()) {
                return;
            }
            // Copies and clears under the lock, then sends from the copy. Events added meanwhile
            // wait for the next flush, and an empty buffer returns at once.
            events = new ArrayList<Object[]>(sPending);
            sPending.clear();
        }
        for (Object[] event : events) {
            int code = (Integer) event[0];
            Object extra = event[1];
            String description = (String) event[2];
            HashMap<String, String> props = new HashMap<String, String>();
            if (description != null) {
                props.put("desc", description);
            }
            // A Map extra spreads its entries in by their string forms, skipping null keys.
            // Because it runs after "desc" is set, a "desc" key overwrites it. Any other non-null
            // extra becomes "extra". Example: code 1605, extra 42, description "timeout" gives
            // event "mail_error_1605" with desc=timeout, extra=42.
            if (extra instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) extra).entrySet()) {
                    if (entry.getKey() != null) {
                        props.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                    }
                }
            } else if (extra != null) {
                props.put("extra", String.valueOf(extra));
            }
            TrackUtils.trackEvent("mail_error_" + code, props);
            PerfWriter.commitRateFail(MonitorPriority.Normal, "CMail", "mail.error", String.valueOf(code),
                    description);
        }
    }
}
