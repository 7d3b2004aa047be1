package com.alivc.live.conf.core;

import androidx.annotation.NonNull;

import com.alivc.live.conf.data.AlivcPublishConfig;
import com.alivc.live.conf.listener.AlivcVideoConfPublishListener;

/**
 * 基础能力: 用来快速进行实时音频数据采集和视频数据采集并且发布到RTC通道中， 方便，快速使用
 *
 */
public interface AlivcVideoConfPublisher {

    /**
     * 采集数据推送到RTC远端
     *
     * @param config 推流参数
     */
    void publish(@NonNull AlivcPublishConfig config);

    /**
     * 结束当前推流
     */
    void unPublish();

    /**
     * 当前推流信息
     *
     * @return 推流信息
     */
    AlivcPublishConfig getPublishConfig();

    /**
     * 设置推送事件
     *
     * @param listener 监听接口
     */
    void setVideoConfPublishListener(AlivcVideoConfPublishListener listener);
}
