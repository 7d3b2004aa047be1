/*
 * Keeps a registry that maps each listener to the actions it wants. A posted event goes to a
 * Handler on the main looper, which later runs dispatch for it. Registration, removal and the size
 * query lock the same map that dispatch reads, so they can be called from any thread. dispatch
 * copies the matching listeners while holding the lock and calls them after releasing it, so a
 * listener may register or unregister from inside onEvent.
 */
package com.alibaba.alimei.framework.eventcenter;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.alimei.framework.utils.CMailLogger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Process-wide event center of the SDK. A listener registered with no actions receives every
 * event; otherwise only events whose action it named. Events are delivered on the main thread in
 * posting order; a listener removed before delivery receives nothing more.
 */
public class EventCenterImpl implements EventCenter {

    private static final String TAG = "EventCenter";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile EventCenterImpl sInstance;

    /** listener to the actions it listens to; an empty set means all actions */
    private final Map<EventListener, Set<String>> listeners = new LinkedHashMap<EventListener, Set<String>>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EventCenterImpl getInstance() {
        if (sInstance == null) {
            synchronized (EventCenterImpl.class) {
                if (sInstance == null) {
                    sInstance = new EventCenterImpl();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void registerEventListener(EventListener listener, String... actions) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            // A listener whose set is already empty keeps receiving every action: a later call
            // naming specific actions returns here and does not narrow it.
            Set<String> set = listeners.get(listener);
            if (set == null) {
                set = new HashSet<String>();
                listeners.put(listener, set);
            } else if (set.isEmpty()) {
                // already listening to everything
                return;
            }
            if (actions == null || actions.length == 0) {
                // A call with no actions widens an existing filter. For example, a listener
                // registered for "a" and registered again with no actions ends with an empty set,
                // so it receives everything.
                set.clear();
            } else {
                for (String action : actions) {
                    // Null actions are skipped, so registering a new listener with only (String)
                    // null leaves its set empty, and it receives every event.
                    if (action != null) {
                        set.add(action);
                    }
                }
            }
        }
    }

    @Override
    public void unregisterEventListener(EventListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    @Override
    public void postEventMessage(final EventMessage event) {
        if (event == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatch(event);
            }
        });
    }

    @Override
    public void postEmptyEventMessage(String action, String accountName, int status) {
        postEventMessage(new EventMessage(action, accountName, status));
    }

    @Override
    public int getEventListenerSize() {
        synchronized (listeners) {
            return listeners.size();
        }
    }

    private void dispatch(EventMessage event) {
        List<EventListener> targets = new ArrayList<EventListener>();
        synchronized (listeners) {
            for (Map.Entry<EventListener, Set<String>> entry : listeners.entrySet()) {
                Set<String> actions = entry.getValue();
                // An event whose action is null reaches only the listeners that have empty sets.
                if (actions.isEmpty() || (event.action != null && actions.contains(event.action))) {
                    targets.add(entry.getKey());
                }
            }
        }
        for (EventListener listener : targets) {
            // Membership is checked again for each target, because an earlier listener's onEvent
            // may have unregistered a later one after the snapshot was taken.
            synchronized (listeners) {
                if (!listeners.containsKey(listener)) {
                    continue;
                }
            }
            try {
                listener.onEvent(event);
            } catch (Throwable e) {
                CMailLogger.e(TAG, e);
            }
        }
    }
}
