/*
 * Helpers for the old search logging: a random id, two commit methods that do nothing, and a trace
 * call that formats a message and forwards it under the "search" tag.
 */
package com.alibaba.android.search.old;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.search.model.SearchClickLogModel;
import com.alibaba.android.search.model.SearchQueryLogModel;

import java.util.UUID;

public class OldSearchStatisticUtils {
    public static String getUUID() {
        UUID uuid = UUID.randomUUID();
        // Drops the hyphens, so the 36-character UUID text becomes 32 hex characters.
        return uuid == null ? "" : (uuid.toString() == null ? "" : uuid.toString().replace("-", ""));
    }

    public static void commitClickLog(SearchClickLogModel model) {
        // Intentionally a no-op.
    }

    public static void commitQueryLog(SearchQueryLogModel model) {
        // Intentionally a no-op.
    }

    public static void trace(String pageName, String action, Object... params) {
        // An empty or null action is skipped silently.
        if (TextUtils.isEmpty(action)) {
            return;
        }
        // The action is a format string; String.format throws if its specifiers need more params
        // than are given.
        TraceUtils.trace("search", pageName, String.format(action, params));
    }
}
