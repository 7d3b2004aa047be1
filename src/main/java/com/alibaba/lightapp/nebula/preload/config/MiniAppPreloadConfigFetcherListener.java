package com.alibaba.lightapp.nebula.preload.config;

import androidx.annotation.NonNull;

/**
 * mini app preload config fetcher listener
 */
public interface MiniAppPreloadConfigFetcherListener {

    /**
     * 预取配置更新
     */
    void onConfigUpdated(@NonNull MiniAppPreloadConfig config);
}
