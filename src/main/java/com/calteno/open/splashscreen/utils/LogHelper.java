/*
 * Sends splash-module messages to ITraceService under category "splash_screen" and tag SPLASH_TAG.
 */
package com.calteno.open.splashscreen.utils;

import android.util.Log;

import com.calteno.open.base.service.ITraceService;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.service.hub.ServiceHub;

public class LogHelper {
    
    public static final String SPLASH_TAG = "splash_screen_tag";

    public static void error(String text) {
        ITraceService service = ServiceHub.getService(ITraceService.class);
        // Unlike trace, this has no guard, so a failing lookup or trace call propagates to the
        // caller.
        service.trace("splash_screen", SPLASH_TAG, text);
        // In debug builds the message is also written to logcat at error level.
        if (Foundation.isDebug()) {
            Log.e(SPLASH_TAG, text);
        }
    }

    public static void log(String text) {
        Foundation.isDebug();
    }

    public static void trace(String text) {
        try {
            ITraceService service = ServiceHub.getService(ITraceService.class);
            service.trace("splash_screen", SPLASH_TAG, text);
            Foundation.isDebug();
        } catch (Throwable ignore) {
            // 避免打Log进行trace报错导致的影响
        }
    }
}
