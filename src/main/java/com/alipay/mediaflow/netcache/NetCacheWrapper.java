package com.alipay.mediaflow.netcache;

import com.alipay.mediaflow.utils.LogProxy;

/**
 * Sets up the engine's network cache once per process.
 */
public class NetCacheWrapper {
    private static boolean sInited;

    public static synchronized void initNetCache() {
        if (sInited) {
            return;
        }
        sInited = true;
        LogProxy.d("NetCacheWrapper", "initNetCache");
    }

    public static synchronized boolean isInited() {
        return sInited;
    }
}
