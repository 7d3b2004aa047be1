/*
 * Decides whether CDN requests should carry a trace header, reading the cdn_trace_config
 * dictionary flag on the first call and caching it in a static field.
 */
package com.alibaba.lightapp.runtime.util;

import com.alibaba.android.agua.export.AguaEntry;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * CDN 监控辅助工具
 */
public class CdnTraceUtils {
    private static transient IpChange $ipChange;

    /**
     * Null until enableAddTraceHeader first reads it; later calls return the cached value without
     * querying again, so later dictionary changes are not picked up.
     */
    static Boolean traceHeaderEnabled;

    /**
     * 是否需增加  traceId
     */
    public static boolean enableAddTraceHeader() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76015")) {
            return ((Boolean) ipChange.ipc$dispatch("76015", new Object[0])).booleanValue();
        }
        if (traceHeaderEnabled == null) {
            traceHeaderEnabled = AguaEntry.getInstance().getDictValue("cdn_trace_config", "enable_header", Boolean.TRUE);
        }
        return traceHeaderEnabled.booleanValue();
    }
}
