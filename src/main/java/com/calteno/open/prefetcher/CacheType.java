/*
 * Cache modes, each paired with a string code, "0" or "1".
 */
package com.calteno.open.prefetcher;

public enum CacheType {
    NO_CACHE("0"), WEB_CACHE("1");

    public String cacheType;

    CacheType(String cacheType) {
        this.cacheType = cacheType;
    }
}
