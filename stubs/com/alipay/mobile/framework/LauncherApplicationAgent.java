/*
 * Stand-in for the mPaaS framework (com.alipay.mobile.framework, the maker's SDK; a host, not served):
 * the app-wide framework entry: application context and service registry.
 */
package com.alipay.mobile.framework;

import android.content.Context;

import com.mpaas.framework.adapter.api.MPFramework;

public class LauncherApplicationAgent {
    private static final LauncherApplicationAgent INSTANCE = new LauncherApplicationAgent();
    private final MicroApplicationContext microApplicationContext = new MicroApplicationContext();

    public static LauncherApplicationAgent getInstance() {
        return INSTANCE;
    }

    public Context getApplicationContext() {
        return MPFramework.getApplicationContext();
    }

    public MicroApplicationContext getMicroApplicationContext() {
        return microApplicationContext;
    }
}
