/*
 * Formats search diagnostics and forwards them to the app trace log under one of several module
 * names, echoing them to the Android log in debug mode. Most public methods funnel through
 * traceFormatted, which swallows every failure, while oopsTrace and traceException branch on the
 * running mode and may throw. startTrace and endTrace wrap timed traces under the search module.
 */
package com.alibaba.android.search.utils.log;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.wukong.analytics.WKTrace;

import java.util.HashMap;
import java.util.Map;

public class SearchTraceUtils {
    public class MODULE {
        public static final String SEARCH = "search";
        public static final String SEARCH_FUNCTION = "search_func";
        public static final String SEARCH_RECOMMEND = "search_rec";
        public static final String SEARCH_LOG = "search_log";
        public static final String SEARCH_NEWS = "search_news";
        public static final String SEARCH_ASSURE = "search_assure";
    }

    public class TAG {
        public static final String DEFAULT = "search";
    }

    /**
     * Returns silently on null or empty content. String.format runs before tracing, so a pattern
     * that does not fit args throws inside the try and nothing is recorded; the catch drops that
     * and any trace failure.
     */
    private static void traceFormatted(String module, String content, Object... args) {
        if (TextUtils.isEmpty(content)) {
            return;
        }

        try {
            content = String.format(content, args);
            TraceUtils.trace(module, TAG.DEFAULT, content);
            if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                Log.e(TAG.DEFAULT, content);
            }
        } catch (Throwable tr) {
        }
    }

    public static void endTrace(WKTrace trace) {
        com.alibaba.wukong.analytics.TraceUtils.endTrace(trace);
    }

    /**
     * Debug mode throws with the raw content, gray mode logs it unformatted to Logcat, and any
     * other mode records it formatted through trace; args is used only in that last case.
     */
    public static void oopsTrace(String content, Object... args) {
        int mode = Doraemon.getRunningMode();
        if (mode == Doraemon.MODE_DEBUG) {
            throw new RuntimeException(content);
        } else if (mode == Doraemon.MODE_GRAY) {
            Log.e(TAG.DEFAULT, content);
        } else {
            trace(content, args);
        }
    }

    public static WKTrace startTrace(String content) {
        return com.alibaba.wukong.analytics.TraceUtils.startTrace(MODULE.SEARCH, content);
    }

    /**
     * 通用日志
     */
    public static void trace(String content, Object... args) {
        traceFormatted(MODULE.SEARCH, content, args);
    }

    /**
     * Sends an alarm whose code is always "-403" and whose message joins code with the exception's
     * stack trace. It then rethrows the exception wrapped in RuntimeException in every mode except
     * release.
     */
    public static void traceException(String code, String keyword, String uuid, Exception exception) {
        Map<String, String> map = new HashMap<>();
        map.put("code", "-403");
        map.put("message", StringUtils.getAppendString(code, " exception: ", StringUtils.getStackTraceAsString(exception)));
        map.put("keyword", keyword);
        map.put("uuid", uuid);

        SearchStatisticUtils.vipAlarmSearch(map);
        if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
            throw new RuntimeException(exception);
        }
    }

    // 功能大全的日志
    public static void traceFunction(String content, Object... args) {
        traceFormatted(MODULE.SEARCH_FUNCTION, content, args);
    }

    // 搜索日志
    public static void traceLog(String content, Object... args) {
        traceFormatted(MODULE.SEARCH_LOG, content, args);
    }

    // 搜索新闻的日志
    public static void traceNews(String content, Object... args) {
        // Without args the content goes out as given, since callers pass URLs with '%' escapes.
        if (args != null && args.length > 0) {
            traceFormatted(MODULE.SEARCH_NEWS, content, args);
        } else if (!TextUtils.isEmpty(content)) {
            TraceUtils.trace(MODULE.SEARCH_NEWS, TAG.DEFAULT, content);
        }
    }

    // 搜索推荐的日志
    public static void traceRecommend(String content, Object... args) {
        traceFormatted(MODULE.SEARCH_RECOMMEND, content, args);
    }
    
}
