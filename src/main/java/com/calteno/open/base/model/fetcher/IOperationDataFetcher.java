package com.calteno.open.base.model.fetcher;

import java.util.concurrent.TimeUnit;

/**
 * 运营设置数据获取器接口
 * 定义了获取运营数据的标准能力，支持同步、异步和阻塞等待三种模式
 */
public interface IOperationDataFetcher {

    /**
     * 异步获取运营数据（非阻塞方式）
     *
     * @param callback 获取结果回调，包含获取到的运营数据和状态信息
     */
    void fetchAsync(FetchCallback callback);

    /**
     * 带超时的异步获取
     *
     * @param timeout 超时时间
     * @param timeUnit 超时时间单位
     * @param callback 获取结果回调
     * @param forceRefresh 是否强制刷新（跳过缓存）
     */
    void fetchAsync(long timeout, TimeUnit timeUnit, FetchCallback callback, boolean forceRefresh);

    /**
     * 立即返回模式
     *
     * @param callback 结果回调
     */
    void fetchNow(FetchCallback callback);

    /**
     * 阻塞等待模式（不推荐在主线程使用）
     *
     * @param timeout 超时时间
     * @param timeUnit 超时时间单位
     * @param forceRefresh 是否强制刷新（跳过缓存）
     * @return 运营数据获取结果
     */
    OperationDataFetchResult fetchWithWait(long timeout, TimeUnit timeUnit, boolean forceRefresh);

    /**
     * 获取回调接口
     */
    interface FetchCallback {
        /**
         * 获取成功回调
         *
         * @param result 包含运营数据和状态信息的结果对象
         */
        void onSuccess(OperationDataFetchResult result);

        /**
         * 获取失败回调
         *
         * @param errorMessage 错误信息
         */
        void onError(String errorMessage);
    }
}
