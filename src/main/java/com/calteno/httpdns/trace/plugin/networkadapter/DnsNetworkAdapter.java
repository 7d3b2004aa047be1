package com.calteno.httpdns.trace.plugin.networkadapter;

import androidx.annotation.NonNull;

import com.calteno.httpdns.service.DnsCallbackData;

import java.util.List;

/**
 * Contract for fetching DNS records for several domains with an optional forced TTL, always
 * returning non-null result data.
 */
public interface DnsNetworkAdapter {
    @NonNull
    DnsCallbackData loadDns(List<String> domains, long forceTTL);
}
