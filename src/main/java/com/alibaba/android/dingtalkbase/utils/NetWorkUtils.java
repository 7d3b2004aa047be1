/*
 * Passes client IP lookups and IP-change listener registration through to the DnsManager
 * singleton.
 */
package com.alibaba.android.dingtalkbase.utils;

import com.calteno.httpdns.DnsManager;
import com.calteno.httpdns.usage.IClientIpChangeListener;

public class NetWorkUtils {

    public static String getClientIp() {
        return DnsManager.getInstance().getClientIp();
    }

    public static void registerClientIpChangeListener(IClientIpChangeListener listener) {
        DnsManager.getInstance().registerClientIpChangeListener(listener);
    }
}
