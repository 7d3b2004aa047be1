package com.alibaba.android.dingtalkbase.push;

/**
 * 心跳保活服务
 */
public interface HeartBeatService {

    /**
     * 启动订阅主题保活
     * @param topic 主题topic
     * @param heartBeatInterval 心跳频率
     */
    void startKeepAlive(final String topic, final long heartBeatInterval);

    /**
     * 停止订阅主题保活
     * @param topic 主题topic
     */
    void stopKeepAlive(final String topic);
}
