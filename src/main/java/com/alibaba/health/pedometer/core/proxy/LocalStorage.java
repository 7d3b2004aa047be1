package com.alibaba.health.pedometer.core.proxy;

import android.content.Context;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Map;

/**
 * Key-value storage of the SDK (daily step records, permission state, data source choice).
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometerCore")
public interface LocalStorage extends Proxy {

    void clear(Context context, String key);

    Map<String, ?> getAll(Context context);

    String getString(Context context, String key, String def);

    boolean putString(Context context, String key, String value);
}
