/*
 * Host-supplied contract for an Android Context and a Handler; LocalStorageManager and MockKit
 * fetch it from HealthProxy for the context.
 */
package com.alibaba.health.pedometer.core.proxy;

import android.content.Context;
import android.os.Handler;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometerCore")
public interface Environment extends Proxy {

    Context getContext();

    Handler getHandler();
}
