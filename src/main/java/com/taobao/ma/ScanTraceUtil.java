/*
 * Sends scan-tool trace events under the fixed "scan" tag through the ITraceService obtained from
 * ServiceHub.
 */
package com.taobao.ma;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.base.service.ITraceService;
import com.calteno.open.service.hub.ServiceHub;

public class ScanTraceUtil {
    private static transient IpChange $ipChange;
    public static final String TAG_SCAN = "scan";

    /**
     * 扫码工具统计
     */
    public static void traceScan(String event, String action) {
        // When the runtime reports support for this key, the call is forwarded to the IpChange
        // hook and the local body is skipped.
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "12158")) {
            change.ipc$dispatch("12158", new Object[]{event, action});
            return;
        }
        ServiceHub.getService(ITraceService.class).trace(TAG_SCAN, event, action);
    }
}
