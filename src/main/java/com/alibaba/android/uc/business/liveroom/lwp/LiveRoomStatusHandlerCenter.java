/*
 * Lazily created singleton that fans room status changes out to any number of listeners. Its
 * private constructor builds one LiveRoomStatusReceiver and gives it a listener that loops over
 * the registered list, so each status push reaches every registered listener in order of
 * registration.
 */
package com.alibaba.android.uc.business.liveroom.lwp;

import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatusBean;

import java.util.ArrayList;
import java.util.List;

public class LiveRoomStatusHandlerCenter {
    private final List<LiveRoomStatusReceiver.OnStatusChangedListener> listeners = new ArrayList<>();

    /**
     * The holder interface delays construction, and so the receiver's creation, until the first
     * call.
     */
    public static LiveRoomStatusHandlerCenter instance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * No duplicate check: a listener added twice is called twice, and each remove takes out one
     * copy.
     */
    public void registerStatusChangeListener(LiveRoomStatusReceiver.OnStatusChangedListener listener) {
        listeners.add(listener);
    }

    public void unRegisterStatusChangeListener(LiveRoomStatusReceiver.OnStatusChangedListener listener) {
        listeners.remove(listener);
    }

    private LiveRoomStatusHandlerCenter() {
        LiveRoomStatusReceiver.OnStatusChangedListener mListener = new LiveRoomStatusReceiver.OnStatusChangedListener() {
            @Override
            public void onRoomStatusChanged(LiveRoomStatusBean bean) {
                for (LiveRoomStatusReceiver.OnStatusChangedListener listener : listeners) {
                    listener.onRoomStatusChanged(bean);
                }
            }
        };

        new LiveRoomStatusReceiver().setListener(mListener);
    }

    private interface SingletonHolder {
        LiveRoomStatusHandlerCenter INSTANCE = new LiveRoomStatusHandlerCenter();
    }
}
