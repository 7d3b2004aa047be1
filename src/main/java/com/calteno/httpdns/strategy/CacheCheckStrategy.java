/*
 * Answers from the local DNS cache: it returns the cached IPs while their deadline has not passed,
 * and otherwise asks DnsManager to refresh the host. It then returns 404 for a missing or empty
 * entry and 400 for an expired one.
 */
package com.calteno.httpdns.strategy;

import com.calteno.httpdns.DnsManager;
import com.calteno.httpdns.cache.DnsCacheManager;
import com.calteno.httpdns.model.DnsLocalResponse;
import com.calteno.httpdns.model.IDnsBean;
import com.calteno.httpdns.utils.DnsLog;
import com.calteno.httpdns.utils.ListUtils;

public class CacheCheckStrategy implements IDnsCheckStrategy {
    @Override
    public DnsLocalResponse checkHost(String host) {
        IDnsBean iDnsBean = DnsCacheManager.getInstance().get(host);
        // An entry with no usable IP list counts the same as a missing entry.
        if (iDnsBean == null || !ListUtils.isListValid(iDnsBean.ip())) {
            DnsLog.log(host + "未找到有效缓存");
            //没有查询到缓存  缓存失效
            DnsManager.getInstance().updateDnsCache(host);
            return new DnsLocalResponse(404);
        }

        // The logged remaining time is in whole seconds, truncated by long division; for example,
        // 2.5e9 ns left logs 2, and an expired entry logs a negative number.
        DnsLog.log(host + "找到缓存-Ip:" + iDnsBean.ip() + "-ttl:" + iDnsBean.ttl() + "-剩余时间：" + (iDnsBean.ttl() - System.nanoTime()) / (1000 * 1000 * 1000));
        //查询到缓存  校验缓存时间
        if (iDnsBean.ttl() >= System.nanoTime()) {

            DnsLog.log(host + "缓存有效");

            return DnsLocalResponse.successResponse(iDnsBean.ip());
        }
        //缓存过期 刷新缓存
        DnsManager.getInstance().updateDnsCache(host);
        return new DnsLocalResponse(400);
    }
}
