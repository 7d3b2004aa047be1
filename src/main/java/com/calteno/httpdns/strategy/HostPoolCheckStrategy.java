/*
 * Passes only hosts found in a fixed list given at construction and answers 403 for all others.
 */
package com.calteno.httpdns.strategy;

import com.calteno.httpdns.model.DnsLocalResponse;
import com.calteno.httpdns.utils.DnsLog;
import com.calteno.httpdns.utils.ListUtils;

import java.util.List;

public class HostPoolCheckStrategy implements IDnsCheckStrategy {

    /**
     * The list is held by reference, so changes the caller makes to it later affect the checks.
     */
    private List<String> hostPool;

    public HostPoolCheckStrategy(List<String> hostPool) {
        this.hostPool = hostPool;
    }

    @Override
    public DnsLocalResponse checkHost(String host) {
        // A null or empty pool rejects every host, and matching uses String equality, so case and
        // exact spelling matter.
        if (ListUtils.isListValid(hostPool) && hostPool.contains(host)) {
            DnsLog.log(host + "支持");
            return DnsLocalResponse.successResponse();
        }
        DnsLog.log(host + "不支持");
        return new DnsLocalResponse(403);
    }
}
