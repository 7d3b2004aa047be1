/*
 * Keeps the front screen as a weak reference and the current page url in static fields guarded by
 * the class lock. It tells a single listener about each change and keeps a weak list of registered
 * screens. All reporting goes through log, which tags each line with the app id and writes to the
 * runtime's log adapter, or to Logcat when there is none. The perf and error reporters only build
 * messages and pass them to log.
 */
package unnamed;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tracks the mini app screens and pages the user sees, and reports launch timings and errors to
 * the runtime's log adapter.
 */
public final class ActivityTracker {

    /** Told which screen is in front. */
    public interface Listener {
        void onActivityChanged(Activity activity);
    }

    private static final Map<String, Long> sActivities = new LinkedHashMap<>();
    private static final List<WeakReference<Activity>> sRegistered = new ArrayList<>();
    /**
     * Weak, so a tracked screen can still be garbage collected; getCurrentActivity then returns
     * null.
     */
    private static WeakReference<Activity> sCurrent;
    private static String sCurrentPage;
    private static Listener sListener;

    public static final ErrorReporter errorReporter = new ErrorReporter();

    private ActivityTracker() {
    }

    public static void setListener(Listener listener) {
        sListener = listener;
    }

    /** Marks the screen as the one in front. */
    public static synchronized void track(Activity activity) {
        sCurrent = new WeakReference<>(activity);
        if (sListener != null) {
            // The listener is called while the class lock is held.
            sListener.onActivityChanged(activity);
        }
    }

    public static synchronized void register(Activity activity) {
        // Registering a screen also makes it the front one.
        sRegistered.add(new WeakReference<>(activity));
        track(activity);
    }

    public static synchronized void unregister(Activity activity) {
        // Walks backward so that removing an entry does not shift the entries still to be visited.
        // Entries whose activity was already collected are dropped in the same pass.
        for (int i = sRegistered.size() - 1; i >= 0; i--) {
            Activity a = sRegistered.get(i).get();
            if (a == null || a == activity) {
                sRegistered.remove(i);
            }
        }
    }

    /** Creation times (elapsed realtime) of container screens, by their toString(). */
    public static Map<String, Long> getActivities() {
        // The live map is returned, not a copy, so every caller reads and writes the same entries.
        return sActivities;
    }

    public static synchronized Activity getCurrentActivity() {
        return sCurrent != null ? sCurrent.get() : null;
    }

    public static synchronized String getCurrentPage() {
        return sCurrentPage;
    }

    public static void trackFragment(Fragment fragment, WMLContainer host) {
        // A fragment that is not attached to an activity is skipped.
        if (fragment != null && fragment.getActivity() != null) {
            track(fragment.getActivity());
        }
    }

    public static synchronized void trackPage(Activity activity, WMLContainer host, String pageUrl, boolean homePage) {
        sCurrentPage = pageUrl;
        // A null host logs under app id null. A home page gets " (home)" appended, for example
        // "page: /index (home)".
        log(host != null ? host.getAppId() : null, "page", pageUrl + (homePage ? " (home)" : ""));
    }

    public static void trackActivity(Activity activity, WMLContainer host, String pageUrl, boolean homePage) {
        if (activity != null) {
            track(activity);
        }
        trackPage(activity, host, pageUrl, homePage);
    }

    static void log(String appId, String what, String msg) {
        LogAdapter adapter = WMLRuntime.getInstance().config.logAdapter;
        // String concatenation turns a null appId into the tag "windmill.null".
        String tag = "windmill." + appId;
        if (adapter != null) {
            adapter.logi(tag, what + ": " + msg);
        } else {
            // Without a log adapter the line goes to Logcat at info level.
            Log.i(tag, what + ": " + msg);
        }
    }

    /** Reports launch and page timings. */
    public static final class PerfReporter {
        private PerfReporter() {
        }

        public static void report(Activity activity, PerfLog perfLog, String code, String msg) {
            // Only a container screen supplies an app id; any other activity logs under null.
            String appId = activity instanceof WMLContainer ? ((WMLContainer) activity).getAppId() : null;
            JSONObject json = new JSONObject();
            json.put("code", code);
            json.put("msg", msg);
            // A missing perf log is sent as an empty string.
            json.put("perf", perfLog != null ? perfLog.dump() : "");
            log(appId, "perf", json.toJSONString());
        }

        public static void report(String module, String point, JSONObject dimension, JSONObject measure) {
            JSONObject json = new JSONObject();
            json.put("point", point);
            json.put("dimension", dimension);
            json.put("measure", measure);
            // Here the module name takes the app id's place in the tag.
            log(module, "stat", json.toJSONString());
        }
    }

    /** Reports launch and page errors. */
    public static final class ErrorReporter {
        private ErrorReporter() {
        }

        public static void report(Activity activity, String code, String msg) {
            String appId = activity instanceof WMLContainer ? ((WMLContainer) activity).getAppId() : null;
            log(appId, "error", code + " " + msg);
        }

        /**
         * Instance form, reached through errorReporter. It adds the page url, for example "error:
         * E1 timeout url=" followed by the url.
         */
        public void reportError(WMLContainer host, String url, String code, String msg) {
            log(host != null ? host.getAppId() : null, "error", code + " " + msg + " url=" + url);
        }
    }
}
