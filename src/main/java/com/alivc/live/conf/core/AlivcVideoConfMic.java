package com.alivc.live.conf.core;

import com.alivc.live.conf.listener.AlivcVideoConfMicListener;

/**
 * MIC设备操作的回调及接口，目前是MIC. 如果将MIC采集功能作为单独的一个模块并入到RTC中，需要结构抽象成 @{@link AlivcVideoConf}的一个叶子节点
 *
 */
public interface AlivcVideoConfMic {

    /**
     * 开麦
     *
     * @return 执行结果，true成功
     */
    boolean openMic();

    /**
     * 关麦
     *
     * @return 执行结果，true成功
     */
    boolean closeMic();

    /**
     * 状态修改,关麦变开麦，开麦变关麦， false  --> true --> false
     *
     * @return 执行结果，mic的状态  true  打开   false  麦克风关闭
     */
    boolean changeMic(boolean micOpen);

    /**
     * 状态查询，mic的状态
     *
     * @return true 表示打开，false表示麦克风关闭
     */
    boolean isMicOpen();

    /**
     * 设置Mic状态接口
     *
     * @param listener 监听接口
     */
    void setVideoConfMicListener(AlivcVideoConfMicListener listener);
}
