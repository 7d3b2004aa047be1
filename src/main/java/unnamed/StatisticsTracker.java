/*
 * Turns loosely typed varargs into statistics calls. send() picks the event name and builds
 * properties from the rest. sendPage() reads a fixed (page, event, properties) layout. fail() and
 * commitSuccess() feed PerfWriter rates under one module name at high priority. The many public
 * names are aliases of these paths. The one piece of state is the banner flag, which is used to
 * log a show event once per hidden-to-visible change.
 */
package unnamed;

import com.alibaba.alimei.framework.perf.MonitorPriority;
import com.alibaba.alimei.framework.perf.PerfWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * Mail click and page statistics. Events go to the app's statistics through TrackUtils: the first
 * text argument is the event name, a Map argument gives the properties, other arguments are put in
 * as "value", "value2"... Failures (an event plus an exception) are also counted as failed rates of
 * the SDK's PerfWriter under the "CMail" module.
 */
public final class StatisticsTracker {

    private static final String MODULE = "CMail";

    private static final StatisticsTracker INSTANCE = new StatisticsTracker();

    /**
     * Volatile, so a change made on one thread is seen by isBannerVisible on others.
     */
    private static volatile boolean sBannerVisible;

    private StatisticsTracker() {
    }

    public static StatisticsTracker getInstance() {
        return INSTANCE;
    }

    public void ctrlClicked(String event) {
        TrackUtils.trackEvent(event, null);
    }

    public static void track(Object... args) {
        send(args);
    }

    public static void trackEvent(Object... args) {
        send(args);
    }

    public static void trackClick(Object... args) {
        send(args);
    }

    public static void trackEventWithValue(Object... args) {
        send(args);
    }

    public static void trackEventWithParams(Object... args) {
        send(args);
    }

    public static void trackSource(Object... args) {
        send(args);
    }

    public static void trackScale(Object... args) {
        // Puts the fixed name first, so it becomes the event. All of the caller's arguments, text
        // included, become "value", "value2" and so on.
        Object[] withName = new Object[args.length + 1];
        withName[0] = "mail_text_scale";
        System.arraycopy(args, 0, withName, 1, args.length);
        send(withName);
    }

    /**
     * Page events: (page, event, properties).
     */
    public static void trackPageEvent(Object... args) {
        sendPage(args);
    }

    public static void trackPage(Object... args) {
        sendPage(args);
    }

    public static void commitSuccess(Object... args) {
        String point = firstText(args);
        // Only a call with some text argument is counted. The sub-point is always index 1 as text
        // (null when absent or null), even when the point name came from a later index.
        if (point != null) {
            PerfWriter.commitRateSuccess(MonitorPriority.High, MODULE, point, textAt(args, 1));
        }
    }

    public static void commitFail(Object... args) {
        fail(args);
    }

    public static void commitFailure(Object... args) {
        fail(args);
    }

    public static void commitFailDetail(Object... args) {
        fail(args);
    }

    public static void trackFailure(Object... args) {
        fail(args);
    }

    public static void trackError(Object... args) {
        fail(args);
    }

    public static void onSendSuccess() {
        TrackUtils.trackEvent("mail_send_success", null);
        PerfWriter.commitRateSuccess(MonitorPriority.High, MODULE, "mail.sendMail", null);
    }

    public static void setBannerVisible(boolean visible) {
        // Only a change from hidden to visible logs an event. Repeated true calls log nothing
        // until a false call resets the flag.
        if (visible && !sBannerVisible) {
            TrackUtils.trackEvent("mail_banner_show", null);
        }
        sBannerVisible = visible;
    }

    public static boolean isBannerVisible() {
        return sBannerVisible;
    }

    private static void send(Object[] args) {
        // The event is the first CharSequence, in any position. With no text argument, or a null
        // array, nothing is sent.
        String event = firstText(args);
        if (event == null) {
            return;
        }
        TrackUtils.trackEvent(event, properties(args, event));
    }

    private static void sendPage(Object[] args) {
        // With fewer than two arguments there is no page/event pair, so the generic path picks the
        // event from any text argument instead.
        if (args == null || args.length < 2) {
            send(args);
            return;
        }
        // A null page becomes the text "null". A null event drops the whole call.
        String page = String.valueOf(args[0]);
        String event = args[1] == null ? null : String.valueOf(args[1]);
        if (event == null) {
            return;
        }
        // Everything after page and event becomes properties. With nothing there, an empty map is
        // passed rather than null.
        Object[] rest = new Object[args.length - 2];
        System.arraycopy(args, 2, rest, 0, rest.length);
        HashMap<String, String> props = properties(rest, null);
        if (props == null) {
            props = new HashMap<String, String>();
        }
        TrackUtils.track(page, event, props);
    }

    private static void fail(Object[] args) {
        String point = firstText(args);
        if (point == null) {
            return;
        }
        StringBuilder message = new StringBuilder();
        for (Object arg : args) {
            // Skips nulls and the argument that supplied the point name, which is compared by
            // identity. Every other argument is joined with ", ". Example: fail("mail.send", an
            // exception whose message is "timeout", 3) sends message "timeout, 3".
            if (arg == null || arg == point) {
                continue;
            }
            if (message.length() > 0) {
                message.append(", ");
            }
            // A Throwable contributes only its message, and a null message appears as "null".
            message.append(arg instanceof Throwable ? ((Throwable) arg).getMessage() : String.valueOf(arg));
        }
        PerfWriter.commitRateFail(MonitorPriority.High, MODULE, point, null, message.toString());
    }

    private static String firstText(Object[] args) {
        if (args == null) {
            return null;
        }
        for (Object arg : args) {
            if (arg instanceof CharSequence) {
                return arg.toString();
            }
        }
        return null;
    }

    /**
     * Null when the index is past the end or holds null. Otherwise it gives the value's string
     * form, whatever its type.
     */
    private static String textAt(Object[] args, int index) {
        return args != null && args.length > index && args[index] != null ? String.valueOf(args[index]) : null;
    }

    private static HashMap<String, String> properties(Object[] args, String event) {
        if (args == null) {
            return null;
        }
        HashMap<String, String> props = null;
        int valueIndex = 0;
        // A null event means no argument is skipped. Otherwise only the first text equal to it is
        // skipped, and later equal texts become values.
        boolean eventSkipped = event == null;
        for (Object arg : args) {
            if (arg == null) {
                continue;
            }
            // Returns null when every argument is null or skipped. The map is created lazily, so
            // in that case none exists.
            if (!eventSkipped && arg instanceof CharSequence && event.equals(arg.toString())) {
                eventSkipped = true;
                continue;
            }
            if (props == null) {
                props = new HashMap<String, String>();
            }
            if (arg instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) arg).entrySet()) {
                    if (entry.getKey() != null) {
                        props.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                    }
                }
            } else {
                // Non-map values are numbered by their order among non-map values: the first is
                // "value", the next "value2", and so on. Example: ("open", 3, {a=b}, "x") gives
                // value=3, a=b, value2=x.
                String key = valueIndex == 0 ? "value" : "value" + (valueIndex + 1);
                props.put(key, arg instanceof Throwable ? ((Throwable) arg).getMessage() : String.valueOf(arg));
                valueIndex++;
            }
        }
        return props;
    }
}
