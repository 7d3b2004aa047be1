/*
 * Stand-in for the Alibaba Cloud HttpDNS SDK (com.alibaba.sdk.android.httpdns, the maker's; not
 * served): the resolver interface the app uses.
 */
package com.alibaba.sdk.android.httpdns;

import java.util.ArrayList;

public interface HttpDnsService {

    /**
     * The cached address of the host, or null; a missing or stale entry is resolved in the
     * background for a later call.
     */
    String getIpByHostAsync(String host);

    String[] getIpsByHostAsync(String host);

    void setAuthCurrentTime(long time);

    void setCachedIPEnabled(boolean enabled);

    void setDegradationFilter(DegradationFilter filter);

    void setExpiredIPEnabled(boolean enabled);

    void setHTTPSRequestEnabled(boolean enabled);

    void setLogEnabled(boolean enabled);

    void setPreResolveAfterNetworkChanged(boolean enabled);

    void setPreResolveHosts(ArrayList<String> hosts);

    void setTimeoutInterval(int timeoutMillis);
}
