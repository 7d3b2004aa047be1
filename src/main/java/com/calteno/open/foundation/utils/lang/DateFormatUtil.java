/*
 * Returns a SimpleDateFormat for a pattern and caches one per pattern only for main-thread
 * callers. Other threads get a new instance on every call, so the unsynchronized HashMap is read,
 * written and cleared only on the main thread.
 */
package com.calteno.open.foundation.utils.lang;

import com.calteno.open.foundation.utils.concurrent.ThreadManager;

import java.text.SimpleDateFormat;
import java.util.HashMap;

public class DateFormatUtil {
    private static final HashMap<String, SimpleDateFormat> formatCache = new HashMap<>();

    public static void cleanCache() {
        if (ThreadManager.isMainThread()) {
            formatCache.clear();
        }
    }

    public static SimpleDateFormat getSimpleDateFormat(String pattern) {
        if (!ThreadManager.isMainThread()) {
            return new SimpleDateFormat(pattern);
        }
        SimpleDateFormat format = formatCache.get(pattern);
        if (null == format) {
            format = new SimpleDateFormat(pattern);
            formatCache.put(pattern, format);
        }
        return format;
    }

}
