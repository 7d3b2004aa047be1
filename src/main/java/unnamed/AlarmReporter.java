/*
 * Turns an AlarmEvent into one call to the analytics service's alarm method, after choosing a
 * module name and a code and logging a warning line. One shared instance is reached through either
 * of the two getters.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.wukong.analytics.AnalyticsServiceImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends feature alarms to the analytics alarm channel of the IM SDK, one alarm per report. The
 * alarm's maps and texts are merged into one string map: extras, extra and params as given,
 * then "title", "summary", "message", "description" and "reason" where set.
 */
public final class AlarmReporter {

    private static final String TAG = "AlarmReporter";
    private static final AlarmReporter INSTANCE = new AlarmReporter();

    public static AlarmReporter getInstance() {
        return INSTANCE;
    }

    public static AlarmReporter get() {
        return INSTANCE;
    }

    private AlarmReporter() {
    }

    public void report(AlarmEvent alarm) {
        if (alarm == null) {
            return;
        }
        // Falls back to source when module is null or empty, then to "unknown" when both are, so
        // the channel is never given an empty module.
        String module = !TextUtils.isEmpty(alarm.module) ? alarm.module : alarm.source;
        if (TextUtils.isEmpty(module)) {
            module = "unknown";
        }
        // A code of 0 counts as unset, so type is used instead; for example, code 0 and type 7
        // reports 7.
        int code = alarm.code != 0 ? alarm.code : alarm.type;
        // Later puts overwrite earlier ones with the same key, so a "title" entry in extras is
        // replaced by a non-empty title field.
        Map<String, String> reason = new HashMap<String, String>();
        putAll(reason, alarm.extras);
        putAll(reason, alarm.extra);
        putAll(reason, alarm.params);
        putText(reason, "title", alarm.title);
        putText(reason, "summary", alarm.summary);
        putText(reason, "message", alarm.message);
        putText(reason, "description", alarm.description);
        putText(reason, "reason", alarm.reason);
        Log.w(TAG, module + " alarm " + code + " " + reason);
        // Any throwable from the analytics call is logged and swallowed, so a failing channel does
        // not reach the feature raising the alarm.
        try {
            AnalyticsServiceImpl.getInstance().alarm(module, code, reason);
        } catch (Throwable t) {
            Log.e(TAG, "report alarm fail", t);
        }
    }

    private static void putAll(Map<String, String> target, Map<String, ?> source) {
        if (source == null) {
            return;
        }
        // Entries with a null key are dropped; other values become strings through String.valueOf,
        // and a null value stays null.
        for (Map.Entry<String, ?> entry : source.entrySet()) {
            if (entry.getKey() != null) {
                target.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
            }
        }
    }

    private static void putText(Map<String, String> target, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            target.put(key, value);
        }
    }
}
