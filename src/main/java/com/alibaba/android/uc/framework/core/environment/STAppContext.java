/*
 * Process-wide registry that maps each activity to its STActivityContext and tracks the activity
 * currently being created and the one currently resumed. init must be called first: it stores the
 * application context, initializes BroadcastHub, registers the lifecycle callbacks and starts
 * network-change listening. Lookups and mutations of the map are synchronized on the singleton,
 * while the current and resumed references are plain weak references swapped by their setters.
 * Static helpers resolve a Context through getActivityContextSafe to reach per-activity managers.
 */
package com.alibaba.android.uc.framework.core.environment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.alibaba.android.uc.base.STEnvironment;
import com.alibaba.android.uc.framework.core.environment.windowmanager.AbsWindowManager;
import com.alibaba.android.uc.framework.core.environment.windowmanager.WindowDeviceManager;
import com.alibaba.android.uc.framework.core.environment.windowmanager.pager.PagerManager;
import com.alibaba.android.uc.utils.NetworkUtils;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.fold.FoldScreenUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The lint check is suppressed because the map uses boxed Integer keys rather than a SparseArray.
 */
@SuppressLint("UseSparseArrays")
public class STAppContext {
    private static Context appContext;
    /**
     * Keyed by the activity's hashCode, not the activity itself. Two activities with the same hash
     * share one slot, and registerActivity keeps whichever came first.
     */
    private Map<Integer, STActivityContext> activityContexts = new HashMap<>();
    /**
     * Both references start out wrapping null, so the getters return null before the setters run,
     * unless the magic-window check substitutes an activity.
     */
    private WeakReference<Activity> currentActivityRef = new WeakReference<>(null);
    private WeakReference<Activity> resumeActivityRef = new WeakReference<>(null);

    private STAppContext() {
    }

    private static class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        static final STAppContext instance = new STAppContext();
    }

    /**
     * A null activity maps to key 0, which is also the key used when a non-Activity context is
     * looked up.
     */
    private int activityKey(Activity activity) {
        return activity != null ? activity.hashCode() : 0;
    }

    /**
     * 获取ApplicationContext
     *
     * @return ApplicationContext
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * The lookup may fall back to another activity's context, and no null check is made on the
     * result before it is used.
     */
    public static PagerManager getPagerManager(Context context) {
        STActivityContext activityContext = STAppContext.instance().getActivityContextSafe(context);
        return activityContext.getPagerManager();
    }

    public static WindowDeviceManager getWindowDeviceManager(Context context) {
        STActivityContext activityContext = STAppContext.instance().getActivityContextSafe(context);
        return activityContext.getWindowDeviceManager();
    }

    public static AbsWindowManager getWindowManager(Context context) {
        AssertUtil.mustInUiThread();
        STActivityContext activityContext = STAppContext.instance().getActivityContextSafe(context);
        return null == activityContext ? null : activityContext.getWindowManager();
    }

    public static STAppContext instance() {
        return SingletonHolder.instance;
    }

    /**
     * The copy is taken under the lock, so callers such as BroadcastHub can iterate it without
     * holding the lock.
     */
    Map<Integer, STActivityContext> getActivityContextsCopy() {
        synchronized (this) {
            return new HashMap<>(activityContexts);
        }
    }

    public STActivityContext getActivityContext(Activity activity) {
        synchronized (this) {
            return activityContexts.get(activityKey(activity));
        }
    }

    /**
     * Outside monkey mode, passing a non-Activity context trips an assertion. Otherwise the lookup
     * continues with key 0 and falls back to the first value in HashMap iteration order, which is
     * an arbitrary registered activity. The result is null only when the map is empty.
     */
    public STActivityContext getActivityContextSafe(Context context) {
        synchronized (this) {
            if (!STEnvironment.isMonkey()) {
                AssertUtil.mustOk(context instanceof Activity);
            }

            STActivityContext activityContext = activityContexts.get(
                    activityKey(context instanceof Activity ? (Activity) context : null));

            // 找不到时退回到任意一个已注册的Context
            if (activityContext == null && !CollectionUtil.isEmpty(activityContexts.values())) {
                activityContext = activityContexts.values().iterator().next();
            }

            return activityContext;
        }
    }

    /**
     * 获取创建中的Activity
     *
     * @return 创建中的Activity
     */
    public Activity getCurrentActivity() {
        // When the stored activity is in magic-window mode, the started activity from
        // AppLifeCycleMonitor is returned instead.
        Activity activity = null;
        if (currentActivityRef != null) {
            activity = currentActivityRef.get();
        }
        //处于悬浮窗模式时，手动进行更新
        if (FoldScreenUtil.isMagicWindow(activity)) {
            activity = AppLifeCycleMonitor.getStartedActivity();
        }
        return activity;
    }

    /**
     * 获取resume状态的Activity
     *
     * @return resume状态的Activity
     */
    public Activity getResumeActivity() {
        // In magic-window mode this substitutes AppLifeCycleMonitor's top activity, which differs
        // from the started activity used by getCurrentActivity.
        Activity activity = null;
        if (resumeActivityRef != null) {
            activity = resumeActivityRef.get();
        }

        //处于悬浮窗模式时，手动进行更新
        if (FoldScreenUtil.isMagicWindow(activity)) {
            activity = AppLifeCycleMonitor.getTopActivity();
        }
        return activity;
    }

    /**
     * 初始化全局context
     *
     * @param context     申请的全局context
     * @param application 系统application
     */
    public void init(Context context, Application application) {
        // The application context is stored before the other steps run, and BroadcastHub.init
        // requires this call to be on the UI thread.
        STAppContext.appContext = context;
        BroadcastHub.init();
        application.registerActivityLifecycleCallbacks(new STAppContextLifecycle());
        //注册监听网络变化的广播接受者
        NetworkUtils.registerNetworkChangedReceiver();
    }

    /**
     * The new context is built outside the lock, so its UI-thread assertions and manager creation
     * run every time. If the key is already present, the freshly built context is still returned
     * while the earlier one stays in the map.
     */
    public STActivityContext registerActivity(Activity activity) {
        STActivityContext activityContext = new STActivityContext(activity);
        synchronized (this) {
            if (activityContexts.get(activityKey(activity)) == null) {
                activityContexts.put(activityKey(activity), activityContext);
            }
            return activityContext;
        }
    }

    /**
     * 设置当前创建中的activity
     *
     * @param currentActivity 创建中的Activity
     */
    public void setCurrentActivity(Activity currentActivity) {
        currentActivityRef = new WeakReference<>(currentActivity);
    }

    /**
     * 设置当前resume状态的activity
     *
     * @param resumeActivity resume状态的Activity
     */
    public void setResumeActivity(Activity resumeActivity) {
        resumeActivityRef = new WeakReference<>(resumeActivity);
    }

    /**
     * Removal is by hash key, so it clears whatever context occupies that activity's slot.
     */
    public void unregisterActivity(Activity activity) {
        synchronized (this) {
            activityContexts.remove(activityKey(activity));
        }
    }
}
