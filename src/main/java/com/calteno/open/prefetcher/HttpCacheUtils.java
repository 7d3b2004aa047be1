/*
 * Static helpers shared by the prefetcher: trimming the query from a URI, checking debug mode,
 * testing whether a cache entity's start/end window contains the current server time, and sending
 * trace events to the trace service with debug-only logging. The time check and trace helpers
 * fetch their services from ServiceHub on every call.
 */
package com.calteno.open.prefetcher;

import android.text.TextUtils;
import android.util.Log;

import com.calteno.open.base.service.ITimeService;
import com.calteno.open.base.service.ITraceService;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.service.hub.ServiceHub;

import okhttp3.OkHttpClient;

public class HttpCacheUtils {
    public static final String TRACE_TAG = "prefetcher";
    public static final String TAG = HttpCacheUtils.class.getSimpleName();

    public static String getUriWithoutQuery(String uriString) {
        if (TextUtils.isEmpty(uriString)) {
            return "";
        }
        return uriString.split("\\?")[0];
    }

    public static boolean isDebug() {
        return Foundation.isDebug();
    }

    /**
     * 配置的在服务器生效的有效期
     */
    public static boolean isTimeValid(HttpCacheEntity entity) {
        // Server time rather than device time, so a wrong device clock does not move the window.
        long currentTime = ServiceHub.getService(ITimeService.class).currentServerTimeMillis();
        boolean isAfterValidTime = currentTime >= entity.getStartTime();
        // Start is inclusive and an end of zero or below means no end, e.g. start 100, end 0, now
        // 150 gives true; start 100, end 120, now 150 gives false.
        boolean isBeforeInValidTime = entity.getEndTime() <= 0 || currentTime <= entity.getEndTime();
        return isAfterValidTime && isBeforeInValidTime;
    }

    public static void logD(String content) {
        isDebug();
    }

    public static void logE(String content) {
        if (isDebug()) {
            Log.e(TAG, content);
        }
    }

    public static void trace(String subTag, String content) {
        // Every event is filed under the "http_cache" category, with subTag passed through as the
        // second argument.
        ServiceHub.getService(ITraceService.class).trace("http_cache", subTag, content);
        HttpCacheUtils.logD(subTag + "  " + content);
    }

    public static void disableSslForDebugging(final OkHttpClient.Builder builder) {
        // 不修改 SSL 配置
    }
}
