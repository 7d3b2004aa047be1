/*
 * Decides whether the whole service must fall back by comparing the global server error count in
 * DnsCacheManager with a fixed limit. When the limit is reached, it calls DnsManager.degrade() and
 * returns 401; the host argument is not used.
 */
package com.calteno.httpdns.strategy;

import com.calteno.httpdns.DnsManager;
import com.calteno.httpdns.cache.DnsCacheManager;
import com.calteno.httpdns.model.DnsLocalResponse;
import com.calteno.httpdns.utils.DnsLog;

public class DegradeCheckStrategy implements IDnsCheckStrategy {

    /**
     * A limit of 0 makes every check degrade, because any count, even 0, meets it.
     */
    private int errorCountLimit;

    public DegradeCheckStrategy(int errorCountLimit) {
        this.errorCountLimit = errorCountLimit;
    }

    @Override
    public DnsLocalResponse checkHost(String host) {
        int serverErrorCount = DnsCacheManager.getInstance().getServerErrorCount();
        //错误达到阈值  需要降级
        if (serverErrorCount >= errorCountLimit) {
            DnsLog.log("需要降级");
            // The degrade call is a side effect of the check itself, so it runs each time the
            // check is evaluated while the count stays at or above the limit.
            DnsManager.getInstance().degrade();
            return new DnsLocalResponse(401);
        }
        DnsLog.log("不需要降级");

        return DnsLocalResponse.successResponse();
    }
}
