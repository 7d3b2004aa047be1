/*
 * Creates the lifecycle-aware wrappers behind the EventButler interface and keeps the process-wide
 * list of event monitors. The newCallback and newAdapterCallback variants wrap an answer object in
 * a dynamic proxy. For an Activity, that proxy's invocation handler is a CallbackMaid; for a
 * Fragment, it is a CallbackV4Maid. newHandler builds a HandlerMaid and returns its Handler, and
 * the receiver methods build a ReceiverMaid and start it. HandlerMaid and ReceiverMaid report each
 * message or broadcast through the static notifyThreadMonitor, so one registration here is seen by
 * every wrapper.
 */
package com.alibaba.doraemon.impl.eventbus;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.alibaba.doraemon.eventbus.AdapterCallback;
import com.alibaba.doraemon.eventbus.EventButler;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 委托类的实现类
 */
public class EventButlerImpl implements EventButler {
    /**
     * Event kinds for notifyThreadMonitor: START when a message is sent or a broadcast arrives,
     * BEFORE and AFTER around delivery to the delegate, and CLEAR when a held item is dropped
     * because its activity was destroyed.
     */
    public static final int EVENT_START = 1;
    public static final int EVENT_BEFORE = 2;
    public static final int EVENT_AFTER = 3;
    public static final int EVENT_CLEAR = 4;

    /**
     * The list is static, so monitors are shared by all instances. Because it is copy-on-write,
     * monitors can be added or removed while another thread is notifying them. Duplicates are
     * allowed, and a task added twice is notified twice per event.
     */
    private static List<EventMonitorTask> sEventMonitors = new CopyOnWriteArrayList<EventMonitorTask>();

    static void notifyThreadMonitor(Object task, int type) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "21337")) {
            ipChange.ipc$dispatch("21337", new Object[]{task, type});
            return;
        }
        // The loop works on a snapshot array, so a monitor added or removed during the loop does
        // not change the current pass.
        EventMonitorTask[] monitors = sEventMonitors.toArray(new EventMonitorTask[0]);
        // The loop walks from the end, so the most recently registered monitor hears the event
        // first; a type other than the four constants notifies no monitor.
        for (int i = monitors.length - 1; i >= 0; --i) {
            EventMonitorTask task2 = monitors[i];
            if (type == EVENT_BEFORE) {
                task2.onBeforeEventExecute(task);
            } else if (type == EVENT_AFTER) {
                task2.onAfterEventExecute(task);
            } else if (type == EVENT_START) {
                task2.onEventStart(task);
            } else if (type == EVENT_CLEAR) {
                task2.onEventClear(task);
            }
        }
    }

    @Override
    public <T> AdapterCallback<T> newAdapterCallback(Object answerObj, Class<T> clazz, Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "21073")) {
            return (AdapterCallback<T>) ipChange.ipc$dispatch("21073", new Object[]{this, answerObj, clazz, activity});
        }
        // The same CallbackMaid serves as the proxy's invocation handler and is handed to
        // AdapterCallback alongside the proxy.
        CallbackMaid callback = new CallbackMaid(answerObj, activity);
        // The proxy lives in the answer object's class loader and implements only clazz, which
        // Proxy requires to be an interface. answerObj must be non-null because its class is read
        // here.
        Object cb = Proxy.newProxyInstance(answerObj.getClass().getClassLoader(), new Class[]{clazz}, callback);
        return new AdapterCallback<T>((T) cb, callback);
    }

    @Override
    public <T> T newCallback(Object answerObj, Class<T> clazz, Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "21208")) {
            return (T) ipChange.ipc$dispatch("21208", new Object[]{this, answerObj, clazz, activity});
        }
        // Works like the adapter variant but returns only the proxy, so the CallbackMaid is not
        // handed back to the caller.
        return (T) Proxy.newProxyInstance(answerObj.getClass().getClassLoader(), new Class[]{clazz}, new CallbackMaid(answerObj, activity));
    }

    @Override
    public Handler newHandler(Handler.Callback delegate, Activity activity, Looper looper) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "21331")) {
            return (Handler) ipChange.ipc$dispatch("21331", new Object[]{this, delegate, activity, looper});
        }
        // If the activity is already finishing, the HandlerMaid constructor returns early, and
        // toHandler then gives null.
        HandlerMaid handler = new HandlerMaid(activity, delegate, looper);
        return handler.toHandler();
    }

    @Override
    public void registerEventMonitor(EventMonitorTask task) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "21363")) {
            ipChange.ipc$dispatch("21363", new Object[]{this, task});
            return;
        }
        sEventMonitors.add(task);
    }

    @Override
    public void registerLocalReceiver(BroadcastReceiver delegate, Activity activity, IntentFilter filter) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "21370")) {
            ipChange.ipc$dispatch("21370", new Object[]{this, delegate, activity, filter});
            return;
        }
        // Passing true makes ReceiverMaid use LocalBroadcastManager. If the activity was finishing
        // when the ReceiverMaid was built, start registers nothing.
        ReceiverMaid receiverMaid = new ReceiverMaid(activity, delegate, filter, true);
        receiverMaid.start();
    }

    @Override
    public void registerReceiver(BroadcastReceiver delegate, Activity activity, IntentFilter filter) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "21426")) {
            ipChange.ipc$dispatch("21426", new Object[]{this, delegate, activity, filter});
            return;
        }
        // Passing false registers through the activity's own registerReceiver, so broadcasts sent
        // system-wide that match the filter are received.
        ReceiverMaid receiverMaid = new ReceiverMaid(activity, delegate, filter, false);
        receiverMaid.start();
    }

    @Override
    public void unregisterEventMonitor(EventMonitorTask task) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "21449")) {
            ipChange.ipc$dispatch("21449", new Object[]{this, task});
            return;
        }
        // Removes one matching entry, so a task registered twice stays registered once.
        sEventMonitors.remove(task);
    }

    @Override
    public <T> T newCallback(Object answerObj, Class<T> clazz, Fragment fragment) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "21215")) {
            return (T) ipChange.ipc$dispatch("21215", new Object[]{this, answerObj, clazz, fragment});
        }
        // The Fragment variant binds a CallbackV4Maid to the fragment instead of an activity.
        return (T) Proxy.newProxyInstance(answerObj.getClass().getClassLoader(), new Class[]{clazz}, new CallbackV4Maid(answerObj, fragment));
    }

    @Override
    public <T> AdapterCallback<T> newAdapterCallback(Object answerObj, Class<T> clazz, Fragment fragment) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "21091")) {
            return (AdapterCallback<T>) ipChange.ipc$dispatch("21091", new Object[]{this, answerObj, clazz, fragment});
        }
        CallbackV4Maid callback = new CallbackV4Maid(answerObj, fragment);
        Object cb = Proxy.newProxyInstance(answerObj.getClass().getClassLoader(), new Class[]{clazz}, callback);
        return new AdapterCallback<T>((T) cb, callback);
    }

    private static transient IpChange $ipChange;

    public EventButlerImpl() {
    }
}
