/*
 * Passes any host while the global DnsManager switch is on, and returns 405 for every host while
 * it is off.
 */
package com.calteno.httpdns.strategy;

import com.calteno.httpdns.DnsManager;
import com.calteno.httpdns.model.DnsLocalResponse;
import com.calteno.httpdns.utils.DnsLog;

public class EnableCheckStrategy implements IDnsCheckStrategy {

    @Override
    public DnsLocalResponse checkHost(String host) {
        if (DnsManager.isEnable()) {
            return DnsLocalResponse.successResponse();
        }
        DnsLog.log("开关关闭");
        return new DnsLocalResponse(405);
    }
}
