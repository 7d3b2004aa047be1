/*
 * Drives application startup: onCreate registers a lifecycle callback built from the boot
 * scheduler, starts safe mode, runs the attachOnCreate hook, notifies the scheduler, and then runs
 * runMethodOnCreate either inline or posted to the current thread's Handler. The process name,
 * read from ActivityManager or /proc and then cached, decides main versus secondary process and is
 * passed to the scheduler's onApplicationCreate and runMethodOnCreate. A status listener and the
 * mIsOncreateDone flag let other code learn when runMethodOnCreate has finished. Compat lifecycle
 * callbacks are adapted to the platform API by wrapping each one once.
 */
package com.alibaba.android.dingtalkbase;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.dingtalkbase.multidexsupport.DDApplication;
import com.alibaba.android.dingtalkbase.multidexsupport.DDContext;
import com.alibaba.android.dingtalkbase.safemode.SafeModeManager;
import com.alibaba.doraemon.impl.lifecycle.ActivityLifecycleCallbacksWrapper;
import com.alibaba.doraemon.impl.lifecycle.InstrumentationHook;
import com.alibaba.doraemon.lifecycle.ActivityLifecycleCallbacksCompat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class SkiDDContext extends DDContext {
    private static final String                            TAG                 = "SkiApplication";
    /**
     * Log tag for the startup timing and relaunch-check messages.
     */
    public static final String                             PERFORMACE_LOG      = "performance";
    /**
     * Returned by getCurProcessName for a process whose name has no single colon suffix; a
     * secondary process gets just its suffix, such as "push".
     */
    public static final String                             PROCESS_MAIN        = "MAIN";
    public static final String                             PROCESS_ALL         = "ALL";
    /**
     * Filled lazily by getProcessName and reused afterwards.
     */
    private String                                         mProcessName;
    private ArrayList<ActivityLifecycleCallbacksCompat>    mActivityLifecycleCallbacksCompat;

    /**
     * Receives applicationRunMethodDone once, right after runMethodOnCreate; if it is set only
     * after that point, the call is missed.
     */
    private RunMethodStatusListener                        onCreateMethodStatusListenerlistener;

    /**
     * Becomes true after runMethodOnCreate and the listener call, on the same thread that ran
     * them.
     */
    private boolean                                        mIsOncreateDone     = false;

    public SkiDDContext(DDApplication sApplication) {
        super(sApplication);
    }

    private void hookInstrumentation() {
        try {
            // 获取ActivityThread类
            Class<?> clazz = Class.forName("android.app.ActivityThread");
            // 获取currentActivityThread方法
            Method method = clazz.getDeclaredMethod("currentActivityThread");

            // 获取mInstrumentation字段
            Field field = clazz.getDeclaredField("mInstrumentation");
            field.setAccessible(true);

            Object activityThread = method.invoke(null);

            InstrumentationHook hook = new InstrumentationHook((Instrumentation) field.get(activityThread));
            field.set(activityThread, hook);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks at the top activity of the most recent task and answers false only when it is exactly
     * the splash activity class; a null list, a missing component or class name, an empty list
     * (get(0) throws and is caught) or any other exception all count as true, which makes onCreate
     * run the startup work inline.
     */
    private boolean isCrashRelaunchActivity() {
        try {
            ActivityManager activityManager = (ActivityManager) getApplication().getSystemService(Context.ACTIVITY_SERVICE);
            // Asking for one task returns at most the front-most one.
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
            if (runningTaskInfos != null && runningTaskInfos.get(0) != null) {
                ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfos.get(0);
                ComponentName componentInfo = runningTaskInfo.topActivity;
                if (componentInfo == null) {
                    Log.e(PERFORMACE_LOG, "isCrashRelaunchActivity componentInfo == null");
                    return true;
                }
                if (componentInfo.getClassName() == null) {
                    Log.e(PERFORMACE_LOG, "isCrashRelaunchActivity componentInfo classname == null");
                    return true;
                }

                // Exact class-name match; any other activity on top yields true.
                if (componentInfo.getClassName().equals("com.alibaba.android.rimet.biz.SplashActivity")) {
                    Log.e(PERFORMACE_LOG, "isCrashRelaunchActivity componentInfo.getClassName()" + componentInfo.getClassName());
                    return false;
                } else {
                    return true;
                }

            } else {
                Log.e(PERFORMACE_LOG, "isCrashRelaunchActivity taskInfo == null");
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    protected final void dispatchActivityCreatedCompat(Activity activity, Bundle savedInstanceState) {
        Object[] array = null;
        synchronized (mActivityLifecycleCallbacksCompat) {
            array = mActivityLifecycleCallbacksCompat.toArray();
        }

        if (array != null && array.length > 0) {
            for (Object o : array) {
                ((ActivityLifecycleCallbacksCompat) o).onActivityCreated(activity, savedInstanceState);
            }
        }
    }

    protected final void dispatchActivityDestroyedCompat(Activity activity) {
        Object[] array = null;
        synchronized (mActivityLifecycleCallbacksCompat) {
            array = mActivityLifecycleCallbacksCompat.toArray();
        }

        if (array != null && array.length > 0) {
            for (Object o : array) {
                ((ActivityLifecycleCallbacksCompat) o).onActivityDestroyed(activity);
            }
        }
    }

    protected final void dispatchActivityPausedCompat(Activity activity) {
        Object[] array = null;
        synchronized (mActivityLifecycleCallbacksCompat) {
            array = mActivityLifecycleCallbacksCompat.toArray();
        }

        if (array != null && array.length > 0) {
            for (Object o : array) {
                ((ActivityLifecycleCallbacksCompat) o).onActivityPaused(activity);
            }
        }
    }

    protected final void dispatchActivityResumedCompat(Activity activity) {
        Object[] array = null;
        synchronized (mActivityLifecycleCallbacksCompat) {
            array = mActivityLifecycleCallbacksCompat.toArray();
        }

        if (array != null && array.length > 0) {
            for (Object o : array) {
                ((ActivityLifecycleCallbacksCompat) o).onActivityResumed(activity);
            }
        }
    }

    protected final void dispatchActivitySaveInstanceStateCompat(Activity activity, Bundle outState) {
        Object[] array = null;
        synchronized (mActivityLifecycleCallbacksCompat) {
            array = mActivityLifecycleCallbacksCompat.toArray();
        }

        if (array != null && array.length > 0) {
            for (Object o : array) {
                ((ActivityLifecycleCallbacksCompat) o).onActivitySaveInstanceState(activity, outState);
            }
        }
    }

    protected final void dispatchActivityStartedCompat(Activity activity) {

        Object[] array = null;
        synchronized (mActivityLifecycleCallbacksCompat) {
            array = mActivityLifecycleCallbacksCompat.toArray();
        }

        if (array != null && array.length > 0) {
            for (Object o : array) {
                ((ActivityLifecycleCallbacksCompat) o).onActivityStarted(activity);
            }
        }
    }

    protected final void dispatchActivityStoppedCompat(Activity activity) {

        Object[] array = null;
        synchronized (mActivityLifecycleCallbacksCompat) {
            array = mActivityLifecycleCallbacksCompat.toArray();
        }

        if (array != null && array.length > 0) {
            for (Object o : array) {
                ((ActivityLifecycleCallbacksCompat) o).onActivityStopped(activity);
            }
        }
    }

    /**
     * Finds the full process name first by matching this pid among the running app processes, then
     * by reading /proc/<pid>/cmdline, and reduces it to the part after the colon.
     */
    protected String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = null;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                // Every entry is scanned with no early exit, but pids are unique so at most one
                // matches; a null process list throws here, is swallowed, and leaves the name
                // empty so the file read runs.
                for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
                    if (process.pid == pid) {
                        processName = process.processName;
                    }
                }
            }
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }

        if (TextUtils.isEmpty(processName)) {
            FileInputStream inputStream = null;
            InputStreamReader inputStreamReader = null;
            BufferedReader reader = null;
            try {
                inputStream = new FileInputStream(new File("/proc/" + pid + "/cmdline"));
                inputStreamReader = new InputStreamReader(inputStream);
                reader = new BufferedReader(inputStreamReader);
                // cmdline holds NUL-separated arguments and no newline, so readLine returns the
                // whole content, and trim then strips the trailing NUL bytes because it removes
                // every character up to the space.
                processName = reader.readLine();
                if (!TextUtils.isEmpty(processName)) {
                    processName = processName.trim();
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                    if (inputStreamReader != null) {
                        inputStreamReader.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }

        if (!TextUtils.isEmpty(processName)) {
            // Example: "app.pkg:push" splits into two parts and returns "push", while "app.pkg"
            // gives one part and "a:b:c" gives three, and both fall through to PROCESS_MAIN, as
            // does a name that could not be read at all.
            String[] splits = processName.split(":");
            if (splits.length == 2) {
                return splits[1];
            }
        }

        return PROCESS_MAIN;
    }

    public RunMethodStatusListener getOnCreateMethodStatusListenerlistener() {
        return onCreateMethodStatusListenerlistener;
    }

    /**
     * Resolves the name on first use; getCurProcessName as shown never returns an empty string, so
     * later calls reuse the cached value.
     */
    public String getProcessName() {
        if (TextUtils.isEmpty(mProcessName)) {
            mProcessName = getCurProcessName(getApplication());
        }
        return mProcessName;
    }

    /**
     * Returns false here; a subclass may override it.
     */
    public boolean isDebugBuild() {
        return false;
    }

    /**
     * True whenever getCurProcessName found no single colon suffix, including when no name could
     * be read.
     */
    public boolean isMainProcess() {
        return PROCESS_MAIN.equals(getProcessName());
    }

    public boolean isOncreateDone() {
        return mIsOncreateDone;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onCreate() {
        // Registered before every other step, so it is in place for any activity created
        // afterwards, and it gets the same scheduler instance used below.
        getApplication().registerActivityLifecycleCallbacks(new BootSchedulerLifecycleCallback(getApplication(), getBootScheduler()));
        // Start time for the closing log line, which covers only work done before onCreate
        // returns, not a posted runMethodOnCreate.
        long timeMillis = System.currentTimeMillis();
        SafeModeManager.onStart(getApplication());

        attachOnCreate();

        // onApplicationCreate is skipped when no scheduler is set.
        if (getBootScheduler() != null) {
            getBootScheduler().onApplicationCreate(getApplication(), getProcessName(), isMainProcess());
        }

        // Only the main process with the splash activity on top defers the startup work: the
        // Runnable is queued on the current thread's Handler and runs after onCreate returns.
        // Every other case, including a failed task lookup, runs it inline before onCreate
        // returns.
        if (isMainProcess() && !isCrashRelaunchActivity()) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    runMethodOnCreate();
                    if (onCreateMethodStatusListenerlistener != null) {
                        onCreateMethodStatusListenerlistener.applicationRunMethodDone();
                    }
                    // Set after the listener call, so a listener that checks isOncreateDone still
                    // sees false.
                    mIsOncreateDone = true;
                }
            });
        } else {
            runMethodOnCreate();
            if (onCreateMethodStatusListenerlistener != null) {
                onCreateMethodStatusListenerlistener.applicationRunMethodDone();
            }
            mIsOncreateDone = true;
        }

        Log.e(PERFORMACE_LOG, "application oncreate take time isMainProcess " + isMainProcess() + " " + (System.currentTimeMillis() - timeMillis));
    }

    /**
     * On ICE_CREAM_SANDWICH and later, the compat callback is adapted once into an
     * ActivityLifecycleCallbacksWrapper kept in callback.mCallback, and that object is what the
     * Application registers.
     */
    @SuppressLint("NewApi")
    public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacksCompat callback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            synchronized (mActivityLifecycleCallbacksCompat) {
                mActivityLifecycleCallbacksCompat.add(callback);
            }
            return;
        }

        // Reusing the stored wrapper keeps the registered object identical to the one unregister
        // removes; a fresh wrapper on each call would leave the earlier one registered.
        if (callback.mCallback == null) {
            callback.mCallback = new ActivityLifecycleCallbacksWrapper(callback);
        }
        getApplication().registerActivityLifecycleCallbacks(callback.mCallback);
    }

    /**
     * Overridable; passes the cached process name and the main-process flag to the boot scheduler.
     */
    protected void runMethodOnCreate() {
        getBootScheduler().runMethodOnCreate(getProcessName(), isMainProcess());
    }

    public void setOnCreateMethodStatusListenerlistener(RunMethodStatusListener onCreateMethodStatusListenerlistener) {
        this.onCreateMethodStatusListenerlistener = onCreateMethodStatusListenerlistener;
    }

    @SuppressLint("NewApi")
    public void unregisterActivityLifecycleCallbacks(ActivityLifecycleCallbacksCompat callback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            synchronized (mActivityLifecycleCallbacksCompat) {
                mActivityLifecycleCallbacksCompat.remove(callback);
            }
            return;
        }

        // A callback never registered through this class has no wrapper and is ignored.
        if (callback.mCallback != null) {
            getApplication().unregisterActivityLifecycleCallbacks(callback.mCallback);
        }
    }

    /**
     * No work here; called once from onCreate, after SafeModeManager.onStart and before the
     * scheduler's onApplicationCreate, so an override runs at that point.
     */
    protected void attachOnCreate() {

    }

    /**
     * This and the overrides below do nothing, so low-memory, terminate and trim-memory events get
     * no handling at this level.
     */
    @Override
    public void onLowMemory() {
    }

    @Override
    public void onTerminate() {
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onTrimMemory(int level) {
    }
}
