/*
 * Turns app foreground and background changes, network changes, and activity pause and resume into
 * integer codes, and passes them to every registered IAppReceiver in the order they registered.
 * The codes are 1 for network, with the NetworkState in msg.obj; 2 for foreground and 3 for
 * background, with a null msg; 4 for pause and 5 for resume, with the Activity in msg.obj. The
 * constructor hooks all sources at once and release() unhooks them, while receivers stay
 * registered until unRegister or unRegisterAll.
 */
package com.alibaba.android.uc.service.video.proxy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Message;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventId;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.lifecycle.AppStateListener;
import com.calteno.open.foundation.utils.lifecycle.SimpleActivityLifecycleCallback;
import com.calteno.open.foundation.utils.net.NetworkState;
import com.calteno.open.foundation.utils.net.NetworkStateChangeReceiver;
import com.calteno.open.video.interfaces.IAppEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class AppEventProxy implements IAppEvent {

    /**
     * Duplicates are allowed, so a receiver added twice gets each event twice. Receivers must not
     * register or unregister inside onReceiveEvent, because notifyReceivers iterates this list
     * directly.
     */
    private List<IAppReceiver> receivers = new ArrayList<>();

    /**
     * Field initializers run before this body, so eventCodes already exists even though it is
     * declared below.
     */
    public AppEventProxy() {
        eventCodes.put(BroadcastEventId.ActivityId.ON_ACTIVITY_PAUSE,
                4);
        eventCodes.put(BroadcastEventId.ActivityId.ON_ACTIVITY_RESUME,
                5);
        // Listeners go live at construction, so events can arrive before any receiver registers;
        // those events reach no one.
        registerListeners();
    }

    private Map<Integer, Integer> eventCodes = new HashMap<>();

    @Override
    public void register(IAppReceiver receiver) {
        if (receiver != null) {
            receivers.add(receiver);
        }
    }

    @Override
    public void unRegister(IAppReceiver receiver) {
        if (receiver != null) {
            // Removes only the first occurrence of a receiver that was registered more than once.
            receivers.remove(receiver);
        }
    }

    @Override
    public void unRegisterAll() {
        if (!CollectionUtil.isEmpty(receivers)) {
            receivers.clear();
        }
    }

    private void notifyReceivers(int eventCode, Message msg) {
        for (IAppReceiver receiver : receivers) {
            receiver.onReceiveEvent(eventCode, msg);
        }
    }

    /**
     * Activity callbacks are hooked only when the app context is an Application; otherwise codes 4
     * and 5 are never sent.
     */
    private void registerListeners() {
        AppLifeCycleMonitor.registerAppStateListener(appStateListener);

        NetworkStateChangeReceiver.getInstance().registerNetworkStateChangedListener(networkStateListener);
        Context context = STAppContext.getAppContext();
        if (context != null && context instanceof Application) {
            ((Application)context).registerActivityLifecycleCallbacks(activityLifecycleCallback);
        }
    }

    private void unregisterListeners() {
        AppLifeCycleMonitor.unregisterAppStateListener(appStateListener);
        NetworkStateChangeReceiver.getInstance().unregisterNetworkStateChangedListener(networkStateListener);
        Context context = STAppContext.getAppContext();
        if (context instanceof Application) {
            ((Application)context).unregisterActivityLifecycleCallbacks(activityLifecycleCallback);
        }
    }

    private AppStateListener appStateListener = new AppStateListener() {
        @Override
        public void onEnterBackground() {
            // Background and foreground events carry no Message, so receivers must accept null.
            notifyReceivers(3, null);
        }

        @Override
        public void onEnterForeground() {
            notifyReceivers(2, null);
        }
    };

    /**
     * Stops event delivery but leaves the receivers list intact; call unRegisterAll to drop them.
     */
    public void release() {
        unregisterListeners();
    }

    private NetworkStateChangeReceiver.INetworkStateChangedListener networkStateListener = new NetworkStateChangeReceiver.INetworkStateChangedListener() {
        @Override
        public void onStateChanged(NetworkState state) {
            // The pooled Message is created once and handed to every receiver for this event.
            Message msg = Message.obtain();
            msg.obj = state;
            notifyReceivers(1, msg);
        }
    };

    /**
     * Reports pause and resume only for the top activity, for an activity not in the stack, or
     * when the stack is null or empty. For a stack [A, B], B resuming has index 1, which is not
     * below size - 1 = 1, so it is reported. A pausing has index 0, which is below 1, so it is
     * skipped. An activity missing from the stack has index -1 and is reported.
     */
    private SimpleActivityLifecycleCallback activityLifecycleCallback = new SimpleActivityLifecycleCallback() {
        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            super.onActivityResumed(activity);
            Stack<Activity> activityStack = AppLifeCycleMonitor.getActivityStack();
            // Without stack information every resume is reported unfiltered.
            if (activityStack == null || activityStack.isEmpty()) {
                Message msg = Message.obtain();
                msg.obj = activity;
                notifyReceivers(5, msg);
                return;
            }
            // 不是栈顶的 Activity 不通知
            if (activityStack.indexOf(activity) >= 0 && activityStack.indexOf(activity) < activityStack.size() - 1) {
                return;
            }

            Message msg = Message.obtain();
            msg.obj = activity;
            notifyReceivers(5, msg);
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
            super.onActivityPaused(activity);
            Stack<Activity> activityStack = AppLifeCycleMonitor.getActivityStack();
            if (activityStack == null || activityStack.isEmpty()) {
                Message msg = Message.obtain();
                msg.obj = activity;
                notifyReceivers(4, msg);
                return;
            }
            // The same top-of-stack rule as resume applies, so pauses of activities lower in the
            // stack are ignored.
            if (activityStack.indexOf(activity) >= 0 && activityStack.indexOf(activity) < activityStack.size() - 1) {
                return;
            }

            Message msg = Message.obtain();
            msg.obj = activity;
            notifyReceivers(4, msg);
        }
    };
}
