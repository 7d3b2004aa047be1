/*
 * Contract for looking up a host's DNS result; implementations may return null.
 */
package com.calteno.httpdns.dns;

import androidx.annotation.Nullable;

import com.calteno.httpdns.model.DnsLocalResponse;

public interface IDnsFinder {
    /**
     * 查找host对应的DNS结果
     */
    @Nullable
    DnsLocalResponse findDns(String host);
}
