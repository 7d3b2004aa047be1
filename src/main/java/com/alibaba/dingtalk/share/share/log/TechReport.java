package com.alibaba.dingtalk.share.share.log;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;

/**
 * Technical report of how a share target app was found: state 0 found among the installed
 * packages, 1 found by package lookup, 2 missing from the installed list, 3 not found at all. Each
 * report counts one event per state and target app and is traced.
 */
public final class TechReport {

    private static final String MODULE = "share";

    private TechReport() {
    }

    public static void onShareReport(int state, String packageName) {
        String pkg = TextUtils.isEmpty(packageName) ? "unknown" : packageName;
        TraceUtils.trace(MODULE, "tech_report", "state=" + state + " pkg=" + pkg);
        try {
            DoraemonTools.getStatistics().commitCountEvent(MODULE, "share_app_state_" + state + "_" + pkg, 1.0);
        } catch (RuntimeException e) {
            TraceUtils.trace(MODULE, "tech_report", "stat failed: " + e.getMessage());
        }
    }
}
