package com.calteno.open.imageknife.interfaces;

import android.view.View;

import com.bumptech.glide.load.DataSource;

/**
 * 图片加载结果监听。key 为请求的缓存 key（通常即图片地址）
 */
public interface ImageLoadListener {

    /**
     * @param resource   加载出的资源（Drawable / Bitmap 等）
     * @param target     展示的 View，可能为 null
     * @param key        请求 key
     * @param loadTime   加载耗时（毫秒），未统计时为 0
     * @param dataSource 数据来源（内存、磁盘、网络）
     */
    void onLoadReady(Object resource, View target, String key, long loadTime, DataSource dataSource);

    void onLoadFailed(int errorCode, String errorMessage, String key, View target);

    /**
     * @param progress 0 ~ 100
     */
    void onProgress(String key, int progress);

    void onCancel(String key);
}
