/*
 * Declares the two entry points through which step readings are pushed out to listeners.
 */
package com.alibaba.android.qgsport.step.strategy.trigger;

import com.alibaba.android.qgsport.step.bean.SensorEventWrapper;

/**
 * 对外发送事件
 */
public interface ITrigger {

    void notifyTrigger(SensorEventWrapper obj);

    /**
     * 触发事件
     */
    void trigger(SensorEventWrapper sensorEventWrapper);

}
