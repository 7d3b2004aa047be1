package com.alibaba.android.agua.resourcefetch.fetcher;

import com.alibaba.android.agua.export.base.AguaInfo;
import com.alibaba.android.agua.resourcefetch.OnResourceReadyListener;

/**
 * F is the lookup key type and R the resource type. updateResource rebuilds the resources and then
 * notifies the registered listeners.
 */
public interface IResourceFetcher<F, R> {
    /**
     * 根据key获取val
     * @param key
     * @return
     */
    R getResource(F key);

    /**
     * 注册资源就绪监听器，当该Fetcher所管理的资源重新加载后回调
     * @param listener
     */
    void registerOnResourceReadyListener(OnResourceReadyListener listener);

    /**
     * 解注册资源就绪监听器
     * @param listener
     */
    void unRegisterOnResourceReadyListener(OnResourceReadyListener listener);

    /**
     * 更新资源
     * @param info
     */
    void updateResource(AguaInfo info, boolean fromCache);
    /**
     * 清空资源
     */
    void clear();
}
