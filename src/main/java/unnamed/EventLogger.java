package unnamed;

import android.text.TextUtils;

import com.alibaba.android.search.SearchGroupType;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.seer.port.config.LogCategory;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Click statistics of the search pages (and the LAN-mesh guard page): an event name with optional
 * "key=value" parameters built from a format ("type=%s", "chatmsg" gives type=chatmsg,
 * several pairs separated by ','). Sent as a Seer click event whose element is the event name.
 */
public class EventLogger {

    private EventLogger() {
    }

    public static void log(String event) {
        log(event, null);
    }

    public static void log(String event, String format, Object... args) {
        logEvent(event, format, args);
    }

    public static void logEvent(String event, String format, Object... args) {
        if (TextUtils.isEmpty(event)) {
            return;
        }
        final String element = event;
        final Map<String, String> params = parse(format, args);
        ThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClickEvent clickEvent = new ClickEvent();
                clickEvent.setElement(element);
                clickEvent.setLogCategory(LogCategory.Normal);
                clickEvent.setBizArgs(params);
                Seer.getTracker().click(clickEvent);
            }
        });
    }

    /** Name of a result group in click logs, e.g. LIGHT_APP gives "light_app". */
    public static String getTypeName(SearchGroupType type) {
        return type == null ? "" : type.name().toLowerCase(Locale.US);
    }

    private static Map<String, String> parse(String format, Object... args) {
        Map<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(format)) {
            return params;
        }
        String text = (args == null || args.length == 0) ? format : String.format(Locale.US, format, args);
        for (String pair : text.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            } else if (!pair.trim().isEmpty()) {
                params.put("arg", pair.trim());
            }
        }
        return params;
    }
}
