package com.alivc.live.conf.listener;

/**
 * 视频会议体验监听接口。
 */
public interface AlivcVideoConfExpListener {

    /**
     * 连接丢失。
     */
    void onConnectionLost();

    /**
     * 连接已恢复。
     */
    void onConnectionRecovery();

    /**
     * 设备性能低。
     */
    void onPerformanceLow();

    /**
     * 设备性能恢复。
     */
    void onPerformanceRecovery();

    /**
     * 尝试重新连接。
     */
    void onTryToReconnect();
}
