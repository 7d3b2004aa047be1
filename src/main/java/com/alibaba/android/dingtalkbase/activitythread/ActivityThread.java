/*
 * Hooks the main thread's internal message handler so that selected lifecycle messages reach
 * registered listeners, and registers this singleton as one of them. startMonitor runs on a
 * low-priority background thread, checks isMonitorEnabled, then hookHandler installs an
 * ActivityThreadHandlerCallback as the callback of the framework's H handler, and the singleton
 * adds itself as a listener. Service, stop and sleep messages lead to QueuedWorkMonitor.optimize
 * calls labelled with the event name, and service start and stop also run optimizeStep2. A
 * SCHEDULE_CRASH message whose argument mentions a bad notification can be consumed instead of
 * crashing, as the feature interface decides.
 */
package com.alibaba.android.dingtalkbase.activitythread;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.interfaces.FeatureInterface;
import com.alibaba.android.dingtalkbase.monitor.QueuedWorkMonitor;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.doraemon.Priority;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

@SuppressLint("PrivateApi")
public class ActivityThread implements ActivityThreadListener {

    /**
     * When AndroidInstantRuntime reports support for a method's id, that method forwards its call
     * and arguments to this object, returns its result and skips the body below.
     */
    private static transient IpChange $ipChange;

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built object.
     */
    private volatile static ActivityThread instance;
    /**
     * Stays null until hookHandler runs, and addListener and removeListener do nothing while it is
     * null. Listeners added before startMonitor's thread reaches hookHandler are therefore
     * dropped, and when the monitor is disabled this field is never set.
     */
    private ActivityThreadHandlerCallback handlerCallback;

    private ActivityThread() {

    }

    private void hookHandler() {
        if(AndroidInstantRuntime.support($ipChange,"20074")){
            $ipChange.ipc$dispatch("20074",new Object[]{this});
            return;
        }
        if (handlerCallback != null) {
            return;
        }
        try {
            // The callback is assigned before the reflection steps, so if any of them throws it
            // stays set without being installed, and later calls return at the null check above.
            handlerCallback = new ActivityThreadHandlerCallback();
            // Gets the process's ActivityThread through its static currentActivityThread and reads
            // its private H handler from mH, then writes the callback into Handler.mCallback.
            // Handler.dispatchMessage consults mCallback first and skips H's own handleMessage
            // only when the callback returns true.
            Class<?> clazz = Class.forName("android.app.ActivityThread");
            Method method = clazz.getDeclaredMethod("currentActivityThread");
            method.setAccessible(true);
            Object activityThread = method.invoke(null);
            Field mH = clazz.getDeclaredField("mH");
            mH.setAccessible(true);
            Handler handler = (Handler)mH.get(activityThread);
            Field mCallback = Handler.class.getDeclaredField("mCallback");
            mCallback.setAccessible(true);
            mCallback.set(handler,handlerCallback);
        } catch (Throwable throwable) {
            // A reflection failure, for example a field absent on this Android version, is only
            // traced, and registered listeners are then never called.
            TraceUtils.trace("dingtalkbase", null, StringUtils.getAppendString(
                    "ActivityThread failed to hookHandler, error=" ,throwable.getMessage()));
        }
    }

    private boolean isMonitorEnabled() {
        if(AndroidInstantRuntime.support($ipChange,"20082")){
            return (Boolean) $ipChange.ipc$dispatch("20082",new Object[]{this});
        }
        // API level 28 and above always disables the monitor, whatever the feature switch says.
        if (Build.VERSION.SDK_INT >= 28) {
            return false;
        }
        try {
            FeatureInterface featureInterface = DingtalkBase.getInstance()
                    .getFeatureInterfaceImpl();
            if (featureInterface != null) {
                return featureInterface.isActivityThreadMonitorEnabled();
            }
        } catch (Exception e) {
            TraceUtils.trace("dingtalkbase", null, StringUtils.getAppendString(
                    "failed to get key isActivityThreadMonitorEnabled, error=" , e.getMessage()));
        }
        // With no feature interface, or when reading it throws, the monitor defaults to enabled
        // below API 28.
        return true;
    }

    public static ActivityThread getInstance() {
        if(AndroidInstantRuntime.support($ipChange,"20011")){
            return (ActivityThread)$ipChange.ipc$dispatch("20011",new Object[0]);
        }

        if (instance == null) {
            synchronized (ActivityThread.class) {
                if (instance == null) {
                    instance = new ActivityThread();
                }
            }
        }
        return instance;
    }

    public void addListener(ActivityThreadListener listener) {
        if(AndroidInstantRuntime.support($ipChange,"19965")){
            $ipChange.ipc$dispatch("19965",new Object[]{this,listener});
            return;
        }
        if (handlerCallback != null) {
            handlerCallback.addListener(listener);
        }
    }

    @Override
    public boolean onScheduleCrash(Object args) {
        if(AndroidInstantRuntime.support($ipChange,"20345")){
            return (boolean)$ipChange.ipc$dispatch("20345",new Object[]{this,args});
        }

        try {
            // Only a crash whose argument text contains this phrase can be consumed; returning
            // true makes the callback report the message as handled, so H does not process it. Any
            // other crash, a null interface or an exception gives false, and the message proceeds
            // normally.
            if (args != null && args.toString().contains("Bad notification posted from package")) {
                FeatureInterface featureInterface = DingtalkBase.getInstance()
                        .getFeatureInterfaceImpl();
                if (featureInterface != null) {
                    TraceUtils.trace("dingtalkbase", null, StringUtils.getAppendString(
                            "featureInterface ", String.valueOf(featureInterface.isNotificationCrashCatch())));
                    return featureInterface.isNotificationCrashCatch();
                } else {
                    TraceUtils.trace("dingtalkbase", null, "featureInterface null, return false");
                }
            }
        } catch (Exception e) {
            TraceUtils.trace("dingtalkbase", null, StringUtils.getAppendString(
                    "failed to get key isNotificationCrashCatch, error=" , e.getMessage()));
        }
        return false;
    }

    @Override
    public void onServiceArgs(Object args) {
        if(AndroidInstantRuntime.support($ipChange,"20367")){
            $ipChange.ipc$dispatch("20367",new Object[]{this,args});
            return;
        }

        try {
            if (args != null) {
                // For SERVICE_ARGS, msg.obj is read reflectively for a field named args that holds
                // an Intent, only so it can be traced. A failure here is traced, and the optimize
                // calls below still run.
                Field field = args.getClass().getDeclaredField("args");
                field.setAccessible(true);
                Intent intent = (Intent) field.get(args);
                if (intent != null) {
                    TraceUtils.trace("monitor", null, StringUtils.getAppendString(
                            "onServiceArgs intent=" , intent.toString()));
                }
            }
        } catch (Throwable throwable) {
            TraceUtils.trace("monitor", null, StringUtils.getAppendString(
                    "onServiceArgs get intent failed, error=" , throwable.getMessage()));
        }

        // Service start and stop run both optimize and optimizeStep2, while the sleep and
        // stop-activity events run only optimize.
        QueuedWorkMonitor.getInstance().optimize("onServiceArgs");
        QueuedWorkMonitor.getInstance().optimizeStep2();
    }

    @Override
    public void onSleeping(Object args) {
        if(AndroidInstantRuntime.support($ipChange,"20474")){
            $ipChange.ipc$dispatch("20474",new Object[]{this,args});
            return;
        }

        QueuedWorkMonitor.getInstance().optimize("onSleeping");
    }

    @Override
    public void onStopActivityHide(Object args) {
        if(AndroidInstantRuntime.support($ipChange,"20476")){
            $ipChange.ipc$dispatch("20476",new Object[]{this,args});
            return;
        }

        QueuedWorkMonitor.getInstance().optimize("onStopActivityHide");
    }

    @Override
    public void onStopActivityShow(Object args) {
        if(AndroidInstantRuntime.support($ipChange,"20478")){
            $ipChange.ipc$dispatch("20478",new Object[]{this,args});
            return;
        }

        QueuedWorkMonitor.getInstance().optimize("onStopActivityShow");
    }

    @Override
    public void onStopService(Object args) {
        if(AndroidInstantRuntime.support($ipChange,"20480")){
            $ipChange.ipc$dispatch("20480",new Object[]{this,args});
            return;
        }

        QueuedWorkMonitor.getInstance().optimize("onStopService");
        QueuedWorkMonitor.getInstance().optimizeStep2();
    }

    public void removeListener(ActivityThreadListener listener) {
        if(AndroidInstantRuntime.support($ipChange,"20482")){
            $ipChange.ipc$dispatch("20482",new Object[]{this,listener});
            return;
        }

        if (handlerCallback != null) {
            handlerCallback.removeListener(listener);
        }
    }

    public void startMonitor() {
        if(AndroidInstantRuntime.support($ipChange,"20485")){
            $ipChange.ipc$dispatch("20485",new Object[]{this});
            return;
        }

        // The hook is installed off the calling thread, so startMonitor returns at once and
        // listeners can only be registered after this runnable has passed hookHandler.
        com.alibaba.doraemon.threadpool.Thread thread = AndTools.createThread("ActivityThread");
        thread.setPriority(Priority.LOW);
        thread.start(new Runnable() {

            private static transient IpChange $ipChange;
            @Override
            public void run() {
                if(AndroidInstantRuntime.support($ipChange,"19939")){
                    $ipChange.ipc$dispatch("19939",new Object[]{this});
                    return;
                }

                if (!isMonitorEnabled()) {
                    return;
                }
                hookHandler();
                // Registers the singleton itself, so the listener methods above receive the
                // messages the callback dispatches.
                addListener(ActivityThread.this);
            }
        });
    }
}
