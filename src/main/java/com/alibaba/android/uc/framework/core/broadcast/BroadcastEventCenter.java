/*
 * Delivers integer-keyed events to weakly held receivers on the Android main thread. Every
 * broadcast variant builds or takes an inner Message, checks its id with checkEventId, wraps it in
 * an outer ST_WHAT_EVENT message and posts it to BroadcastHandler, which unwraps it and calls
 * dispatchMessage. Delivery is therefore asynchronous even when the sender is already on the main
 * thread. dispatchMessage hands the event to the optional IEventProcessor first, then to each live
 * receiver registered for that id. Registration touches the unlocked receivers map only on the
 * main thread, posting through mainHandler when called from elsewhere.
 */
package com.alibaba.android.uc.framework.core.broadcast;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.os.EquatableWeakReference;
import com.calteno.open.foundation.utils.os.HandlerEx;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 跨窗口广播中心
 */
public class BroadcastEventCenter {
    /**
     * In each method here, when AndroidInstantRuntime.support accepts $ipChange for the given id,
     * the call and its arguments go to ipc$dispatch and the rest of the body is skipped.
     */
    private static transient IpChange $ipChange;

    /**
     * Runs on the main looper and holds the center only weakly, so queued events do not keep it
     * alive; once the center is collected, pending events are dropped without delivery.
     */
    public static class BroadcastHandler extends Handler {
        private static transient IpChange $ipChange;
        private WeakReference<BroadcastEventCenter> center;

        BroadcastHandler(BroadcastEventCenter center) {
            super(Looper.getMainLooper());
            this.center = new WeakReference<>(center);
        }

        @Override
        public void handleMessage(Message msg) {
            if (AndroidInstantRuntime.support($ipChange, "92132")) {
                $ipChange.ipc$dispatch("92132", new Object[]{this, msg});
                return;
            }
            // msg.obj is the sender's inner Message, whose what holds the real event id.
            if (msg.what == ST_WHAT_EVENT) {
                Message m = (Message) msg.obj;
                if (center != null && center.get() != null) {
                    center.get().dispatchMessage(m);
                }
            }
        }
    }

    public enum CenterType {
        /**
         * Application Center
         */
        Application,
        /**
         * Activity Center
         */
        Activity,
    }

    /**
     * The register and unregister codes are read only by mainHandler and ST_WHAT_EVENT only by
     * BroadcastHandler, so ST_WHAT_EVENT sharing value 1 with ST_WHAT_REGISTER_RECEIVER causes no
     * clash as long as each code stays on its own handler.
     */
    private static final int ST_WHAT_REGISTER_RECEIVER = 1;
    private static final int ST_WHAT_UNREGISTER_RECEIVER = 2;
    private static final int ST_WHAT_EVENT = 1;

    /**
     * Message.arg1
     */
    private static final int ST_ARG_WHAT_ACTION = 1;

    private Handler handler;

    /**
     * 非主线程发起的注册与取消注册统一转到主线程执行
     */
    private HandlerEx mainHandler = new HandlerEx(BroadcastEventCenter.class.getName(), Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            if (AndroidInstantRuntime.support($ipChange, "92131")) {
                $ipChange.ipc$dispatch("92131", new Object[]{this, msg});
                return;
            }
            switch (msg.what) {
                case ST_WHAT_REGISTER_RECEIVER:
                    doRegister((IEventReceiver) msg.obj, msg.arg1);
                    break;
                case ST_WHAT_UNREGISTER_RECEIVER:
                    doUnregister((IEventReceiver) msg.obj, msg.arg1);
                    break;
            }
        }
    };

    private IEventProcessor eventProcessor;
    /**
     * Maps an event id to its receivers. Entries whose receiver was collected are skipped during
     * dispatch but stay in the list until removed.
     */
    private Map<Integer, List<EquatableWeakReference<IEventReceiver>>> receivers;
    private CenterType type;

    public BroadcastEventCenter(CenterType type) {
        this.type = type;
        this.receivers = new HashMap<>();
        handler = new BroadcastHandler(this);
    }

    private void dispatchMessage(Message message) {
        if (AndroidInstantRuntime.support($ipChange, "92140")) {
            $ipChange.ipc$dispatch("92140", new Object[]{this, message});
            return;
        }
        // The processor sees every event before any receiver, whatever its id.
        if (eventProcessor != null) {
            eventProcessor.dispatchBroadcast(message);
        }
        List<EquatableWeakReference<IEventReceiver>> receivers = getReceivers(message.what);
        if (receivers != null) {
            // Iterating a CopyOnWriteArrayList walks a snapshot, so a receiver that registers or
            // unregisters inside onReceiveEvent neither breaks this loop nor changes who gets the
            // current event.
            Iterator<EquatableWeakReference<IEventReceiver>> iterator = receivers.iterator();
            while (iterator.hasNext()) {
                EquatableWeakReference<IEventReceiver> receiver = iterator.next();
                if (receiver != null) {
                    IEventReceiver rece = receiver.get();
                    if (rece != null) {
                        rece.onReceiveEvent(message.what, message);
                    }
                }
            }
        }
    }

    /**
     * Example: on an Application center, ActivityId.ON_FRAGMENT_RESUME is not in applicationIds,
     * so useCorrect becomes false and AssertUtil.fail is called; an Activity center skips the
     * lookup and accepts any id.
     */
    private void checkEventId(int eventId) {

        if (AndroidInstantRuntime.support($ipChange, "92141")) {
            $ipChange.ipc$dispatch("92141", new Object[]{this, eventId});
            return;
        }

        boolean useCorrect = true;
        if (CenterType.Application.equals(type)) {
            useCorrect = BroadcastEventId.isApplicationId(eventId);
        }
        if (!useCorrect) {
            AssertUtil.fail("Use incorrect BroadcastEventCenter Of type@" + type + " with id@" + eventId);
        }
    }

    /**
     * A missing id gets a new empty list stored in the map, so even broadcasting an id nobody
     * listens to leaves an entry behind. Because it writes the HashMap, call it only on the main
     * thread.
     */
    private List<EquatableWeakReference<IEventReceiver>> getReceivers(int eventId) {

        if (AndroidInstantRuntime.support($ipChange, "92142")) {
            return (List<EquatableWeakReference<IEventReceiver>>) $ipChange.ipc$dispatch("92142", new Object[]{this, eventId});
        }

        List<EquatableWeakReference<IEventReceiver>> recList = receivers.get(eventId);
        if (recList == null) {
            recList = new CopyOnWriteArrayList();
            receivers.put(eventId, recList);
        }
        return recList;
    }

    private void doRegister(IEventReceiver receiver, int eventId) {
        if (AndroidInstantRuntime.support($ipChange, "92144")) {
            $ipChange.ipc$dispatch("92144", new Object[]{this, receiver, eventId});
            return;
        }
        checkEventId(eventId);
        // There is no duplicate check, so registering the same receiver twice for one id stores
        // two entries and it is called twice per event.
        getReceivers(eventId).add(new EquatableWeakReference<>(receiver));
    }

    private void doUnregister(IEventReceiver receiver, int eventId) {
        if (AndroidInstantRuntime.support($ipChange, "92147")) {
            $ipChange.ipc$dispatch("92147", new Object[]{this, receiver, eventId});
            return;
        }
        // Removes only the first entry whose wrapper equals a fresh wrapper of receiver, so a
        // receiver registered twice needs two calls; an unknown receiver leaves the list
        // unchanged.
        getReceivers(eventId).remove(new EquatableWeakReference<>(receiver));
    }

    /**
     * 发送广播
     *
     * @param what 事件Id，需要在 {@link BroadcastEventId.ApplicationId} or {@link BroadcastEventId.ActivityId} 定义
     */
    public void broadcast(int what) {
        if (AndroidInstantRuntime.support($ipChange, "92133")) {
            $ipChange.ipc$dispatch("92133", new Object[]{this, what});
            return;

        }
        broadcast(what, 0, 0, null);
    }


    public void broadcast(int what, int arg1) {
        if (AndroidInstantRuntime.support($ipChange, "92134")) {
            $ipChange.ipc$dispatch("92134", new Object[]{this, what, arg1});
            return;
        }
        broadcast(what, arg1, 0, null);
    }

    public void broadcast(int what, int arg1, int arg2) {
        if (AndroidInstantRuntime.support($ipChange, "92135")) {
            $ipChange.ipc$dispatch("92135", new Object[]{this, what, arg1, arg2});
            return;
        }
        broadcast(what, arg1, arg2, null);
    }

    public void broadcast(int what, Object obj) {
        if (AndroidInstantRuntime.support($ipChange, "92136")) {
            $ipChange.ipc$dispatch("92136", new Object[]{this, what, obj});
            return;
        }
        broadcast(what, 0, 0, obj);
    }

    public void broadcast(int what, int arg1, int arg2, Object obj) {
        if (AndroidInstantRuntime.support($ipChange, "92137")) {
            $ipChange.ipc$dispatch("92137", new Object[]{this, what, arg1, arg2, obj});
            return;
        }
        Message message = Message.obtain();
        message.what = what;
        message.arg1 = arg1;
        message.arg2 = arg2;
        message.obj = obj;
        broadcast(message);
    }

    public void broadcast(Message msg) {
        if (AndroidInstantRuntime.support($ipChange, "92138")) {
            $ipChange.ipc$dispatch("92138", new Object[]{this, msg});
            return;
        }
        Message message = Message.obtain();
        message.what = ST_WHAT_EVENT;
        message.arg1 = ST_ARG_WHAT_ACTION;
        message.obj = msg;
        // The id is checked on the sender's thread before posting, so a wrong id is reported at
        // the call site rather than during delivery.
        checkEventId(msg.what);
        handler.sendMessage(message);
    }

    /**
     * Follows the same path as broadcast(Message) but posts after delay milliseconds; Handler
     * treats a negative delay as zero.
     */
    public void broadcastDelay(int what, int arg1, int arg2, Object obj, long delay) {
        if (AndroidInstantRuntime.support($ipChange, "92139")) {
            $ipChange.ipc$dispatch("92139", new Object[]{this, what, arg1, arg2, obj, delay});
            return;
        }
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = obj;

        Message message = Message.obtain();
        message.what = ST_WHAT_EVENT;
        message.arg1 = ST_ARG_WHAT_ACTION;
        message.obj = msg;
        checkEventId(msg.what);
        handler.sendMessageDelayed(message, delay);
    }

    public void register(IEventReceiver receiver, int eventId) {
        if (AndroidInstantRuntime.support($ipChange, "92143")) {
            $ipChange.ipc$dispatch("92143", new Object[]{this, receiver, eventId});
            return;
        }
        // On the main thread the receiver is added before register returns. From other threads it
        // is added later, when mainHandler runs, with eventId in arg1 and receiver in obj; events
        // dispatched before then miss it.
        if (ThreadManager.isMainThread()) {
            doRegister(receiver, eventId);
        } else {
            mainHandler.sendMessage(
                    mainHandler.obtainMessage(ST_WHAT_REGISTER_RECEIVER, eventId, 0, receiver));
        }
    }

    /**
     * Replaces any earlier processor; null turns processing off and leaves only the receivers.
     */
    public void setHandler(IEventProcessor handler) {
        if (AndroidInstantRuntime.support($ipChange, "92145")) {
            $ipChange.ipc$dispatch("92145", new Object[]{this, handler});
            return;
        }
        eventProcessor = handler;
    }

    public void unregister(IEventReceiver receiver, int eventId) {
        if (AndroidInstantRuntime.support($ipChange, "92146")) {
            $ipChange.ipc$dispatch("92146", new Object[]{this, receiver, eventId});
            return;
        }
        // Off the main thread, removal is deferred, so the receiver can still be called for events
        // dispatched before mainHandler runs.
        if (ThreadManager.isMainThread()) {
            doUnregister(receiver, eventId);
        } else {
            mainHandler.sendMessage(
                    mainHandler.obtainMessage(ST_WHAT_UNREGISTER_RECEIVER, eventId, 0,
                            receiver));
        }
    }
}
