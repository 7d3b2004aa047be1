/*
 * Inspects the running app's state for ANR reporting: it fetches this process's ANR entry from
 * ActivityManager, lists the window root views, finds the top visible Activity and decides whether
 * the app is in the background. The window view list comes from WindowInspector on API 29 and up,
 * and by reflection on WindowManagerImpl or WindowManagerGlobal on older levels. Each reflected
 * class and field is looked up once and cached in static fields, with a resolved flag so a failed
 * lookup is not retried. The list-based overloads of getForegroundTopActivityCompat and
 * isAppBackgroundCompat take the output of getWindowViewList, so callers can fetch the list once
 * and reuse it. isSilentApp reads /proc/self/cgroup first and falls back to window visibility only
 * when that text names neither cgroup controller.
 */
package com.alibaba.android.dingtalk.anrcanary.base.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inspector.WindowInspector;

import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ACAppUtil {

    public static final String PROCESS_NAME = "processName";

    public static final String TAG = "tag";

    public static final String SHORT_MSG = "shortMsg";

    public static final String LONG_MSG = "longMsg";

    public static final String STACK_TRACE = "stackTrace";

    /**
     * Pid and uid of the current process, captured once at class init; getANRSystemInfo compares
     * them against each error entry.
     */
    private static final int processPid = android.os.Process.myPid();

    private static final int processUid = android.os.Process.myUid();

    /**
     * Each resolved flag pairs with the cached value below it. The flag is set after the first
     * lookup even if it failed, so a missing class or field stays null without repeated reflection
     * and logging.
     */
    private static boolean implClassResolved = false;

    private static Class windowManagerImplClass = null;

    private static boolean globalClassResolved = false;

    private static Class windowManagerGlobalClass = null;

    private static boolean globalFieldResolved = false;

    /**
     * Name of the field on the window manager object whose value is the shared global window
     * manager; read on API 17 to 28.
     */
    public static final String GLOBAL_FIELD_NAME = "mGlobal";

    private static Field globalField = null;

    private static boolean globalViewsListFieldResolved = false;

    private static Field globalViewsListField = null;

    private static boolean globalViewsArrayFieldResolved = false;

    private static Field globalViewsArrayField = null;

    private static boolean implViewsFieldResolved = false;

    /**
     * Field name shared by three lookups: the views array on WindowManagerImpl (API 14 to 16), and
     * the views array (API 17 to 18) or List (API 19 to 28) on WindowManagerGlobal.
     */
    public static final String VIEWS_FIELD_NAME = "mViews";

    private static Field implViewsField = null;

    /**
     * Resolves the global field on WindowManagerImpl once; returns null while that class is
     * unresolved or the field is absent.
     */
    private static Field getGlobalField() {
        final Class clazz = getWindowManagerImplClass();
        if (clazz != null && globalField == null && !globalFieldResolved) {
            try {
                globalField = clazz.getDeclaredField(GLOBAL_FIELD_NAME);
            } catch (NoSuchFieldException e) {
                ACLog.e(e.getLocalizedMessage(), e);
            }
            globalFieldResolved = true;
        }
        return globalField;
    }

    /**
     * Reads a reflected field from ins, making it accessible first. Returns null when the field is
     * null or when access throws IllegalAccessException or SecurityException, so callers need only
     * a null check.
     */
    private static Object getFieldValue(Object ins, Field field) {
        if (field == null) {
            return null;
        }
        Object result = null;
        try {
            field.setAccessible(true);
            result = field.get(ins);
        } catch (IllegalAccessException | SecurityException e) {
            ACLog.e(e.getLocalizedMessage(), e);
        }
        return result;
    }

    /**
     * Resolves the same views field as getGlobalViewsListField, but caches it separately; the
     * array and List readers each keep their own cache.
     */
    private static Field getGlobalViewsArrayField() {
        final Class clazz = getWindowManagerGlobalClass();
        if (clazz != null && globalViewsArrayField == null && !globalViewsArrayFieldResolved) {
            try {
                globalViewsArrayField = clazz.getDeclaredField(VIEWS_FIELD_NAME);
            } catch (NoSuchFieldException e) {
                ACLog.e(e.getLocalizedMessage(), e);
            }
            globalViewsArrayFieldResolved = true;
        }
        return globalViewsArrayField;
    }

    private static Field getImplViewsField() {
        final Class clazz = getWindowManagerImplClass();
        if (clazz != null && implViewsField == null && !implViewsFieldResolved) {
            try {
                implViewsField = clazz.getDeclaredField(VIEWS_FIELD_NAME);
            } catch (NoSuchFieldException e) {
                ACLog.e(e.getLocalizedMessage(), e);
            }
            implViewsFieldResolved = true;
        }
        return implViewsField;
    }

    private static Field getGlobalViewsListField() {
        final Class clazz = getWindowManagerGlobalClass();
        if (clazz != null && globalViewsListField == null && !globalViewsListFieldResolved) {
            try {
                globalViewsListField = clazz.getDeclaredField(VIEWS_FIELD_NAME);
            } catch (NoSuchFieldException e) {
                ACLog.e(e.getLocalizedMessage(), e);
            }
            globalViewsListFieldResolved = true;
        }
        return globalViewsListField;
    }

    /**
     * Unwraps ContextWrapper base contexts recursively until an Activity is found. A wrapper chain
     * that ends in a non-wrapper context, or a null context, yields null.
     */
    public static Activity extractActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return extractActivity(((ContextWrapper) context).getBaseContext());
        } else {
            return null;
        }
    }

    private static Class getWindowManagerGlobalClass() {
        if (windowManagerGlobalClass == null && !globalClassResolved) {
            try {
                windowManagerGlobalClass = Class.forName("android.view.WindowManagerGlobal");
            } catch (ClassNotFoundException e) {
                ACLog.e(e.getLocalizedMessage(), e);
            }
            globalClassResolved = true;
        }
        return windowManagerGlobalClass;
    }

    private static Class getWindowManagerImplClass() {
        if (windowManagerImplClass == null && !implClassResolved) {
            try {
                windowManagerImplClass = Class.forName("android.view.WindowManagerImpl");
            } catch (ClassNotFoundException e) {
                ACLog.e(e.getLocalizedMessage(), e);
            }
            implClassResolved = true;
        }
        return windowManagerImplClass;
    }

    /**
     * Returns this process's ANR entry as a map keyed by TAG, SHORT_MSG, LONG_MSG, STACK_TRACE and
     * PROCESS_NAME. It returns an empty map when there is no context, no ActivityManager or no
     * error list, or when no entry matches.
     */
    public static Map<String, Object> getANRSystemInfo() {
        if (ACUtils.isTest()) {
            ACLog.t("[getANRSystemInfo] start");
        }

        final Context context = ACUtils.getApplicationContext();

        if (context == null) {
            return Collections.emptyMap();
        }

        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            if (ACUtils.isTest()) {
                ACLog.t("[getANRSystemInfo] procList == null");
            }
            return Collections.emptyMap();
        }
        List<ActivityManager.ProcessErrorStateInfo> procList = null;
        try {
            // getProcessesInErrorState returns null when no process is in error. Any Throwable is
            // logged and also ends as an empty map.
            procList = activityManager.getProcessesInErrorState();
        } catch (Throwable e) {
            ACLog.e(e.getLocalizedMessage(), e);
        }
        if (procList == null) {
            return Collections.emptyMap();
        }
        for (ActivityManager.ProcessErrorStateInfo errProc : procList) {
            if (errProc == null) {
                continue;
            }
            final int uid = errProc.uid;
            // An entry matches only when it reports NOT_RESPONDING with this process's uid and
            // pid. A NOT_RESPONDING entry with another uid goes to the else branch, where it is
            // only logged in test mode. For example, uid equal, pid 123 versus 456: the outer test
            // passes, the inner fails, and the loop goes on.
            if (uid == processUid || errProc.condition != ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                if (errProc.pid == processPid && errProc.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                    if (ACUtils.isTest()) {
                        ACLog.t("[getANRSystemInfo] found anr error");
                    }
                    final Map<String, Object> errorInfo = new HashMap<String, Object>();
                    errorInfo.put(TAG, errProc.tag);
                    errorInfo.put(SHORT_MSG, errProc.shortMsg);
                    errorInfo.put(LONG_MSG, errProc.longMsg);
                    errorInfo.put(STACK_TRACE, errProc.stackTrace);
                    errorInfo.put(PROCESS_NAME, errProc.processName);
                    return errorInfo;
                }
            } else {
                if (ACUtils.isTest()) {
                    ACLog.t("[getANRSystemInfo] maybe received other apps ANR signal");
                }
            }
        }
        return Collections.emptyMap();
    }

    public static Activity getForegroundTopActivityCompat() {
        final Context context = ACUtils.getApplicationContext();
        if (context == null) {
            return null;
        }
        return getForegroundTopActivityCompat(getWindowViewList(context));
    }

    /**
     * Picks a reader by API level, checked from highest to lowest. On SDK 23, for example, the Q
     * test fails and the KITKAT test passes, so getWindowViewListApi19 is used. Below API 14, or
     * when any reader throws, the result is null.
     */
    public static List getWindowViewList(Context context) {
        if (context == null) {
            return null;
        }
        try {
            if (isCompatibleApiLevel(Build.VERSION_CODES.Q)) {
                return getWindowViewListApi29();
            } else if (isCompatibleApiLevel(Build.VERSION_CODES.KITKAT)) {
                return getWindowViewListApi19(context);
            } else if (isCompatibleApiLevel(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
                return getWindowViewListApi17(context);
            } else if (isCompatibleApiLevel(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
                return getWindowViewListApi14(context);
            } else {
                return null;
            }
        } catch (Throwable e) {
            ACLog.e(e.getLocalizedMessage(), e);
        }
        return null;
    }

    /**
     * API 14 to 16: the views array lives directly on the WindowManagerImpl instance returned by
     * the window service.
     */
    private static List getWindowViewListApi14(Context context) {
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return null;
        }
        final Object views = getFieldValue(windowManager, getImplViewsField());
        if (views != null && views.getClass().isArray()) {
            // Arrays.asList wraps the reflected array without copying, so the list reflects that
            // array's current contents.
            return Arrays.asList((Object[]) views);
        }
        return null;
    }

    /**
     * API 17 to 18: the views live on the shared global object as an array, so two reflective
     * reads are needed.
     */
    private static List getWindowViewListApi17(Context context) {
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return null;
        }
        final Object global = getFieldValue(windowManager, getGlobalField());
        if (global == null) {
            return null;
        }
        final Object views = getFieldValue(global, getGlobalViewsArrayField());

        if (views != null && views.getClass().isArray()) {
            return Arrays.asList((Object[]) views);
        }
        return null;
    }

    /**
     * Returns false when there is no application context or when anything throws, so any failure
     * counts as foreground.
     */
    public static boolean isAppBackgroundCompat() {
        try {

            final Context context = ACUtils.getApplicationContext();
            if (context == null) {
                return false;
            }
            return isAppBackgroundCompat(getWindowViewList(context));
        } catch (Throwable e) {
            ACLog.e(e.getLocalizedMessage(), e);
        }
        return false;
    }

    public static boolean isCompatibleApiLevel(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }

    public static boolean isSilentApp() {
        return isSilentApp(readCgroup());
    }

    /**
     * API 19 to 28: the same global object holds the views as a List, returned directly rather
     * than copied.
     */
    private static List getWindowViewListApi19(Context context) {
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return null;
        }
        final Object global = getFieldValue(windowManager, getGlobalField());
        if (global == null) {
            return null;
        }
        final Object views = getFieldValue(global, getGlobalViewsListField());

        if (views instanceof List) {
            return (List) views;
        }
        return null;
    }

    private static List getWindowViewListApi29() {
        // Repeats the level check so the call to the API 29 method stays guarded inside this
        // method as well.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return WindowInspector.getGlobalWindowViews();
        }
        return null;
    }

    public static String readCgroup() {
        return ACFileUtils.readFile(new File("/proc/self/cgroup"));
    }

    /**
     * Empty or null cgroup text counts as silent. When the text mentions cpuset or schedtune, only
     * a background group path counts as silent: a line such as "cpuset:/top-app" gives false. Text
     * naming neither controller falls back to window visibility.
     */
    public static boolean isSilentApp(String cgroup) {
        if (TextUtils.isEmpty(cgroup)) {
            return true;
        }
        if (cgroup.contains("cpuset") || cgroup.contains("schedtune")) {
            return cgroup.contains("cpuset:/background") || cgroup.contains("schedtune:/background");
        } else {
            return isAppBackgroundCompat();
        }
    }

    /**
     * Null and empty lists give null.
     */
    public static Activity getForegroundTopActivityCompat(List windowViewList) {
        if (windowViewList == null) {
            return null;
        }
        if (windowViewList.isEmpty()) {
            return null;
        }
        // Scans from the end of the list and returns the first match found. A match is a shown
        // window whose content view belongs to an Activity that is neither finishing nor, where
        // the platform reports it, destroyed.
        for (int i = windowViewList.size() - 1; i >= 0; i--) {
            final Object view = windowViewList.get(i);
            if (view instanceof View) {
                if (((View) view).isShown()) {
                    // Only windows holding the platform content view are checked, and the Activity
                    // comes from that view's context, unwrapped through extractActivity.
                    final View decorView = ((View) view).findViewById(android.R.id.content);
                    if (decorView != null) {
                        final Activity activity = extractActivity(decorView.getContext());
                        // isDestroyed exists only from API 17, so below that level only
                        // isFinishing is checked.
                        if (activity != null && !activity.isFinishing() && (!isCompatibleApiLevel(Build.VERSION_CODES.JELLY_BEAN_MR1) || !activity.isDestroyed())) {
                            return activity;
                        }
                    }

                }
            }
        }
        return null;
    }

    /**
     * A null list means the views could not be read and counts as foreground (false). An empty
     * list counts as background. Any shown View in the list makes it foreground.
     */
    public static boolean isAppBackgroundCompat(List windowViewList) {
        if (windowViewList == null) {
            return false;
        }
        if (windowViewList.isEmpty()) {
            return true;
        }
        for (Object view : windowViewList) {
            if (view instanceof View) {
                if (((View) view).isShown()) {
                    return false;
                }
            }
        }
        return true;
    }

}
