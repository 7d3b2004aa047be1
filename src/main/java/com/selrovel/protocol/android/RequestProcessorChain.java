/*
 * Keeps a process-wide list of LWP.RequestProcessorListener observers and calls each with the
 * Request or Response passed to notifyOnRequest or notifyOnResponse. The one instance comes from
 * getInstance through a holder class, and listeners sit in a CopyOnWriteArrayList so they can be
 * added or removed while a notification loop runs.
 */
package com.selrovel.protocol.android;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;

import java.util.concurrent.CopyOnWriteArrayList;

public class RequestProcessorChain {
    private static transient IpChange $ipChange;
    /**
     * Iteration sees a snapshot, so a change during a notification only affects later ones.
     * Duplicates are allowed: adding a listener twice notifies it twice, and each remove takes out
     * one occurrence.
     */
    private final CopyOnWriteArrayList<LWP.RequestProcessorListener> listeners = new CopyOnWriteArrayList<>();

    private RequestProcessorChain() {
    }

    /**
     * The JVM initialises this holder once, on first use in getInstance, so the single instance is
     * created lazily without locking.
     */
    public static class SingletonHolder {
        private static final RequestProcessorChain INSTANCE = new RequestProcessorChain();

        private SingletonHolder() {
        }
    }

    public static RequestProcessorChain getInstance() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13623")) {
            return (RequestProcessorChain) ipChange.ipc$dispatch("13623", new Object[0]);
        }
        return SingletonHolder.INSTANCE;
    }

    public void addRequestProcessorListener(LWP.RequestProcessorListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13585")) {
            ipChange.ipc$dispatch("13585", new Object[]{this, listener});
        } else if (listener != null) {
            try {
                this.listeners.add(listener);
            } catch (Throwable throwable) {
            }
        }
    }

    public void notifyOnRequest(Request request) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13664")) {
            ipChange.ipc$dispatch("13664", new Object[]{this, request});
            return;
        }
        try {
            // A Throwable from any listener ends the loop, so listeners after it miss this
            // request, and the error is swallowed.
            for (LWP.RequestProcessorListener listener : this.listeners) {
                listener.onRequest(request);
            }
        } catch (Throwable t) {
        }
    }

    public void notifyOnResponse(Response response) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13692")) {
            ipChange.ipc$dispatch("13692", new Object[]{this, response});
            return;
        }
        try {
            // As with requests, one throwing listener stops delivery of this response to the rest.
            for (LWP.RequestProcessorListener listener : this.listeners) {
                listener.onResponse(response);
            }
        } catch (Throwable t) {
        }
    }

    public void removeRequestProcessorListener(LWP.RequestProcessorListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13768")) {
            ipChange.ipc$dispatch("13768", new Object[]{this, listener});
        } else if (listener != null) {
            try {
                // Removes the first element equal to the listener; an absent listener leaves the
                // list unchanged.
                this.listeners.remove(listener);
            } catch (Throwable throwable) {
            }
        }
    }
}
