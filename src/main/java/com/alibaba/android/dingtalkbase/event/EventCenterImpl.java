/*
 * Delivers posted events on the main thread: postEvent wraps the event in an EventDispatch and
 * posts it to a Handler bound to the main Looper, so listeners run on the UI thread whatever
 * thread posted, and only after postEvent has returned. Listeners live in a ConcurrentLinkedQueue,
 * so they can be added or removed from any thread, even while a dispatch is iterating. The Handler
 * is static and shared by all instances; each instance keeps its own listener queue.
 */
package com.alibaba.android.dingtalkbase.event;

import android.os.Handler;
import android.os.Looper;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class EventCenterImpl implements EventCenterAPI {
    private static transient IpChange $ipChange;

    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    // 结果的监听者列表
    private Queue<EventCenterAPI.EventListener> listeners = new ConcurrentLinkedQueue<EventCenterAPI.EventListener>();

    @Override
    public int getListenerCount() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "32290")) {
            return (Integer) change.ipc$dispatch("32290", new Object[] { this });
        }
        // ConcurrentLinkedQueue.size walks the whole queue, and the count may be outdated if other
        // threads change it concurrently.
        return listeners.size();
    }

    @Override
    public void postEvent(MessageEvent event) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "32299")) {
            change.ipc$dispatch("32299", new Object[] { this, event });
            return;
        }
        // Listeners are read when the dispatch runs, not now, so a listener registered after this
        // call but before the main thread handles it still gets the event.
        mainHandler.post(new EventDispatch(event));
    }

    @Override
    public void registerListener(EventListener listener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "32318")) {
            change.ipc$dispatch("32318", new Object[] { this, listener });
            return;
        }
        // Null is ignored and the contains check keeps a listener from being queued twice, so it
        // gets each event once.
        if (null != listener && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void unregisterListener(EventListener listener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "32327")) {
            change.ipc$dispatch("32327", new Object[] { this, listener });
            return;
        }
        if (null != listener) {
            // Removes the listener if present; an unknown listener leaves the queue unchanged.
            listeners.remove(listener);
        }
    }

    /**
     * Declared as an inner class so run() reads the enclosing instance's current listener queue.
     */
    public class EventDispatch implements java.lang.Runnable
    {
        private static transient IpChange $ipChange;

        private MessageEvent event;

        @Override
        public void run() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "32270")) {
                change.ipc$dispatch("32270", new Object[] { this });
                return;
            }
            // The queue's iterator is weakly consistent, so a listener may unregister itself or
            // others inside onEvent without breaking this loop.
            for (EventListener ls : listeners) {
                if (ls != null) {
                    ls.onEvent(event);
                }
            }
        }

        /**
         * Every listener gets this same event object, so changes one listener makes to its public
         * fields are seen by the listeners after it.
         */
        protected EventDispatch(MessageEvent event) {
            super();
            this.event = event;
        }
    }
}
