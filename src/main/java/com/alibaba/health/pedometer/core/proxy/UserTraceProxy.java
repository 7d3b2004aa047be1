/*
 * Receiver for analytics events and finished traces. UserTraceManager forwards each event, tagged
 * with one of the three priority constants, to the registered implementation and a default one.
 */
package com.alibaba.health.pedometer.core.proxy;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Map;

@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometerCore")
public interface UserTraceProxy extends Proxy {

    public static final int HIGH   = 0;

    public static final int MEDIUM = 1;

    public static final int LOW    = 2;

    void onEvent(String eventId, Map<String, Object> arg, int priority);

    void onTrace(Map<String, Object> info);
}
