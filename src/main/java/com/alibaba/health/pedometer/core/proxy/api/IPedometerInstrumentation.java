/*
 * Hook interface that can be registered through HealthProxy, with callbacks named for a received
 * trigger intent, the moments before and after a step read, and after a daily count upload.
 */
package com.alibaba.health.pedometer.core.proxy.api;

import android.content.Intent;

import androidx.annotation.Keep;

import com.alibaba.health.pedometer.core.proxy.Proxy;
import com.alipay.mobile.framework.MpaasClassInfo;

@Keep
@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometerCore")
public interface IPedometerInstrumentation extends Proxy {

    void triggerReceived(String triggerId, Intent intent);

    void beforeRead();

    void afterRead(int steps, String triggerId);

    void afterUploadDailyCount(boolean newday, int steps);
}
