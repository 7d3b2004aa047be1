/*
 * Contract for a system health step source: setup, support and permission checks, a permission
 * request, current-step reads and named app events, on top of the inherited history-step read;
 * HonorStepSource is one implementation.
 */
package com.alibaba.android.qgsport.step.strategy.sources.honor;

import com.alibaba.android.qgsport.callback.ApiListenenr;
import com.alibaba.android.qgsport.step.bean.SensorEventWrapper;
import com.alibaba.android.qgsport.step.strategy.sources.HistorySportStep;
import com.alibaba.android.qgsport.step.strategy.sources.IStepSources;

/**
 * 步数来源 - 系统健康步数
 *
 */
public interface ISystemStepSource extends HistorySportStep.IReadHistoryStep {

    /**
     * 获取当前步数
     *
     * @param listenenr callback
     */
    void getCurrentStep(ApiListenenr<SensorEventWrapper> listenenr);

    /**
     * 权限
     *
     * @param sdkStatusCallback callback
     */
    void hasPermission(IStepSources.sdkStatusCallback sdkStatusCallback);

    /**
     * 初始化
     */
    void init();

    /**
     * 是否支持
     */
    boolean isSupport();

    /**
     * 事件处理
     *
     * @param event 事件名
     */
    void onEventHappen(String event);

    void requestPermission();
}
