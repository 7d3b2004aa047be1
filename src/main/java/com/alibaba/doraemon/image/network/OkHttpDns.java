/*
 * Resolves hosts for OkHttp through the HttpDNS manager when it is switched on, and falls back to
 * the system resolver when it is off or yields no addresses.
 */
package com.alibaba.doraemon.image.network;

import android.util.Log;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.doraemon.Doraemon;
import com.calteno.httpdns.DnsManager;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

public class OkHttpDns implements Dns{

    @Override
    public List<InetAddress> lookup(String host) throws UnknownHostException {
        List<String> allip = new ArrayList<>();
        List<InetAddress> list = new ArrayList<>();
        if (OkHttpDns.isDnsOpen()) {
            allip = DnsManager.getInstance().findDnsList(host);

            // Each returned entry is turned into addresses with InetAddress.getAllByName; an entry
            // that cannot be resolved throws UnknownHostException out of lookup instead of
            // reaching the fallback.
            for (String ip : allip) {
                list.addAll(Arrays.asList(InetAddress.getAllByName(ip)));
            }

            if (!CollectionUtil.isEmpty(list)) {
                if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
                    Log.e("HttpDnsUsage", "图片使用HttpDns:" + GsonUtil.toJson(list));
                }
                return list;
            }
        }
        return Dns.SYSTEM.lookup(host);
    }

    /**
     * Remote switch read once from AguaEntry, defaulting to true, and then cached for the process;
     * DnsManager.isEnable() is still checked on every call.
     */
    static volatile Boolean sIsOkhttpDnsOpen;

    public static boolean isDnsOpen() {
        if (sIsOkhttpDnsOpen == null) {
            Boolean aguaEnable = AguaEntry.getInstance().getDictValue("httpdns_config", "okhttp_dns_enable", true);
            sIsOkhttpDnsOpen = aguaEnable;
        }

        return DnsManager.isEnable() && sIsOkhttpDnsOpen != null && sIsOkhttpDnsOpen;
    }

}
