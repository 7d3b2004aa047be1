/*
 * Delivers step readings to the single listener given at construction; both trigger and
 * notifyTrigger end in onSuccess.
 */
package com.alibaba.android.qgsport.step.strategy.trigger;

import com.alibaba.android.qgsport.callback.ApiListenenr;
import com.alibaba.android.qgsport.step.bean.SensorEventWrapper;

/**
 * 被动触发
 */

public class PassiveTrigger implements ITrigger {
    private ApiListenenr<SensorEventWrapper> mListener;

    public PassiveTrigger(ApiListenenr<SensorEventWrapper> listener) {
        this.mListener = listener;
    }

    @Override
    public void notifyTrigger(SensorEventWrapper obj) {
        // Null readings are dropped here, so the listener never sees null through trigger or
        // notifyTrigger.
        if (obj == null) {

            return;
        }
        onSuccess(obj);
    }

    public void onSuccess(SensorEventWrapper obj) {
        // With no listener, readings are silently discarded.
        if (mListener != null) {
            mListener.onSuccess(obj);
        }
    }

    @Override
    public void trigger(SensorEventWrapper sensorEventWrapper) {
        notifyTrigger(sensorEventWrapper);
    }
}
