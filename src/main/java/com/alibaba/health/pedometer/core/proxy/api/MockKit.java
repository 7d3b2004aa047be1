/*
 * Lets debug builds swap in test implementations. mock() returns an instance from the registered
 * MockProxy only when an Environment is registered and the app is debuggable, and returns null
 * otherwise.
 */
package com.alibaba.health.pedometer.core.proxy.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.alibaba.health.pedometer.core.proxy.Environment;
import com.alibaba.health.pedometer.core.proxy.MockProxy;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometerCore")
public class MockKit {

    private static Boolean debuggable;

    /**
     * The flag is computed once and cached. Any failure, including a null context, caches false
     * for the life of the process.
     */
    private static boolean isDebuggable(Context context) {
        if (debuggable != null) {
            return debuggable;
        }

        try {
            final ApplicationInfo appInfo = context.getApplicationInfo();
            debuggable = (0 != (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Throwable e) {
            debuggable = false;
        }

        return debuggable;
    }

    public static <T> T mock(Class<T> clasz) {
        final Environment env = HealthProxy.get(Environment.class);
        if (env == null || !isDebuggable(env.getContext())) {
            return null;
        }

        final MockProxy mocker = HealthProxy.get(MockProxy.class);
        if (mocker == null) {
            return null;
        }

        HealthLogger.d("MockKit", "mock:" + clasz.getSimpleName());
        return mocker.mock(clasz);
    }
}
