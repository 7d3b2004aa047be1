/*
 * Registers the app's LWP interceptors with the GatewayCenter singleton. It adds the probe
 * response interceptor, the client-IP request interceptor, two request interceptors that depend on
 * remote switches, and finally the common-header interceptor, in that order. The switches are read
 * once during this call, so later changes to them do not alter what this call registered.
 */
package com.alibaba.android.rimet.adapter.lwp;

import cn.alrebex.gatewaycenter.GatewayCenter;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.rimet.adapter.lwp.interceptor.FeedBackInterceptor;
import com.alibaba.android.rimet.adapter.lwp.interceptor.LWPRequestWithCommonHeaderInterceptor;
import com.alibaba.android.rimet.adapter.lwp.interceptor.LwpClientIpRegisterRequestInterceptor;
import com.alibaba.android.rimet.adapter.lwp.interceptor.LwpProbeResponseInterceptor;
import com.alibaba.lightapp.runtime.webview.preload.LwpPreRequestManager;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class GatewayCenterModule {
    public static void init() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"40180")) {
            ipChange.ipc$dispatch("40180", new Object[0]);
            return;
        }
        GatewayCenter.instance().registerResponseInterceptor(LwpProbeResponseInterceptor.class);
        GatewayCenter.instance().registerRequestInterceptor(LwpClientIpRegisterRequestInterceptor.class);
        // Feedback trace interception is opt-in: trace_config/open_feed_back_trace falls back to
        // false.
        if (AguaEntry.getInstance().getDictValue("trace_config", "open_feed_back_trace", Boolean.FALSE)) {
            GatewayCenter.instance().registerRequestInterceptor(FeedBackInterceptor.class);
        }
        // The pre-request manager is opt-out: its switch falls back to true.
        if (AguaEntry.getInstance().getDictValue("h5_perf_config_v3", "open_search_api_pre_enable", Boolean.TRUE)) {
            GatewayCenter.instance().registerRequestInterceptor(LwpPreRequestManager.class);
        }
        GatewayCenter.instance().registerRequestInterceptor(LWPRequestWithCommonHeaderInterceptor.class);
    }

    private static transient IpChange $ipChange;
}
