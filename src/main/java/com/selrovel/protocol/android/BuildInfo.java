package com.selrovel.protocol.android;

import android.os.Build;

/**
 * Describes the client build sent in the user agent of the register request.
 */
public final class BuildInfo {

    public static final String SDK_VERSION = "1.0.0";

    private BuildInfo() {
    }

    public static String get() {
        String model = Build.MODEL == null ? "" : Build.MODEL;
        String release = Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
        return "lwp-android/" + SDK_VERSION + " (" + model + "; Android " + release + ")";
    }
}
