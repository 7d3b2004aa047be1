/*
 * Keeps a static list of user tag listeners and passes tag updates to them on the UI thread.
 * Register and unregister are synchronized and ignore null. Because the list is a
 * CopyOnWriteArrayList, each notification iterates a snapshot, and listeners added or removed
 * during delivery do not disturb it.
 */
package com.alibaba.wukong.im.user;

import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.im.UserTagListObject;
import com.alibaba.wukong.im.UserTagListener;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UserTagEventPoster {
    private static transient IpChange $ipChange;
    /**
     * The list is shared by all callers and stored statically, so listeners stay registered until
     * they are explicitly unregistered.
     */
    private static final List<UserTagListener> listeners = new CopyOnWriteArrayList();

    private UserTagEventPoster() {
    }

    public static void notifyUserTagUpdated(final List<UserTagListObject> objects) {
        IpChange var1 = $ipChange;
        if (AndroidInstantRuntime.support(var1, "20142")) {
            var1.ipc$dispatch("20142", new Object[]{objects});
        } else {
            // Null or empty batches are dropped here, so listeners are never called without data.
            if (objects != null && !objects.isEmpty()) {
                // Delivery is posted through CallbackUtils.runOnUiThread. Each listener receives
                // the same list instance, in the order the listeners were registered.
                CallbackUtils.runOnUiThread(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange var1 = $ipChange;
                        if (AndroidInstantRuntime.support(var1, "20100")) {
                            var1.ipc$dispatch("20100", new Object[]{this});
                        } else {
                            Iterator var2 = UserTagEventPoster.listeners.iterator();

                            while (var2.hasNext()) {
                                UserTagListener listener = (UserTagListener) var2.next();
                                listener.onUserTagUpdated(objects);
                            }

                        }
                    }
                });
            }
        }
    }

    public static synchronized void registerUserTagListener(UserTagListener listener) {
        IpChange var1 = $ipChange;
        if (AndroidInstantRuntime.support(var1, "20147")) {
            var1.ipc$dispatch("20147", new Object[]{listener});
        } else if (listener == null) {
            ;
        } else {
            // Duplicates are not checked, so a listener registered twice is called twice per
            // update. List.remove drops only the first matching entry.
            listeners.add(listener);
        }
    }

    public static synchronized void unRegisterUserTagListener(UserTagListener listener) {
        IpChange var1 = $ipChange;
        if (AndroidInstantRuntime.support(var1, "20152")) {
            var1.ipc$dispatch("20152", new Object[]{listener});
        } else if (listener == null) {
            ;
        } else {
            listeners.remove(listener);
        }
    }
}
