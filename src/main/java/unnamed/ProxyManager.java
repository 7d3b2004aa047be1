package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.taobao.windmill.bundle.alive.WMLActivity1;
import com.taobao.windmill.bundle.container.core.AppCodeModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps each open mini app in a task of its own. A proxy screen in the caller's task starts the
 * app (or brings its task back), and the proxies stacked for an app are remembered so that leaving
 * the app returns to the screen it was opened from.
 */
public final class ProxyManager {

    private static final ProxyManager INSTANCE = new ProxyManager();

    /** The container screen of each open app code. */
    public final Map<String, WeakReference<Activity>> activityRefs = new ConcurrentHashMap<>();
    /** The proxy screens stacked for each app code, oldest first. */
    public final Map<String, List<Activity>> activityStacks = new ConcurrentHashMap<>();
    /** The app codes open now. */
    public final List<String> openApps = new CopyOnWriteArrayList<>();
    /** Container classes that have closed an app. */
    public final Set<Class<?>> closedClasses = new HashSet<>();

    /** The screen that runs a mini app; set by the app, WMLActivity1 by default. */
    public Class<? extends Activity> containerClass = WMLActivity1.class;

    private int nextLaunchId = 1;

    private ProxyManager() {
    }

    public static ProxyManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the app from the proxy, or brings its task back when it is already open. isBack marks
     * a return to a proxy that already launched once. Returns the launch id, -1 when nothing could
     * be started.
     */
    public synchronized int startApp(Activity proxy, AppCodeModel appCode, boolean isBack) {
        if (proxy == null || appCode == null || TextUtils.isEmpty(appCode.appCode)) {
            if (proxy != null) {
                proxy.finish();
            }
            return -1;
        }
        List<Activity> stack = activityStacks.get(appCode.appCode);
        if (stack == null) {
            stack = new ArrayList<>();
            activityStacks.put(appCode.appCode, stack);
        }
        if (!stack.contains(proxy)) {
            stack.add(proxy);
        }
        int launchId = nextLaunchId++;
        Activity running = getAppActivity(appCode.appCode);
        if (running != null) {
            moveToFront(proxy, running);
        } else {
            Intent intent = new Intent(proxy, containerClass);
            intent.putExtra("appCode", appCode);
            intent.putExtra("launchId", launchId);
            if (proxy.getIntent() != null && proxy.getIntent().getData() != null) {
                intent.setData(proxy.getIntent().getData());
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            proxy.startActivity(intent);
        }
        return launchId;
    }

    /** Hands control from the proxy back to the app's task; the proxy leaves the app's stack. */
    public synchronized void backToApp(Activity proxy, AppCodeModel appCode, int launchId) {
        if (appCode == null) {
            return;
        }
        List<Activity> stack = activityStacks.get(appCode.appCode);
        if (stack != null) {
            stack.remove(proxy);
        }
        Activity running = getAppActivity(appCode.appCode);
        if (running != null && proxy != null) {
            moveToFront(proxy, running);
        }
    }

    /** The live container screen of the app code, or null. */
    public Activity getAppActivity(String appCode) {
        WeakReference<Activity> ref = appCode == null ? null : activityRefs.get(appCode);
        Activity activity = ref != null ? ref.get() : null;
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return activity;
    }

    public boolean isOpen(String appCode) {
        return appCode != null && openApps.contains(appCode) && getAppActivity(appCode) != null;
    }

    private static void moveToFront(Activity from, Activity target) {
        ActivityManager am = (ActivityManager) from.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            am.moveTaskToFront(target.getTaskId(), 0);
        }
    }
}
