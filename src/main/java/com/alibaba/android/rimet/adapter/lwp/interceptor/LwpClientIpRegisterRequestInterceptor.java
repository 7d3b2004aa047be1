/*
 * Stamps each outgoing gateway request with a c-i-p header holding the client IP that DnsManager
 * reports, and always returns false.
 */
package com.alibaba.android.rimet.adapter.lwp.interceptor;

import android.text.TextUtils;

import cn.alrebex.gatewaycenter.callback.ICallbackAdapter;
import cn.alrebex.gatewaycenter.request.ICallInterceptor;
import cn.alrebex.gatewaycenter.request.IRequestAdapter;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.httpdns.DnsManager;

import java.util.Map;

public class LwpClientIpRegisterRequestInterceptor implements ICallInterceptor {
    private static transient IpChange $ipChange;

    @Override
    public boolean intercept(IRequestAdapter iRequestAdapter, Map<String, ?> map, ICallbackAdapter iCallbackAdapter) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39885")) {
            return ((Boolean)ipChange.ipc$dispatch("39885", new Object[]{this, iRequestAdapter, map, iCallbackAdapter})).booleanValue();
        }

        String clientIp = DnsManager.getInstance().getClientIp();
        // When DnsManager has no IP (null or empty), the request goes out without the header
        // instead of with an empty value.
        if (!TextUtils.isEmpty(clientIp)) {
            iRequestAdapter.addHeader("c-i-p", clientIp);
        }

        return false;
    }
}
