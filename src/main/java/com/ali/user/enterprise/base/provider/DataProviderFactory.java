/*
 * Static holder for the one provider the SDK reads. It is volatile, so a provider set on one
 * thread is seen by the others; null means nothing is registered.
 */
package com.ali.user.enterprise.base.provider;

import android.content.Context;

/**
 * 持有 Login.init 注册的 IDataProvider。
 */
public final class DataProviderFactory {

    private static volatile IDataProvider sDataProvider;

    private DataProviderFactory() {
    }

    public static void setDataProvider(IDataProvider provider) {
        sDataProvider = provider;
    }

    public static IDataProvider getDataProvider() {
        return sDataProvider;
    }

    /**
     * Null when no provider is registered or its context is null; otherwise the application
     * context of the provider's context.
     */
    public static Context getApplicationContext() {
        IDataProvider provider = sDataProvider;
        Context context = provider == null ? null : provider.getContext();
        return context == null ? null : context.getApplicationContext();
    }
}
