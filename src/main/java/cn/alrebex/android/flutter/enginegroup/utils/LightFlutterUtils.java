/*
 * Shared logging helpers and the cache size bound used by LightFlutterGlobalCache. logD writes
 * under the "light_flutter" tag, and traceD also forwards the message to ITraceService.
 */
package cn.alrebex.android.flutter.enginegroup.utils;

import com.calteno.open.base.service.ITraceService;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.service.hub.ServiceHub;

/**
 * 轻量级flutter工具。
 *
 */
public class LightFlutterUtils {
    public static final int MAX_CACHE_SIZE = 20;


    public static void logD(String msg) {
        Logger.d("light_flutter", msg);
    }

    public static void traceD(String msg) {
        logD(msg);
        ServiceHub.getService(ITraceService.class).trace("flutter", "light_flutter", msg);
    }
}
