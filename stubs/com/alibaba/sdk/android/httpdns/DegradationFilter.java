/*
 * Stand-in for the Alibaba Cloud HttpDNS SDK (com.alibaba.sdk.android.httpdns, the maker's; not
 * served): lets the app keep a host on system DNS.
 */
package com.alibaba.sdk.android.httpdns;

public interface DegradationFilter {

    /**
     * True to leave this host to system DNS (getIpByHostAsync then answers null for it).
     */
    boolean shouldDegradeHttpDNS(String hostName);
}
