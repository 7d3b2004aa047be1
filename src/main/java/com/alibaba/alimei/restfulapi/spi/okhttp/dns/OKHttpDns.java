/*
 * Resolves host names for OkHttp by preferring an IP from the configured HTTP DNS lookup and
 * falling back to the system resolver.
 */
package com.alibaba.alimei.restfulapi.spi.okhttp.dns;

import com.alibaba.alimei.restfulapi.AlimeiResfulApi;
import com.alibaba.alimei.restfulapi.ApiConfiguration;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

public class OKHttpDns implements Dns {

    public static final OKHttpDns instance = new OKHttpDns();

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        ApiConfiguration apiConfiguration = AlimeiResfulApi.getConfiguration();
        if (apiConfiguration != null) {
            String ip = apiConfiguration.getIpByHttpDns(hostname, null);
            if (ip != null && ip.length() > 0) {
                // A returned IP literal becomes a one-address list, and getByName only parses it
                // without a lookup.
                return Arrays.asList(InetAddress.getByName(ip));
            }
        }
        // This is also reached when no configuration is set or the lookup gives a null or empty
        // IP.
        return SYSTEM.lookup(hostname);
    }

}
