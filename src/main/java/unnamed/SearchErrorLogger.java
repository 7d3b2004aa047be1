/*
 * Sends search failure text to TraceUtils under the DEFAULT tag; error and logError also write it
 * to logcat. log and error share format, which returns null for null or empty content, so nothing
 * is traced. Without args it returns content unchanged.
 */
package unnamed;

import android.util.Log;

import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.search.utils.log.SearchTraceUtils;

/**
 * Traces search failures: a formatted message under a module, or an exception with the place it
 * was caught, the keyword and the query log uuid.
 */
public class SearchErrorLogger {

    private static final String TAG = "SearchError";

    public static void log(String module, String content, Object... args) {
        String text = format(content, args);
        if (text == null) {
            return;
        }
        TraceUtils.trace(module, SearchTraceUtils.TAG.DEFAULT, text);
    }

    public static void error(String module, String content, Object... args) {
        String text = format(content, args);
        if (text == null) {
            return;
        }
        TraceUtils.trace(module, SearchTraceUtils.TAG.DEFAULT, text);
        Log.e(TAG, text);
    }

    public static void logError(String where, String keyword, String uuid, Throwable e) {
        // With where "load", keyword "ab", uuid "u1" and IllegalStateException("x"), the text is
        // "[load] keyword=ab, uuid=u1, error=IllegalStateException: x"; a null exception leaves
        // "error=" empty.
        String text = "[" + where + "] keyword=" + keyword + ", uuid=" + uuid
                + ", error=" + (e == null ? "" : e.getClass().getSimpleName() + ": " + e.getMessage());
        // Traced under the SEARCH module whatever the caller, unlike log and error, which take a
        // module.
        TraceUtils.trace(SearchTraceUtils.MODULE.SEARCH, SearchTraceUtils.TAG.DEFAULT, text);
        Log.e(TAG, text, e);
    }

    private static String format(String content, Object... args) {
        if (content == null || content.isEmpty()) {
            return null;
        }
        if (args == null || args.length == 0) {
            return content;
        }
        try {
            return String.format(content, args);
        } catch (RuntimeException e) {
            return content;
        }
    }
}
