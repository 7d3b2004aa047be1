/*
 * Writes info log lines with printf-style formatting and passes tracked events on to TrackUtils,
 * dropping the page argument. Each named trace stores its start time in a shared map guarded by
 * the map's own lock. The name last started on a thread is kept per thread, so a null name in
 * startTrace or endTrace means that name, or else the thread name.
 */
package unnamed;

import android.util.Log;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Log lines and tracked events of login and page code. Events go to the statistics artifact
 * through {@link TrackUtils}; a named trace can be started and ended to log its duration.
 */
public class TraceUtils {

    private static final String TAG = "TraceUtils";

    private static final Map<String, Long> TRACES = new HashMap<>();

    private static final ThreadLocal<String> CURRENT = new ThreadLocal<>();

    private TraceUtils() {
    }

    public static void log(String tag, String format, Object... args) {
        Log.i(tag == null ? TAG : tag, format(format, args));
    }

    public static void trackEvent(Object page, String event) {
        TrackUtils.trackEvent(event, null);
    }

    public static void trackEventWithFormat(Object page, String event, String format, Object... args) {
        Map<String, String> props = new HashMap<>();
        props.put("args", format(format, args));
        TrackUtils.trackEvent(event, props);
    }

    /** The name of the trace open on this thread, or the thread name when none is. */
    public static String getCurrent() {
        String current = CURRENT.get();
        return current != null ? current : Thread.currentThread().getName();
    }

    public static void startTrace(String name, String extra) {
        String key = name == null ? getCurrent() : name;
        CURRENT.set(key);
        synchronized (TRACES) {
            TRACES.put(key, System.nanoTime());
        }
        if (extra != null) {
            Log.d(TAG, "start " + key + " " + extra);
        }
    }

    public static long endTrace(String name) {
        String key = name == null ? getCurrent() : name;
        Long start;
        synchronized (TRACES) {
            start = TRACES.remove(key);
        }
        // The thread's current name is cleared only when it is the trace being ended, so ending
        // another named trace keeps it.
        if (key.equals(CURRENT.get())) {
            CURRENT.remove();
        }
        // A trace that was never started or was already ended gives 0 ms; 2,500,000 ns elapsed
        // gives 2 ms, because integer division truncates.
        long ms = start == null ? 0L : (System.nanoTime() - start) / 1000000L;
        Log.d(TAG, "end " + key + " " + ms + "ms");
        return ms;
    }

    private static String format(String format, Object... args) {
        if (format == null) {
            return "";
        }
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(Locale.ENGLISH, format, args);
        } catch (RuntimeException e) {
            StringBuilder sb = new StringBuilder(format);
            for (Object a : args) {
                sb.append(' ').append(a);
            }
            return sb.toString();
        }
    }
}
