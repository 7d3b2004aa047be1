/*
 * Rejects a host once the shared bad-host cache has recorded at least a configured number of
 * failures for it, returning code 402, and otherwise lets it pass.
 */
package com.calteno.httpdns.strategy;

import com.calteno.httpdns.cache.DnsCacheManager;
import com.calteno.httpdns.model.BadHostCacheModel;
import com.calteno.httpdns.model.DnsLocalResponse;
import com.calteno.httpdns.utils.DnsLog;

public class BadHosCheckStrategy implements IDnsCheckStrategy {

    /**
     * Counts at or above this value mark a host as bad, so a limit of 3 rejects a host with a
     * count of 3; a limit of 0 or less rejects any host that has a cache entry.
     */
    private int badCountLimit;

    public BadHosCheckStrategy(int badCountLimit) {
        this.badCountLimit = badCountLimit;
    }

    @Override
    public DnsLocalResponse checkHost(String host) {
        BadHostCacheModel cache = DnsCacheManager.getInstance().getBadHostCache(host);
        // A host with no entry in the bad-host cache always passes, whatever the limit.
        if (cache != null && cache.getCount() >= badCountLimit) {
            DnsLog.log(host + "为脏域名");
            return new DnsLocalResponse(402);
        }
        DnsLog.log(host + "不是脏域名");
        return DnsLocalResponse.successResponse();
    }
}
