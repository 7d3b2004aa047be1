package com.mpaas.mriver.jsapi.location;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands the location screen's answer to the chooseLocation request that opened it, by the
 * request's service id. An answer nobody waits for is dropped.
 */
public class ChooseLocationProcessor {

    private static final String TAG = "ChooseLocationProcessor";

    private static final ChooseLocationProcessor INSTANCE = new ChooseLocationProcessor();

    public interface Callback {
        void onResponse(ChooseLocationResponseModel model);
    }

    private final Map<String, Callback> pending = new ConcurrentHashMap<>();

    public static ChooseLocationProcessor g() {
        return INSTANCE;
    }

    /** Waits for the answer of the screen opened with this service id. */
    public void addRequest(String serviceId, Callback callback) {
        pending.put(serviceId, callback);
    }

    public void handleResponse(ChooseLocationResponseModel model) {
        Callback callback = model == null || model.serviceId == null ? null : pending.remove(model.serviceId);
        if (callback == null) {
            RVLogger.d(TAG, "no request waits for " + (model == null ? null : model.serviceId));
            return;
        }
        callback.onResponse(model);
    }
}
