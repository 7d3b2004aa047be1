/*
 * Routes probe payloads to observers. register() keeps one observer per code, and notify() looks
 * up the code, parses the JSON string into the observer's type() and passes the result on. Both
 * methods lock the singleton, which guards the map.
 */
package com.alibaba.android.rimet.adapter.lwp.probe;

import androidx.annotation.WorkerThread;

import com.alibaba.android.dingtalkbase.utils.Logger;
import com.calteno.open.foundation.utils.codec.GsonUtil;

import java.util.HashMap;
import java.util.Map;

public class ProbeDispatcher {
    private Map<Integer, IProbeObserver<?>> observers = new HashMap<>();

    public static ProbeDispatcher getInstance() {
        return ProbeDispatcherHolder.dispatcher;
    }

    @WorkerThread
    public synchronized void notify(int code, String value) {
        IProbeObserver probeObserver = observers.get(code);
        // The code() recheck skips an observer whose code() no longer matches the key it was
        // stored under.
        if (probeObserver != null && probeObserver.code() == code) {
            Logger.e("Probe", "dispatch probe code:" + code + " value:" + value);
            probeObserver.notify(GsonUtil.parse(value, probeObserver.type()));
        }

    }

    public synchronized void register(IProbeObserver<?> observer) {
        if (observer == null) {
            return;
        }
        // A later observer with the same code replaces the earlier one.
        observers.put(observer.code(), observer);
    }

    private static class ProbeDispatcherHolder {
        static ProbeDispatcher dispatcher = new ProbeDispatcher();
    }
}
