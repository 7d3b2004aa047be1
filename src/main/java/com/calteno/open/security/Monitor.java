/*
 * Reports encryption and key-lookup failures to the ISeerService found in ServiceHub, always under
 * module "encrypt" and point "state". Each public method builds a fresh string map with a "state"
 * entry plus either "msg" or "key", then passes it to sendReport. sendReport chooses between an
 * immediate send and a delayed one.
 */
package com.calteno.open.security;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.base.service.ISeerService;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.service.hub.ServiceHub;

import java.util.HashMap;
import java.util.Map;

public class Monitor {
    private static transient IpChange $ipChange;
    public final static String MODULE = "encrypt";
    public static final String POINT = "state";

    /**
     * params is captured as is by the delayed task, so a caller must not change the map after this
     * call; the callers here each build a new map.
     */
    private static void sendReport( final Map<String, String> params) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"361")) {
            ipChange.ipc$dispatch("361", new Object[]{params});
            return;
        }
        // With no activity on the stack, the report is deferred through ThreadManager.postDelayed
        // with a delay argument of 5000; otherwise it goes out at once on the calling thread.
        if (AppLifeCycleMonitor.getActivityStack().empty()) {
            ThreadManager.postDelayed(0, new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange,"121")) {
                        ipChange.ipc$dispatch("121", new Object[]{this});
                        return;
                    }
                    // The fourth argument is always a new empty map, so only params carries data.
                    ServiceHub.getService(ISeerService.class).monitor(MODULE,POINT, params, new HashMap<>());

                }
            },5000);
        } else {
            ServiceHub.getService(ISeerService.class).monitor(MODULE,POINT, params, new HashMap<>());
        }
    }

    public static void error(String state,String msg) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"212")) {
            ipChange.ipc$dispatch("212", new Object[]{state,msg});
            return;
        }
        Map<String,String> params= new HashMap<>();
        params.put("state", state);
        // msg may be null, for example from an exception without a message, and HashMap stores the
        // null value.
        params.put("msg", msg);
        sendReport(params);
    }

    public static void getKeyError(String key,String state) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"276")) {
            ipChange.ipc$dispatch("276", new Object[]{key,state});
            return;
        }
        Map<String,String> params= new HashMap<>();
        params.put("state", state);
        params.put("key", key);
        sendReport(params);
    }

    public static void sdkInitError(String msg) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"418")) {
            ipChange.ipc$dispatch("418", new Object[]{msg});
            return;
        }
        Map<String,String> params= new HashMap<>();
        // sdkInitError is error with the state fixed to "init_error".
        params.put("state", "init_error");
        params.put("msg", msg);
        sendReport(params);
    }
}
