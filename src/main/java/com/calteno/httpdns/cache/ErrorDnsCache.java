/*
 * Keeps two kinds of failure state: a server-wide failure count in an atomic counter, and per-host
 * bad records in a concurrent map. A host's first failure creates its record and reports the host
 * to trace utilities, while later failures raise the existing record's error count. clear resets
 * both, and clearServerError resets only the counter.
 */
package com.calteno.httpdns.cache;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.calteno.httpdns.model.BadHostCacheModel;
import com.calteno.httpdns.trace.HttpDnsTraceUtils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 二级缓存数据情况
 */
public class ErrorDnsCache {
    /**
     * 用于统计服务端错误次数
     */
    private AtomicInteger serverErrors;
    private ConcurrentHashMap<String, BadHostCacheModel> badHostMap;

    public ErrorDnsCache() {
        serverErrors = new AtomicInteger();
        badHostMap = new ConcurrentHashMap<>();
    }

    /**
     * 找到 host 记录则错误数+1，没找到加入 "解析出错" 黑名单
     *
     * @param host host值
     */
    public synchronized void addBadHost(String host) {
        // Empty or null hosts are ignored. The method is synchronized so a host is reported to
        // tracing only once per record; after removeBadHost or clear, its next failure is reported
        // again.
        if (TextUtils.isEmpty(host)) return;
        BadHostCacheModel record;
        record = badHostMap.get(host);
        if (record != null) {
            record.increaseError();
        } else {
            HttpDnsTraceUtils.addBadHost(host); // 增加黑名单

            record = new BadHostCacheModel(host);
            badHostMap.put(host, record); // 记录host
        }
    }

    /**
     * 服务端记录错误+1
     */
    public void addServerError() {
        // The atomic increment lets concurrent failures be counted without taking a lock.
        serverErrors.getAndIncrement();
    }

    public void clear() {
        badHostMap.clear();
        clearServerError();
    }

    public void clearServerError() {
        serverErrors.set(0);
    }

    /**
     * 获取记录的 host
     *
     * @param host host值
     */
    public @Nullable BadHostCacheModel getBadHost(String host) {
        return badHostMap.get(host);
    }

    /**
     * 从 "解析出错" 的host列表中移除
     */
    public void removeBadHost(String host) {
        badHostMap.remove(host);
    }

    /**
     * 服务端记录错误的总数
     */
    public int serverErrorCount() {
        return serverErrors.get();
    }
}
