package com.calteno.httpdns.usage;

import androidx.annotation.MainThread;

/**
 * 解析结束监听器
 */
public interface IDnsStateListener {

    /**
     * 解析更新回调，主线程
     */
    @MainThread
    void onDnsUpdate();
}
