// Stand-in for the Weex SDK bridge manager (com.taobao.weex:weex_sdk, not served): calls towards
// JS are kept in a queue per instance, since no JS engine runs on this host.
package com.taobao.weex.bridge;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXBridgeManager {
    private static final WXBridgeManager INSTANCE = new WXBridgeManager();

    private final Map<String, List<Object[]>> mPending = new ConcurrentHashMap<>();

    public static WXBridgeManager getInstance() {
        return INSTANCE;
    }

    public void callback(String instanceId, String callbackId, Object data, boolean keepAlive) {
        queue(instanceId, new Object[]{"callback", callbackId, data, keepAlive});
    }

    public void callback(String instanceId, String callbackId, Object data) {
        callback(instanceId, callbackId, data, false);
    }

    public void callModuleMethod(String instanceId, String moduleStr, String methodStr, Object arguments) {
        queue(instanceId, new Object[]{"callModuleMethod", moduleStr, methodStr, arguments});
    }

    /** The calls sent towards JS for an instance, oldest first. */
    public List<Object[]> getPendingCalls(String instanceId) {
        List<Object[]> calls = instanceId == null ? null : mPending.get(instanceId);
        return calls == null ? new ArrayList<Object[]>() : new ArrayList<>(calls);
    }

    private void queue(String instanceId, Object[] call) {
        if (instanceId == null) {
            return;
        }
        List<Object[]> calls = mPending.get(instanceId);
        if (calls == null) {
            calls = new ArrayList<>();
            mPending.put(instanceId, calls);
        }
        synchronized (calls) {
            calls.add(call);
        }
    }
}
