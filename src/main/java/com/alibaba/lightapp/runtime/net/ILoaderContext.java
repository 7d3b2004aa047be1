package com.alibaba.lightapp.runtime.net;

/**
 * What resource loaders need from the net stack that started them (HydroNetStack).
 */
public interface ILoaderContext {

    void finish(ResourceLoader loader);

    HydroCache getCache();

    HydroCache getPersistCache();

    void report(String url, long length);

    void requestEnd(String url);

    void requestStart(String url);
}
