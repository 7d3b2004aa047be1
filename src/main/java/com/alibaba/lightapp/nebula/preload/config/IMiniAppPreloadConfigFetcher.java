package com.alibaba.lightapp.nebula.preload.config;

/**
 * mini app preload config
 */
public interface IMiniAppPreloadConfigFetcher {

    /**
     * 初始化
     */
    void init(MiniAppPreloadConfigFetcherListener l);
}
