/*
 * Declares a two-level registry of resource fetchers, addressed first by namespace and then by
 * operation id. Callers register a fetcher, read resources through it by key, check that it
 * exists, and attach or detach listeners that are told when its resources reload; clear empties
 * the whole registry.
 */
package com.alibaba.android.agua.resourcefetch;

import com.alibaba.android.agua.resourcefetch.fetcher.IResourceFetcher;

public interface IResourceFetchService {
    void clear();
    /**
     * 获取指定namespace下的资源
     */
    <T, F> T getResource(String namespace, String opId, F key);
    /**
     * 判断是否注册了某op下资源的Fetcher
     */
    boolean hasResourceFetcherRegistered(String namespace, String opId);

    /**
     * 注册资源更新监听器
     * @param namespace
     * @param opId 指定operation下的资源发生更新
     */
    void registerOnResourceReadyListener(String namespace, String opId, OnResourceReadyListener listener);
    /**
     * 注册资源的处理者
     */
    <T extends IResourceFetcher> void registerResourceFetcher(String namespace, String opId, T fetcher);
    /**
     * 解注册资源更新监听器
     * @param namespace
     * @param opId 指定operation下的资源发生更新
     */
    void unRegisterOnResourceReadyListener(String namespace, String opId, OnResourceReadyListener listener);
    /**
     * 解注册资源fetcher
     */
    void unRegisterResourceFetcher(String namespace, String opId);
}
