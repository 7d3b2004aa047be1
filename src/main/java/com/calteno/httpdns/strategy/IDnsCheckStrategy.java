/*
 * Contract for one check step that inspects a host and returns a DnsLocalResponse.
 */
package com.calteno.httpdns.strategy;

import com.calteno.httpdns.model.DnsLocalResponse;

public interface IDnsCheckStrategy {

    DnsLocalResponse checkHost(String host);
}
