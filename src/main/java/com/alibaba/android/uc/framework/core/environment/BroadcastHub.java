/*
 * Holds one application-wide broadcast center and fans messages out to it and to every registered
 * activity's own center. init must run on the UI thread before get or any broadcast, because both
 * use the static center directly. Each broadcast overload builds a single Message and
 * dispatchMessage hands that same object to every center in turn.
 */
package com.alibaba.android.uc.framework.core.environment;

import android.content.Context;
import android.os.Message;

import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventCenter;
import com.calteno.open.foundation.utils.lang.AssertUtil;

public class BroadcastHub {
    /**
     * Stays null until init runs. get asserts on that, but dispatchMessage does not check it.
     */
    private static BroadcastEventCenter eventCenter;

    public static void init() {
        AssertUtil.mustInUiThread();
        eventCenter = new BroadcastEventCenter(BroadcastEventCenter.CenterType.Application);
    }

    public static BroadcastEventCenter get() {
        AssertUtil.mustNotNull(eventCenter, "init must be called");
        return eventCenter;
    }

    /**
     * Resolves through getActivityContextSafe, so a context without its own registration can
     * receive another registered activity's center. The result is null only when the context is
     * null or nothing is registered.
     */
    public static BroadcastEventCenter get(Context context) {
        BroadcastEventCenter broadcastCenter = null;
        if (null != context) {
            STActivityContext activityContext = STAppContext.instance().getActivityContextSafe(context);
            if (null != activityContext) {
                broadcastCenter = activityContext.getBroadcastCenter();
            }
        }
        return broadcastCenter;
    }

    public static BroadcastEventCenter get(STActivityContext context) {
        if (null == context) {
            return null;
        }
        return context.getBroadcastCenter();
    }

    /**
     * The application center receives the message first, then each activity center. Iterating a
     * copy of the registry means activities registered or unregistered during delivery do not
     * disturb the loop.
     */
    private static void dispatchMessage(Message msg) {
        eventCenter.broadcast(msg);

        for (STActivityContext context : STAppContext.instance().getActivityContextsCopy().values()) {
            context.getBroadcastCenter().broadcast(msg);
        }
    }

    public static void broadcast(int msgId) {
        broadcast(msgId, 0, 0, null);
    }

    public static void broadcast(int msgId, int arg1) {
        broadcast(msgId, arg1, 0, null);
    }

    public static void broadcast(int msgId, int arg1, int arg2) {
        broadcast(msgId, arg1, arg2, null);
    }

    public static void broadcast(int msgId, Object obj) {
        broadcast(msgId, 0, 0, obj);
    }

    public static void broadcast(int msgId, int arg1, int arg2, Object obj) {
        // Taken from the shared Message pool. The same instance is passed to every center, so
        // receivers see identical what, arg1, arg2 and obj values.
        Message msg = Message.obtain();
        msg.what = msgId;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = obj;
        dispatchMessage(msg);
    }
}
