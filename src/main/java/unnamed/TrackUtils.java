/*
 * Sends clicks, page entries and page properties to the statistics object, which is fetched from
 * CallbackFactory on each call. Every call is wrapped so that a RuntimeException from getting or
 * using that object is logged as a warning and dropped, and tracking does not crash the caller.
 */
package unnamed;

import android.app.Activity;
import android.util.Log;

import com.alibaba.doraemon.statistics.Statistics;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Click, event and page tracking through the Doraemon STATISTICS artifact.
 */
public class TrackUtils {

    private static final String TAG = "TrackUtils";

    private TrackUtils() {
    }

    private static Statistics statistics() {
        return CallbackFactory.getStatistics();
    }

    public static void track(String event) {
        trackEvent(event, null);
    }

    public static void trackEvent(String event) {
        trackEvent(event, null);
    }

    public static void trackEvent(String event, Map<String, String> properties) {
        try {
            statistics().ctrlClicked(event, properties);
        } catch (RuntimeException e) {
            Log.w(TAG, "statistics unavailable: " + e);
        }
    }

    public static void track(String page, String event, HashMap<String, String> properties) {
        try {
            statistics().ctrlClicked(page, event, properties);
        } catch (RuntimeException e) {
            Log.w(TAG, "statistics unavailable: " + e);
        }
    }

    /** A click with "k=v,k2=v2" arguments made from the format, e.g. ("access=%d", 0). */
    public static void track(Activity activity, String event, String format, Object... args) {
        Map<String, String> properties = new HashMap<>();
        if (format != null) {
            // The format is filled in with the US locale and split on commas; each piece with '='
            // after its first character becomes a trimmed key and value, e.g. ("access=%d,
            // mode=a", 0) gives access 0 and mode a. Pieces without '=', or starting with it, are
            // dropped, and a later duplicate key overwrites an earlier one.
            for (String pair : String.format(Locale.US, format, args).split(",")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    properties.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
        }
        trackEvent(event, properties);
    }

    /** Names the page of the screen for the page-view statistics; {@code type} is its kind. */
    public static void setPageName(Object page, String pageName, String type) {
        Map<String, String> properties = new HashMap<>();
        // page_type is put even when type is null, since HashMap accepts null values.
        properties.put("page_type", type);
        try {
            statistics().enterPage(page, pageName, properties);
        } catch (RuntimeException e) {
            Log.w(TAG, "statistics unavailable: " + e);
        }
    }

    public static void setPageProperty(Object page, String key, String value) {
        Map<String, String> properties = new HashMap<>();
        properties.put(key, value);
        try {
            // A page property goes as a custom event named page_property, with the page identified
            // by its string form.
            statistics().customEvent("page_property", String.valueOf(page), properties);
        } catch (RuntimeException e) {
            Log.w(TAG, "statistics unavailable: " + e);
        }
    }

    public static void setPageCategory(Object page, String category) {
        setPageProperty(page, "category", category);
    }
}
