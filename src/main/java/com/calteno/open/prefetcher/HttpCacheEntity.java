/*
 * Holds one prefetched resource: its uri, body bytes, request and response headers, timing, and
 * flags for memory or disk caching, refresh on the next start and reload. Identity is the uri
 * alone, so entities with equal uris are equal in maps and sets whatever their content. valid
 * tells whether an entity has a usable body, and clearResponse drops the body and response headers
 * while keeping the rest.
 */
package com.calteno.open.prefetcher;

import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 资源缓存
 */
public class HttpCacheEntity {

    private final String uri;
    private byte[] response; // 数据
    private long startTime, endTime;
    private boolean bootRefresh; // 是否需要在下次运行时刷新
    /**
     * Atomic, so the reload flag can be set and read from different threads without locking; the
     * other fields have no such guard.
     */
    private final AtomicBoolean reloaded;

    private Map<String, String> requestHeaders;
    private Map<String, String> responseHeaders;
    /**
     * CacheType here is the nested int constant holder below, not the CacheType enum of this
     * package, so the default is DISK (1).
     */
    private int cacheType = CacheType.DISK;

    public HttpCacheEntity(String uri) {
        this.uri = uri;
        reloaded = new AtomicBoolean();
    }

    public static boolean valid(HttpCacheEntity entity) {
        // A body of zero bytes counts as invalid, just like a missing one.
        return entity != null && entity.response != null && entity.response.length > 0;
    }

    public String getUri() {
        return uri;
    }

    public byte[] getResponse() {
        return response;
    }

    public void setResponse(byte[] response) {
        this.response = response;
    }

    public void clearResponse() {
        // Request headers, cache type, times and flags are kept.
        response = null;
        responseHeaders = null;
    }

    public String getResponseHeader(String key) {
        // Looks up the lowercased key, so it only finds headers whose map keys were stored in
        // lower case; for example, "Content-Type" is looked up as "content-type". A missing map or
        // header yields "" rather than null.
        return responseHeaders != null ?
                responseHeaders.get(key.toLowerCase()) != null ? responseHeaders.get(key.toLowerCase()) : "" : "";
    }

    public Map<String, String> getResponseHeaders() {
        return this.responseHeaders;
    }

    public void setResponseHeaders(Map<String, String> responseHeaders) {
        this.responseHeaders = responseHeaders;
    }

    public Map<String, String> getRequestHeaders() {
        return this.requestHeaders;
    }

    public void setRequestHeaders(Map<String, String> requestHeaders) {
        this.requestHeaders = requestHeaders;
    }

    public int getCacheType() {
        return cacheType;
    }

    public void setCacheType(int cacheType) {
        this.cacheType = cacheType;
    }

    // 读取是否是 MEMORY 级别的缓存
    public boolean isCacheMemory() {
        return this.cacheType == CacheType.MEMORY;
    }

    public void setBootRefresh(boolean bootRefresh) {
        this.bootRefresh = bootRefresh;
    }

    public boolean isBootRefresh() {
        return bootRefresh;
    }

    public boolean isReloaded() {
        return reloaded.get();
    }

    public void doReload() {
        reloaded.set(true);
    }

    public void undoReload() {
        reloaded.set(false);
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface CacheType {
        int MEMORY = 0; // 数据缓存到内存中
        int DISK = 1; // 数据缓存到磁盘中
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        HttpCacheEntity that = (HttpCacheEntity) o;
        // Only the uri is compared, which matches hashCode; TextUtils.equals treats two null uris
        // as equal.
        return TextUtils.equals(uri, that.uri);
    }

    @Override
    public int hashCode() {
        return uri == null ? 0 : uri.hashCode();
    }

    @Override
    public String toString() {
        return "HttpCacheEntity{" +
                "mUri='" + uri + '\'' +
                ", mResponse=" + (response == null ? "null" : response.length) +
                ", mResponseHeaders=" + (responseHeaders != null ? responseHeaders.size() : "null") +
                ", mCacheType=" + cacheType +
                ", mBootRefresh=" + bootRefresh +
                '}';
    }
}
