/*
 * Exposes one shared TriggerPoint whose trigger() calls notifyEventChanged and which identifies
 * itself with the source "stepTrigger".
 */
package com.alibaba.android.qgsport.step.strategy.sources.alipay;

import com.alibaba.health.pedometer.core.trigger.TriggerPoint;

/**
 * 触发数据源进行一次数据获取
 */
public class StepTrigger extends TriggerPoint {

    public static StepTrigger get() {
        return SingletonHandler.INSTANCE;
    }

    public void trigger(){
        notifyEventChanged();
    }

    @Override
    public String getPointSource() {
        return "stepTrigger";
    }

    /**
     * The holder class delays creating the instance until get() is first called, and class
     * initialization makes that creation thread-safe.
     */
    private static class SingletonHandler {
        private static final StepTrigger INSTANCE = new StepTrigger();
    }
}
