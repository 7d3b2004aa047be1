/*
 * Dispatches InfoFlowRequest objects onto background threads while throttling them and filtering
 * duplicates. submit first rejects a call that comes sooner than the configured control time after
 * the last accepted request. It then skips requests already started or tracked; otherwise it
 * records the request, stamps lastRequestTime and runs a DefaultRequestHandler through
 * ThreadManager. finish drops the request from tracking, which must happen before a request with
 * the same hashCode can be dispatched again.
 */
package com.calteno.open.feeds.model.api.network;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.FeedsModelEntry;
import com.calteno.open.feeds.model.api.network.framework.DefaultRequestHandler;
import com.calteno.open.feeds.model.api.network.framework.InfoFlowRequest;
import com.calteno.open.feeds.model.utils.InfoFlowTools;
import com.calteno.open.feeds.model.utils.Logger;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;

import java.util.concurrent.ConcurrentHashMap;

public class RequestManager {
    private static transient IpChange $ipChange;

    private static final String TAG = "RequestManager";
    private static RequestManager instance = null;
    /**
     * Keyed by request.hashCode(), so two distinct requests with equal hash codes share one slot,
     * and the second is treated as in progress.
     */
    private ConcurrentHashMap<Integer, InfoFlowRequest> requests = new ConcurrentHashMap<>();
    /**
     * Seconds from InfoFlowTools.currentTimeSeconds() at the last accepted submit. It starts at 0,
     * so the first check compares the control time against the current time itself.
     */
    private long lastRequestTime;

    private RequestManager() {
    }

    public static RequestManager getInstance() {
        if (AndroidInstantRuntime.support($ipChange, "30508")) {
            return (com.calteno.open.feeds.model.api.network.RequestManager) $ipChange.ipc$dispatch("30508", new Object[0]);
        } else {
            if (instance == null) {
                instance = new RequestManager();
            }
            return instance;
        }
    }

    public void finish(final InfoFlowRequest request) {
        if (AndroidInstantRuntime.support($ipChange, "30479")) {
            $ipChange.ipc$dispatch("30479", new Object[]{this, request});
        } else {
            Logger.i(TAG, "finish : " + request);
            requests.remove(request.hashCode());
        }
    }


    public boolean submit(final InfoFlowRequest request) {
        if (AndroidInstantRuntime.support($ipChange, "30552")) {
            return ((java.lang.Boolean) $ipChange.ipc$dispatch("30552", new Object[]{this, request})).booleanValue();
        } else {
            // A control time of 0 or less turns the throttle off. Example: control time 5, last
            // acceptance at 100, now 103; 3 < 5, so onRestricted is called and false is returned.
            int diff = FeedsModelEntry.getInstance().getNetworkConfig().getRequestCtrlTime();
            if (diff > 0 && InfoFlowTools.currentTimeSeconds() - lastRequestTime < diff) {
                request.onRestricted();
                Logger.i(TAG, "submit deny : " + request);
                return false;
            }
            // flag ends true only when this call dispatched the request. A duplicate returns false
            // without onRestricted being called.
            boolean flag = false;
            if (!isInProgress(request)) {
                addRequest(request);
                flag = true;
                ThreadManager.execute(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        if (AndroidInstantRuntime.support($ipChange, "30461")) {
                            $ipChange.ipc$dispatch("30461", new Object[]{this});
                            return;
                        }
                        // start's result is only logged; nothing here untracks an invalid request,
                        // and removal goes through finish.
                        boolean valid = new DefaultRequestHandler().start(request);
                        if (!valid) {
                            Logger.e(RequestManager.TAG, "request is not valid");
                        }
                    }
                }, null, 0);
            }
            Logger.i(TAG, "submit : " + request);
            return flag;
        }
    }


    private void addRequest(InfoFlowRequest request) {
        if (AndroidInstantRuntime.support($ipChange, "30523")) {
            $ipChange.ipc$dispatch("30523", new Object[]{this, request});
            return;
        }
        // ConcurrentHashMap.contains tests values, so this looks for an equal request object
        // rather than a key.
        if (!this.requests.contains(request)) {
            this.requests.put(Integer.valueOf(request.hashCode()), request);
        }
        // Only accepted requests reach this line, so denied or duplicate submits never extend the
        // throttle window.
        this.lastRequestTime = InfoFlowTools.currentTimeSeconds();
    }

    private boolean isInProgress(InfoFlowRequest request) {
        return AndroidInstantRuntime.support($ipChange, "30534") ? ((java.lang.Boolean) $ipChange.ipc$dispatch("30534", new Object[]{this, request})).booleanValue() : request.getState() == InfoFlowRequest.State.STARTED || this.requests.get(Integer.valueOf(request.hashCode())) != null;
    }
}
