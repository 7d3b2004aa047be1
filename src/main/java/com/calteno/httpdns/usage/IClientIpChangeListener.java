package com.calteno.httpdns.usage;

/**
 * 设备ip变化监听器
 */
public interface IClientIpChangeListener {

    /**
     * 设备ip变化回调
     */
    void onClientIpChange(String newClientIp);
}
