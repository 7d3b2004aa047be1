package com.alipay.mediaflow.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the native libraries of the media engine. Each library is tried once; the result is
 * remembered, so later calls return at once. Where the native library is not shipped, the
 * load fails and the callers see false.
 */
public class SysLoadLib {
    private static final String TAG = "SysLoadLib";
    private static final Map<String, Boolean> sLoaded = new HashMap<String, Boolean>();

    private static synchronized boolean load(String name) {
        Boolean done = sLoaded.get(name);
        if (done != null) {
            return done;
        }
        boolean ok;
        try {
            System.loadLibrary(name);
            ok = true;
        } catch (Throwable t) {
            LogProxy.w(TAG, "loadLibrary failed, name=" + name + ", e=" + t);
            ok = false;
        }
        sLoaded.put(name, ok);
        return ok;
    }

    public static boolean loadLibraries() {
        return load("c++_shared") & load("mediaflow");
    }

    public static boolean loadLibrariesForPlayer() {
        return loadLibraries() & load("mfplayer");
    }

    public static boolean loadLibrariesForXMCore() {
        return load("xmcore");
    }
}
