/*
 * Names two cache modes, NO_CACHE and WEB_CACHE, each paired with a string code.
 */
package com.alibaba.lightapp.runtime.httpcache;

public enum CacheType {
    NO_CACHE("0"), WEB_CACHE("1");

    public String cacheType;

    private CacheType(String cacheType){
        this.cacheType = cacheType;
    }
}
