/*
 * Fallback UserTraceProxy that turns each event or trace map into a single debug line under the
 * tag "UserTrace", written through HealthLogger.
 */
package com.alibaba.health.pedometer.core.proxy.impl;

import com.alibaba.health.pedometer.core.proxy.UserTraceProxy;
import com.alibaba.health.pedometer.core.proxy.api.HealthLogger;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Map;

/**
 * User-trace sink used when the host set none: events and traces go to the SDK log.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometerCore")
public class DefaultUserTraceProxyImpl implements UserTraceProxy {

    @Override
    public void onEvent(String eventId, Map<String, Object> arg, int priority) {
        // The map is printed with its own toString, so a null arg shows as "null". Priority is
        // only logged here and changes nothing else.
        HealthLogger.d("UserTrace", "event:" + eventId + " priority:" + priority + " args:" + arg);
    }

    @Override
    public void onTrace(Map<String, Object> info) {
        HealthLogger.d("UserTrace", "trace:" + info);
    }
}
