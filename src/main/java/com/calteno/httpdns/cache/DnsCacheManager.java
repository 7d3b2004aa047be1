/*
 * Combines three caches behind one shared instance: an in-memory map of successful lookups, a
 * record of failing hosts and server failures, and a disk-backed counter of how often each host is
 * requested. Every get counts the host for disk preloading before reading the success cache.
 * updateCache first writes those counts out, then stores each result whose IP list passes
 * ListUtils.isListValid and lifts that host off the bad list, or marks the host bad when its list
 * fails the check. A result list that fails the same check only raises the server error count,
 * which the next valid update resets to zero.
 */
package com.calteno.httpdns.cache;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calteno.httpdns.model.BadHostCacheModel;
import com.calteno.httpdns.model.IDnsBean;
import com.calteno.httpdns.utils.DnsLog;
import com.calteno.httpdns.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 一级缓存：可用解析成功的缓存
 * 二级缓存：解析出错的缓存
 * 三级缓存：磁盘缓存
 */
public class DnsCacheManager {
    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a partly built instance.
     */
    private static volatile DnsCacheManager instance;
    private SuccessDnsCache successCache; // 成功的缓存
    private ErrorDnsCache errorCache;// 解析出错的缓存
    private DnsDiskLruCache diskCache;
    private static String TAG = "dns-cache";

    /**
     * Being public, this constructor can build instances whose caches are separate from the one
     * returned by getInstance.
     */
    public DnsCacheManager() {
        successCache = new SuccessDnsCache();
        errorCache = new ErrorDnsCache();
        diskCache = new DnsDiskLruCache();
    }

    private void flushDiskCache() {
        if (diskCache != null) {
            diskCache.saveDiskCache();
        }
    }

    /**
     * The outer check skips locking once the instance exists, and the inner check stops two
     * threads that both saw null from each building one.
     */
    public static DnsCacheManager getInstance() {
        if (instance == null) {
            synchronized (DnsCacheManager.class) {
                if (instance == null) {
                    instance = new DnsCacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * 保存主机名，响应fail的主机名列表
     *
     * @param host 主机名
     */
    public void addBadCache(String host) {
        if (errorCache != null) {
            errorCache.addBadHost(host);
        }
    }

    /**
     * 服务器不可用缓存
     */
    public void addServerError() {
        if (errorCache != null) {
            DnsLog.log(TAG, "HTTPDNS服务失败");
            errorCache.addServerError();
        }
    }

    /**
     * 清空所有缓存（成功缓存和解析出错记录）
     */
    public void clearAll() {
        if (successCache != null) {
            successCache.clear();
        }
        clearBadCache();
    }

    /**
     * 清空解析出错缓存记录
     */
    public void clearBadCache() {
        if (errorCache != null) {
            errorCache.clear();
        }
    }

    /**
     * 某个主机名的成功缓存
     *
     * @param host 主机名
     * @return 接口实现类
     */
    @Nullable
    public IDnsBean get(String host) {
        // The count is added on every call, even when the success cache misses, so preload
        // priority follows requests rather than hits.
        if (diskCache != null) {
            diskCache.addCache(host); // 增加磁盘记录
        }
        if (successCache != null) {
            DnsLog.log(TAG, "获取缓存，host：" + host);
            return successCache.getCache(host);
        }
        return null;
    }

    /**
     * 获取所有缓存
     */
    @Nullable
    public List<IDnsBean> getAllCache() {
        if (successCache != null) {
            return successCache.getAllCache();
        }
        return null;
    }


    /**
     * ttl() is compared with System.nanoTime(), so it acts as an absolute deadline in nanoseconds.
     * An entry expiring 4 s from now is left out and one expiring 6 s from now is kept. The result
     * is always a new list, empty when nothing qualifies.
     */
    public @NonNull List<IDnsBean> getAllValidCache() {
        List<IDnsBean> resultList = new ArrayList<>();
        if (successCache != null) {
            List<IDnsBean> cacheList = successCache.getAllCache();
            if (cacheList != null) {
                for (IDnsBean dns : cacheList) {
                    // 距离过期还有5秒以上的才算有效
                    if (dns.ttl() - 5_000_000_000L > System.nanoTime()) {
                        resultList.add(dns);
                    }
                }
            }
        }
        return resultList;
    }

    /**
     * 查询黑名单主机缓存
     *
     * @param host 主机名
     */
    @Nullable
    public BadHostCacheModel getBadHostCache(String host) {
        if (errorCache != null) {
            return errorCache.getBadHost(host);
        }
        return null;
    }

    /**
     * 获取磁盘预先缓存的host
     */
    public List<String> getDisHostCache() {
        if (diskCache != null) {
            return diskCache.getLocalHost();
        }
        // Returns an empty list rather than null when there is no disk cache, unlike getAllCache.
        return new ArrayList<>();
    }

    /**
     * 下发错误的记录数
     */
    public int getServerErrorCount() {
        if (errorCache != null) {
            return errorCache.serverErrorCount();
        }
        return 0;
    }

    /**
     * 删除某个主机的缓存
     */
    public void removeCache(String host) {
        if (successCache != null) {
            successCache.removeCache(host);
        }
    }

    /**
     * 更新缓存（服务器）
     */
    public void updateCache(List<IDnsBean> ipList) {
        DnsLog.log(TAG, "更新缓存,个数:" + (ipList == null ? 0 : ipList.size()));
        // The flush runs before the input is checked, so usage counts are saved even when the
        // server returned nothing usable.
        flushDiskCache();// 写入
        if (!ListUtils.isListValid(ipList)) {
            errorCache.addServerError();
            return;
        }
        // Because a valid response resets the counter, getServerErrorCount reports only the
        // failures since the last valid update.
        errorCache.clearServerError();
        for (IDnsBean dns : ipList) {
            if (dns == null || TextUtils.isEmpty(dns.host())) {
                continue;
            }
            // Trimming happens before the validity check, so the check and the stored bean both
            // see the trimmed list.
            ListUtils.trimStringList(dns.ip());
            if (ListUtils.isListValid(dns.ip())) {
                DnsLog.log(TAG, "增加缓存，host：" + dns.host());
                successCache.putCache(dns.host(), dns);
                // After a host resolves again, getBadHostCache returns null for it.
                errorCache.removeBadHost(dns.host());// 移出黑名单
            } else {
                DnsLog.log(TAG, "增加脏域名，host：" + dns.host());
                // Repeated unusable results for the same host raise the error count on its
                // existing record rather than creating a new one.
                errorCache.addBadHost(dns.host());
            }
        }
    }
}
