/*
 * Stand-in for com.uc.webview.export.extension.UCCore (UC web engine SDK, the maker's; not fetched).
 * Host stand-in: entry points of the UC core. This host has no UC core: setup returns a SetupTask that reports the system WebView; core events, precache and player updates have nothing to act on.
 */
package com.uc.webview.export.extension;

import android.content.Context;

import com.uc.webview.export.utility.SetupTask;

import java.util.concurrent.Callable;

public class UCCore {
    public static final String OPTION_CONTEXT = "CONTEXT";
    public static final String OPTION_MULTI_CORE_TYPE = "MULTI_CORE_TYPE";
    private static boolean sPrintLog;
    private static Object sNetworkDelegate;

    public static SetupTask setup(String key, Object value) {
        return new SetupTask().setup(key, value);
    }

    public static Object notifyCoreEvent(int type, Object extra) {
        return null;
    }

    public static void clearPrecacheResources(String[] urls) {
    }

    public static void updateUCPlayer(Context context, String url, Callable<Boolean> callable) {
    }

    public static void setPrintLog(boolean printLog) {
        sPrintLog = printLog;
    }

    public static void setNetworkDelegate(INetworkDelegate delegate) {
        sNetworkDelegate = delegate;
    }

    public static void setThirdNetwork(Object network, Object decider) {
    }
}
