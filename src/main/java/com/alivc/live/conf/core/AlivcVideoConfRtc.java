package com.alivc.live.conf.core;

import com.alivc.live.conf.listener.AlivcVideoConfRtcSampleListener;
import com.alivc.live.conf.listener.AlivcVideoConfRtcStatsListener;

/**
 * 处理回调到客户端的事件信息
 *
 */
public interface AlivcVideoConfRtc {

    /**
     * 设置状态监听，接收RTC运行中的状态信息统计
     *
     * @param listener 状态监听实例对象
     */
    void setVideoConfRtcStatsListener(AlivcVideoConfRtcStatsListener listener);

    /**
     * 设置样本监听，接收RTC运行中的数据样本统计
     *
     * @param listener 数据样本监听类
     */
    void setVideoConfRtcSampleListener(AlivcVideoConfRtcSampleListener listener);

}
