/*
 * Wraps two internal Android framework objects of the app's own process so that selected
 * exceptions are logged instead of crashing the app. reflectFix checks safe mode and two config
 * switches, then runs hookHandler, then hookAMS. hookHandler installs a Handler.Callback on
 * ActivityThread's main handler that catches failures while handling the schedule-crash message.
 * hookAMS runs only on API 26 and 27 and replaces the cached IActivityManager with a dynamic proxy
 * that absorbs failures of reportSizeConfigurations and setRequestedOrientation. scheduleCrashWhat
 * is the shared state: hookHandler writes it and the callback reads it.
 */
package com.alibaba.android.rimet.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.safemode.SafeModeManager;
import com.alibaba.android.rimet.biz.common.CrashHandler;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.impl.lifecycle.HookHelper;
import com.alibaba.doraemon.utils.ReflectUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.toast.ToastManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Crash Handler
 */
public class ReflectFixCrashHandler {
    private static transient/* synthetic */ IpChange $ipChange;
    private static final String logTag = ReflectFixCrashHandler.class.getSimpleName();
    /**
     * Message code read from ActivityThread$H.SCHEDULE_CRASH by hookHandler. It stays null until
     * then, or if that read fails, and while null the callback passes every message straight
     * through.
     */
    private static Integer scheduleCrashWhat;

    private static boolean textEquals(String name1, String name2) {
        if (AndroidInstantRuntime.support($ipChange, "23041")) {
            return ((Boolean) $ipChange.ipc$dispatch("23041", new Object[]{name1, name2})).booleanValue();
        }
        return TextUtils.equals(name1, name2);
    }

    /**
     * Installed by hookAMS in place of the process's IActivityManager. Calls are forwarded to the
     * wrapped delegate, with special handling for two method names.
     */
    public static class IActivityManagerProxy implements InvocationHandler {
        private static transient/* synthetic */ IpChange $ipChange;
        private final Object delegate;

        public IActivityManagerProxy(Object delegate) {
            this.delegate = delegate;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (AndroidInstantRuntime.support($ipChange, "21895")) {
                return $ipChange.ipc$dispatch("21895", new Object[]{this, proxy, method, args});
            }
            // On API 26 exactly, a setRequestedOrientation call made while the top tracked
            // activity is translucent or floating is dropped (null is returned), provided the dict
            // switch is open; the switch defaults to open. An error inside this check is only
            // traced, and the call then falls through to the forwarding below.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && "setRequestedOrientation".equals(method.getName()) && !AppLifeCycleMonitor.getActivityStack().isEmpty()) {
                try {
                    Activity topActivity = AppLifeCycleMonitor.getActivityStack().peek();
                    if (null != topActivity && HookHelper.isTranslucentOrFloating(topActivity)) {
                        Boolean scheduleOpen = AguaEntry.getInstance().getDictValue("set_orientation_switch",
                                "open", true);
                        if (scheduleOpen) {
                            //禁止 Android 8 透明主题Activity调用setRequestedOrientation
                            CrashHandler.trace(logTag, "禁止 Android 8 透明主题Activity调用setRequestedOrientation，activity=" + topActivity.toString());
                            return null;
                        }
                    }
                } catch (Throwable e) {
                    CrashHandler.trace(logTag, e.toString());
                }
            }
            if (textEquals(method.getName(), "reportSizeConfigurations")
                    || textEquals(method.getName(), "setRequestedOrientation")) {
                try {
                    // For these two methods, any failure, including InvocationTargetException, is
                    // traced and passed to AssertUtil.fail, and null is returned instead of
                    // throwing.
                    return method.invoke(this.delegate, args);
                } catch (Throwable e) {
                    CrashHandler.trace(logTag, "occur reportSizeConfigurations |setRequestedOrientation  crash " + e.getMessage());
                    AssertUtil.fail(e);
                    return null;
                }
            }
            try {
                return method.invoke(this.delegate, args);
            } catch (InvocationTargetException e) {
                // Unwraps the reflection wrapper so callers see the exception the real method
                // threw, for example a RemoteException rather than an InvocationTargetException.
                throw e.getCause() != null ? e.getCause() : e;
            }
        }
    }

    /**
     * Set as the Handler's mCallback. Because handleMessage returns true, the Handler skips its
     * own dispatch, so this callback must call originalHandler.handleMessage itself for every
     * message.
     */
    public static class ActivityThreadHandlerCallback implements Handler.Callback {
        private static transient/* synthetic */ IpChange $ipChange;
        private final Handler originalHandler;

        public ActivityThreadHandlerCallback(Handler originalHandler) {
            this.originalHandler = originalHandler;
        }

        @Override
        public boolean handleMessage(Message msg) {
            if (AndroidInstantRuntime.support($ipChange, "20861")) {
                return ((Boolean) $ipChange.ipc$dispatch("20861", new Object[]{this, msg})).booleanValue();
            }
            // Only the schedule-crash message gets a catch. Anything thrown while handling it is
            // reported through stat, trace and AssertUtil.fail instead of propagating out of the
            // main looper. Exceptions from other messages propagate as before.
            if (scheduleCrashWhat != null && msg.what == scheduleCrashWhat) {
                try {
                    originalHandler.handleMessage(msg);
                } catch (Throwable e) {
                    StatRemoteViewInflateHelper.stat(e);
                    CrashHandler.trace(logTag, "occur schedule crash " + e.getMessage());
                    AssertUtil.fail(e);
                }
            } else {
                originalHandler.handleMessage(msg);
            }
            // Returning true marks the message as handled, so the Handler does not dispatch it a
            // second time.
            return true;
        }
    }

    public static void hookAMS() {
        if (AndroidInstantRuntime.support($ipChange, "23020")) {
            $ipChange.ipc$dispatch("23020", new Object[0]);
            return;
        }
        int sdkVersion = Build.VERSION.SDK_INT;
        // Other API levels return without touching anything.
        if (sdkVersion != 26/*android.os.Build.VERSION_CODES.O*/ && sdkVersion != 27/*android.os.Build.VERSION_CODES.O_MR1*/) {
            return;
        }
        try {
            Field singletonField = ActivityManager.class.getDeclaredField("IActivityManagerSingleton");
            singletonField.setAccessible(true);
            Object singleton = singletonField.get(null);
            if (singleton == null) {
                return;
            }
            // The singleton object is a subclass of the framework singleton type, so mInstance is
            // declared on its superclass rather than on its own class.
            Class aClass = singleton.getClass().getSuperclass();
            if (aClass == null) {
                return;
            }
            Field mInstanceField = aClass.getDeclaredField("mInstance");
            mInstanceField.setAccessible(true);
            Object mInstance = mInstanceField.get(singleton);
            Class iActivityManagerClass = Class.forName("android.app.IActivityManager");
            Class[] newInterfaces = new Class[]{iActivityManagerClass};
            // The proxy wraps the currently cached instance and is written back into the same
            // field, so later lookups through the singleton return the proxy.
            Object mInstanceProxy = Proxy.newProxyInstance(iActivityManagerClass.getClassLoader(), newInterfaces, new IActivityManagerProxy(mInstance));
            mInstanceField.set(singleton, mInstanceProxy);
            CrashHandler.trace(logTag, "reflect ams fix success");
        } catch (Exception e) {
            // On any reflection failure the field keeps its old value, and only the stack trace is
            // printed.
            e.printStackTrace();
        }
    }

    public static void hookHandler() {
        if (AndroidInstantRuntime.support($ipChange, "23028")) {
            $ipChange.ipc$dispatch("23028", new Object[0]);
            return;
        }
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Field activityThreadField = activityThreadClass.getDeclaredField("sCurrentActivityThread");
            activityThreadField.setAccessible(true);
            Object ativityThreadObj = activityThreadField.get(null);
            Field mHField = activityThreadClass.getDeclaredField("mH");
            mHField.setAccessible(true);
            // Read before mH is changed so the callback has a code to compare against. If a later
            // step throws, this value stays set but no callback is installed.
            scheduleCrashWhat = ((Integer) ReflectUtils.getStaticProperty("android.app.ActivityThread$H",
                    "SCHEDULE_CRASH")).intValue();
            Handler mH = (Handler) mHField.get(ativityThreadObj);
            Field mCallbackField = Handler.class.getDeclaredField("mCallback");
            mCallbackField.setAccessible(true);
            // Any existing mCallback is overwritten, not chained.
            mCallbackField.set(mH, new ActivityThreadHandlerCallback(mH));
        } catch (Throwable e) {
            // Failures are traced, and outside release mode a short toast is shown. Execution
            // continues past the catch, so the trace below is written on both paths.
            CrashHandler.trace(logTag, "reflect fix exception" + e.getMessage());
            e.printStackTrace();
            if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
                ToastManager.getInstance().showToast("反射修复失败", Toast.LENGTH_SHORT);
            }
        }
        CrashHandler.trace(logTag, "reflect fix handler success");
    }

    @SuppressLint({"PrivateApi", "DiscouragedPrivateApi"})
    public static void reflectFix() {
        if (AndroidInstantRuntime.support($ipChange, "23052")) {
            $ipChange.ipc$dispatch("23052", new Object[0]);
            return;
        }
        // If this returns true, neither hook is installed.
        boolean foregroundCrash = SafeModeManager.isForegroundCrashOver(Foundation.getApplication());
        if (foregroundCrash) {
            CrashHandler.trace(logTag, "occur safe mode,close");
            return;
        }
        // Each hook is gated by its own config flag, so either one can be enabled alone. The
        // handler hook always runs before the AMS hook.
        if (CrashHandler.getInstance().config().enable_reflect_handler_fix) {
            hookHandler();
        }
        if (CrashHandler.getInstance().config().enable_reflect_ams_fix) {
            hookAMS();
        }
    }
}
