/*
 * Process-wide publish and subscribe keyed by event name. Listeners registered with an activity go
 * into a weak per-activity map, and all others go into one global list per event. A post takes a
 * snapshot of the event's listeners under the lock, sorted by main-thread flag, then calls them
 * outside the lock, skipping those whose activity is no longer active. postEvent runs unflagged
 * listeners on the calling thread and flagged ones on the main thread, while postMainEvent runs
 * both on the main thread. Registering first removes any earlier registration of the same
 * listener, so each listener appears at most once per event.
 */
package com.alibaba.android.dingtalkbase.utils;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 简单的+事件总线定义。
 * 使用方法：
 * 1、定义要发送的事件常量，如：public static final String MEETING_EVENT = "meeting";
 * 2、定义事件监听器(通常放于new Activity的匿名类中)：
 * SimpleEventBus.OnEventOccurListener<Object> onEventOccurListener = new SimpleEventBus.OnEventOccurListener<Object>() {
 *             &#064;Override
 *             public void onEvent(String event, Object realArgs) {
 *                 //do something;
 *             }
 * };
 * 3、注册监听：
 * SimpleEventBus.getDefault().registerEventListener(MEETING_EVENT, onEventOccurListener);
 * 4、发送事件，在任意时机
 * SimpleEventBus.getDefault().postMainEvent(MEETING_EVENT, argsObject);
 * 5、注销监听
 * SimpleEventBus.getDefault().removeEventListener(MEETING_EVENT);
 * 6、然后就可以等待事件的到来，并在onEvent()中进行处理，这里面的代码会根据postMainEvent和postEvent的差别，
 * 而放在主线程或者当前线程中被运行。
 *
 */
public enum SimpleEventBus {
    /**
     * The single enum constant is the one bus every caller shares through getDefault.
     */
    INSTANCE;

    /**
     * getDefault.
     * @return DefaultInstance of SimpleEventBus
     */
    public static SimpleEventBus getDefault() {
        return INSTANCE;
    }

    /**
     * 事件消息监听。<br>
     * 1. paramType 指定接受参数的类型;
     *
     */
    public interface OnEventOccurListener<T> {
        /**
         * 事件响应的监听接口。
         * @param event 由调用SimpleEventBus的postEvent(String event，T arg)函数，对应的onEvent()。
         * @param args 传过来的参数。
         */
        public void onEvent(final String event, T args);
    }

    /**
     * One registration: the listener, whether it must run on the main thread, and the activity it
     * is tied to (null for a global listener, and null in the per-activity lists, where the map key
     * is the activity).
     */
    private static class ListenerEntry {
        public ListenerEntry(final OnEventOccurListener listener, final boolean isMainThread,
                             final Activity activity) {
            this.listener = listener;
            this.mainThread = isMainThread;
            this.activity = activity;
        }

        final OnEventOccurListener listener;
        final boolean mainThread;
        final Activity activity;
    }

    /**
     * Either field may be null, meaning no listeners of that kind; unregistering nulls them when
     * they empty and drops the whole bucket once both are gone. Because activityListeners is a
     * WeakHashMap, an activity that is garbage collected loses its listeners without any
     * unregister call.
     */
    private static class ListenerBucket {
        public List<ListenerEntry> globalListeners;
        public WeakHashMap<Activity, List<ListenerEntry>> activityListeners;
    }

    /**
     * Each method that touches this map is synchronized on the bus, while the post methods reach
     * it only through getListenersByKey.
     */
    private final Map<String, ListenerBucket> mEventMap;

    private SimpleEventBus() {
        mEventMap = new HashMap<String, ListenerBucket>();
    }

    /**
     * 取出事件的监听器，[0]为当前线程队列，[1]为主线程队列。
     *
     * @param event
     * @return
     */
    private synchronized List<ListenerEntry>[] getListenersByKey(final String event) {
        // Returns null for an empty or unknown event, and callers treat that as nothing to
        // deliver; an event whose lists are all null yields two empty lists.
        if (TextUtils.isEmpty(event)) {
            return null;
        }
        if (!mEventMap.containsKey(event)) {
            return null;
        }
        @SuppressWarnings("unchecked")
        final List<ListenerEntry>[] targetListeners = new List[2];
        // Fresh lists form a snapshot, so listeners run after the lock is released can register or
        // unregister without changing the lists being iterated.
        targetListeners[0] = new ArrayList<>();
        targetListeners[1] = new ArrayList<>();
        final ListenerBucket destListeners = mEventMap.get(event);

        if (destListeners.globalListeners != null) {
            for (final ListenerEntry listener : destListeners.globalListeners) {
                //分类主线程队列和后台线程队列
                if (listener.mainThread) {
                    targetListeners[1].add(listener);
                } else {
                    targetListeners[0].add(listener);
                }
            }
        }

        if (destListeners.activityListeners != null) {
            for (final Map.Entry<Activity, List<ListenerEntry>> entry : destListeners.activityListeners.entrySet()) {
                if (entry == null) {
                    continue;
                }
                final Activity activity = entry.getKey();
                final List<ListenerEntry> listenerEntries = entry.getValue();
                if (activity != null && listenerEntries != null) {
                    for (final ListenerEntry listener : listenerEntries) {
                        //分类主线程队列和后台线程队列
                        if (listener.mainThread) {
                            // Per-activity entries are stored with a null activity, so a copy
                            // carrying the map key is built here; the post methods use that
                            // activity to skip listeners of inactive screens.
                            targetListeners[1].add(new ListenerEntry(listener.listener, true, activity));
                        } else {
                            targetListeners[0].add(new ListenerEntry(listener.listener, false, activity));
                        }
                    }
                }
            }
        }
        return targetListeners;
    }

    /**
     * 发送事件。
     *
     * @param event
     * @param arg
     */
    public void postEvent(final String event, final Object arg) {
        // Index 0 holds listeners not flagged for the main thread, and they run synchronously on
        // the calling thread in snapshot order.
        final List<ListenerEntry>[] listenerLists = getListenersByKey(event);
        if (listenerLists == null) {
            return;
        }
        for (final ListenerEntry listener : listenerLists[0]) {
            if (listener.activity == null || AndTools.isActivityActive(listener.activity)) {
                listener.listener.onEvent(event, arg);
            }
        }
        final List<ListenerEntry> mainThreadList = listenerLists[1];
        //在主线程
        if (Looper.myLooper() == Looper.getMainLooper()) {
            for (final ListenerEntry listener : mainThreadList) {
                if (listener.activity == null || AndTools.isActivityActive(listener.activity)) {
                    listener.listener.onEvent(event, arg);
                }
            }
        } else {
            //在其他线程，发到主线程
            MainLooperHandler.instance().post(new Runnable() {
                @Override
                public void run() {
                    for (final ListenerEntry listener : mainThreadList) {
                        if (listener.activity == null || AndTools.isActivityActive(listener.activity)) {
                            listener.listener.onEvent(event, arg);
                        }
                    }
                }
            });
        }
    }

    /**
     * 在主线程发送事件。
     *
     * @param event
     * @param arg
     */
    public void postMainEvent(final String event, final Object arg) {
        final List<ListenerEntry>[] listenerLists = getListenersByKey(event);
        if (listenerLists == null) {
            return;
        }
        // The thread flag is ignored here: both lists run on the main thread, unflagged listeners
        // first.
        final List<ListenerEntry> backgroundThreadList = listenerLists[0];
        final List<ListenerEntry> mainThreadList = listenerLists[1];
        //在主线程
        if (Looper.myLooper() == Looper.getMainLooper()) {
            for (final ListenerEntry listener : backgroundThreadList) {
                if (listener.activity == null || AndTools.isActivityActive(listener.activity)) {
                    listener.listener.onEvent(event, arg);
                }
            }
            for (final ListenerEntry listener : mainThreadList) {
                if (listener.activity == null || AndTools.isActivityActive(listener.activity)) {
                    listener.listener.onEvent(event, arg);
                }
            }
        } else {
            //在其他线程，发到主线程
            MainLooperHandler.instance().post(new Runnable() {
                @Override
                public void run() {
                    for (final ListenerEntry listener : backgroundThreadList) {
                        if (listener.activity == null || AndTools.isActivityActive(listener.activity)) {
                            listener.listener.onEvent(event, arg);
                        }
                    }
                    for (final ListenerEntry listener : mainThreadList) {
                        if (listener.activity == null || AndTools.isActivityActive(listener.activity)) {
                            listener.listener.onEvent(event, arg);
                        }
                    }
                }
            });
        }
    }

    /**
     * 注册一个监听。
     *
     * @param event
     * @param listener
     */
    public void registerEventListener(final String event, final OnEventOccurListener listener) {
        // The shorter overloads default to a global listener that is not flagged for the main
        // thread.
        registerEventListener(event, listener, false, null);
    }

    /**
     * 注册一个监听器。
     * @param event
     * @param listener
     * @param activity 关联的activity
     */
    public void registerEventListener(final String event, final OnEventOccurListener listener, final Activity activity) {
        registerEventListener(event, listener, false, activity);
    }

    /**
     * 注册一个监听器。
     *
     * @param event
     * @param listener
     * @param isMainThread 监听回调代码是否运行在主线程
     */
    public void registerEventListener(final String event, final OnEventOccurListener listener,
                                      final boolean isMainThread) {
        registerEventListener(event, listener, isMainThread, null);
    }

    /**
     * 注册一个监听器。
     *
     * @param event
     * @param listener
     * @param isMainThread 监听回调代码是否运行在主线程
     * @param activity 关联的activity
     */
    public synchronized void registerEventListener(final String event, final OnEventOccurListener listener,
                                                    final boolean isMainThread, final Activity activity) {
        // An empty event or a null listener is ignored silently.
        if (TextUtils.isEmpty(event) || listener == null) {
            return;
        }
        //防止重复添加，每次注册前先清除已注册的
        unregisterEventListener(event, listener);
        // The bucket is looked up only after the unregister call, because that call may have just
        // removed it from the map; re-registering therefore moves a listener, for example from
        // global to an activity, rather than duplicating it.
        final ListenerBucket destListeners;
        if (!mEventMap.containsKey(event)) {
            destListeners = new ListenerBucket();
            mEventMap.put(event, destListeners);
        } else {
            destListeners = mEventMap.get(event);
        }
        if (activity == null) {
            List<ListenerEntry> globalListeners = destListeners.globalListeners;
            if (globalListeners == null) {
                globalListeners = new ArrayList<>();
                destListeners.globalListeners = globalListeners;
            }

            globalListeners.add(new ListenerEntry(listener, isMainThread, activity));
        } else {
            WeakHashMap<Activity, List<ListenerEntry>> activityListeners = destListeners.activityListeners;
            if (activityListeners == null) {
                activityListeners = new WeakHashMap<Activity, List<ListenerEntry>>();
                destListeners.activityListeners = activityListeners;
            }

            List<ListenerEntry> listenerEntries = activityListeners.get(activity);
            if (listenerEntries == null) {
                listenerEntries = new ArrayList<ListenerEntry>();
                activityListeners.put(activity, listenerEntries);
            }

            // The activity is stored as the map key instead of in the entry, so the entry holds no
            // reference that would keep the activity from being collected.
            listenerEntries.add(new ListenerEntry(listener, isMainThread, null));
        }
    }

    /**
     * 移除指定事件的所有监听器。
     *
     * @param event
     */
    public synchronized void removeEventListener(final String event) {
        // Drops the global and the per-activity listeners of the event at once; an unknown event
        // is a no-op.
        mEventMap.remove(event);
    }

    /**
     * 注销某一个指定的监听。
     *
     * @param event
     * @param listener
     */
    public synchronized void unregisterEventListener(final String event, final OnEventOccurListener listener) {
        if (TextUtils.isEmpty(event) || listener == null) {
            return;
        }
        if (!mEventMap.containsKey(event)) {
            return;
        }
        final ListenerBucket destListeners = mEventMap.get(event);

        //遍历全局监听
        if (destListeners.globalListeners != null) {
            Iterator<ListenerEntry> iter = destListeners.globalListeners.iterator();
            while (iter.hasNext()) {
                ListenerEntry listenerEntry = iter.next();
                // Listeners are compared by identity, and only the first match is removed, which
                // is enough because registration keeps at most one entry per listener per event.
                if (listenerEntry.listener == listener) {
                    iter.remove();
                    // An emptied list is set back to null, so later lookups skip it and the
                    // bucket-removal checks can rely on null.
                    if (destListeners.globalListeners.size() == 0) {
                        destListeners.globalListeners = null;
                        //如果没有任何的监听器了，则彻底把这个事件从map中清除掉
                        if (destListeners.activityListeners == null || destListeners.activityListeners.size() == 0) {
                            mEventMap.remove(event);
                        }
                    }
                    //找到监听器，直接返回
                    return;
                }
            }
        }

        //遍历activity的监听
        if (destListeners.activityListeners != null) {
            // Removing the map entry below during this iteration is allowed only because the
            // method returns right after, before the iterator advances again.
            for (Map.Entry<Activity, List<ListenerEntry>> entry : destListeners.activityListeners.entrySet()) {
                if (entry == null) {
                    continue;
                }
                Activity activity = entry.getKey();
                List<ListenerEntry> listenerEntries = entry.getValue();
                if (activity != null && listenerEntries != null) {
                    Iterator<ListenerEntry> iter = listenerEntries.iterator();
                    while (iter.hasNext()) {
                        ListenerEntry listenerEntry = iter.next();
                        if (listenerEntry.listener == listener) {
                            iter.remove();
                            if (listenerEntries.size() == 0) {
                                destListeners.activityListeners.remove(activity);
                                if (destListeners.activityListeners.size() == 0) {
                                    destListeners.activityListeners = null;
                                    //如果没有任何的监听器了，则彻底把这个事件从map中清除掉
                                    if (destListeners.globalListeners == null) {
                                        mEventMap.remove(event);
                                    }
                                }
                            }
                            //找到监听器，直接返回
                            return;
                        }
                    }
                }
            }
        }
    }
}
