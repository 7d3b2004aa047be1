package com.alivc.live.conf.core;

import androidx.annotation.NonNull;

import com.alivc.live.conf.constants.AlivcVideoConfLogLevel;
import com.alivc.live.conf.listener.AlivcVideoConfErrorListener;
import com.alivc.live.conf.listener.AlivcVideoConfExpListener;
import com.alivc.live.conf.listener.AlivcVideoConfNetworkListener;

/**
 * 和当前的SDK级别的属性配置相关,当日志开启时，可以配置日志级别，和必要的时候进行注册日志回调
 * 错误，日志动态设置接口
 *
 */
public interface AlivcVideoConfSdk {

    /**
     * 获取当前SDK使用版本
     * @return RTCSDK版本
     */
    String getSDKVersion();

    /**
     * 日志级别设置
     *
     * @param logLevel 日志级别
     */
    void setLogLevel(@NonNull AlivcVideoConfLogLevel logLevel);

    /**
     * 错误信息回调事件，出现异常时的错误信息提示
     * @param errorListener  错误监听
     */
    void setVideoConfErrorListener(AlivcVideoConfErrorListener errorListener);

    /**
     * 网络状态变化监听
     * @param listener 网络事件监听
     */
    void setVideoConfNetworkListener(AlivcVideoConfNetworkListener listener);

    /**
     * 接收Video的实验事件
     * @param listener 实验事件监听
     */
    void setAlivcVideoConfExpListener(AlivcVideoConfExpListener listener);
}
