/*
 * Writes trace messages to the debug log under the AguaTrace tag.
 */
package com.alibaba.android.agua.base;

import com.alibaba.android.agua.export.base.adapter.stat.ITraceLog;
import com.alibaba.android.agua.util.Log;

import java.util.Arrays;

public class DefaultTraceLog implements ITraceLog {
    @Override
    public void trace(String message, String... extra) {
        // Extras are appended in list form only when present; for example, "start" with "a" and
        // "b" logs "start[a, b]", while null or empty extras log the message alone.
        Log.d("AguaTrace", extra != null && extra.length > 0 ? message + Arrays.toString(extra) : message);
    }
}
