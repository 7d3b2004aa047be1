/*
 * Passes messages from the main thread's H handler to a list of ActivityThreadListener objects
 * once it is installed as that handler's callback. The message codes are read from static fields
 * of android.app.ActivityThread$H during class initialization, each falling back to a built-in
 * default, and handleMessage compares msg.what against them to pick the listener method. Only
 * SCHEDULE_CRASH can return true, which stops H from handling that message; every other code
 * returns false, so H still processes it.
 */
package com.alibaba.android.dingtalkbase.activitythread;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@SuppressLint("PrivateApi")
public class ActivityThreadHandlerCallback implements Handler.Callback {

    private static transient IpChange $ipChange;

    /**
     * Cached by the first getValue call during static initialization and reused by the calls that
     * follow.
     */
    private static Class<?> handlerClass;
    /**
     * Each code is the value of the matching static int on ActivityThread$H; for example, if the
     * SLEEPING field cannot be found or read, sleepingWhat stays 137.
     */
    private final static int stopActivityShowWhat = getValue("STOP_ACTIVITY_SHOW", 103);
    private final static int stopActivityHideWhat = getValue("STOP_ACTIVITY_HIDE", 104);
    private final static int serviceArgsWhat = getValue("SERVICE_ARGS", 115);
    private final static int stopServiceWhat = getValue("STOP_SERVICE", 116);
    private final static int scheduleCrashWhat = getValue("SCHEDULE_CRASH", 134);
    private final static int sleepingWhat = getValue("SLEEPING", 137);

    /**
     * Copy-on-write, so handleMessage on the main thread iterates a snapshot while listeners are
     * added or removed from other threads.
     */
    private final List<ActivityThreadListener> listeners = new CopyOnWriteArrayList<>();

    ActivityThreadHandlerCallback() {

    }

    private static int getValue(String key, int defValue) {
        if(AndroidInstantRuntime.support($ipChange,"20496")){
            return (int)($ipChange.ipc$dispatch("20496",new Object[]{key,defValue}));
        }

        try {
            if (handlerClass == null) {
                handlerClass = Class.forName("android.app.ActivityThread$H");
            }
            Field field = handlerClass.getDeclaredField(key);
            // field.get(null) reads a static field. Any throwable, including a missing field or a
            // failed cast to int, is traced and the default is returned.
            Object object = field.get(null);
            if (object != null) {
                defValue = (int)object;
            }
        } catch (Throwable throwable) {
            TraceUtils.trace("dingtalkbase", null,
                    "ActivityThreadHandlerCallback getValue, error=" + throwable.getMessage());
        }
        return defValue;
    }

    void addListener(ActivityThreadListener listener) {
        if(AndroidInstantRuntime.support($ipChange,"20494")){
            $ipChange.ipc$dispatch("20494",new Object[]{this,listener});
            return;
        }

        // A null listener is ignored and one already present is not added twice, so each listener
        // receives each message once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    void removeListener(ActivityThreadListener listener) {
        if(AndroidInstantRuntime.support($ipChange,"20505")){
            $ipChange.ipc$dispatch("20505",new Object[]{this,listener});
            return;
        }

        if (listener != null) {
            listeners.remove(listener);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {

        if(AndroidInstantRuntime.support($ipChange,"20499")){
            return (boolean)$ipChange.ipc$dispatch("20499",new Object[]{this,msg});
        }

        boolean ret = false;
        if (msg.what == stopActivityShowWhat) {
            for (ActivityThreadListener listener : listeners) {
                listener.onStopActivityShow(msg.obj);
            }
        } else if (msg.what == stopActivityHideWhat) {
            for (ActivityThreadListener listener : listeners) {
                listener.onStopActivityHide(msg.obj);
            }
        } else if (msg.what == serviceArgsWhat) {
            for (ActivityThreadListener listener : listeners) {
                listener.onServiceArgs(msg.obj);
            }
        } else if (msg.what == stopServiceWhat) {
            for (ActivityThreadListener listener : listeners) {
                listener.onStopService(msg.obj);
            }
        } else if (msg.what == scheduleCrashWhat) {
            for (ActivityThreadListener listener : listeners) {
                // OR over all listeners: every listener is still called, and the message counts as
                // handled if any one returns true, so false, true, false gives true.
                ret |= listener.onScheduleCrash(msg.obj);
            }
            TraceUtils.trace("dingtalkbase", null, StringUtils
                    .getAppendString("handleMessage return " , String.valueOf(ret)));
        } else if (msg.what == sleepingWhat) {
            for (ActivityThreadListener listener : listeners) {
                listener.onSleeping(msg.obj);
            }
        }
        // Returning false lets Handler.dispatchMessage fall through to H's own handleMessage.
        return ret;
    }
}
