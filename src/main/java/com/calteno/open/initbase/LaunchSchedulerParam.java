/*
 * Holds one flag, false by default. The camelCase and underscore accessor pairs read and write the
 * same field, so setting it through either name changes the value both getters return.
 */
package com.calteno.open.initbase;

/**
 * 描述启动调度器的参数
 */
public class LaunchSchedulerParam {

    private boolean idleAfterFirstActivity = false;

    public boolean isIdleAfterFirstActivity() {
        return idleAfterFirstActivity;
    }

    public boolean isIdle_after_first_activity() {
        return idleAfterFirstActivity;
    }

    /**
     * 设置是否在首个Activity创建完成后依赖空闲队列生成{@link ConsDef#STAGE_MAIN_IDLE}
     */
    public void setIdleAfterFirstActivity(boolean idleAfterFirstActivity) {
        this.idleAfterFirstActivity = idleAfterFirstActivity;
    }

    public void setIdle_after_first_activity(boolean idle_after_first_activity) {
        this.idleAfterFirstActivity = idle_after_first_activity;
    }
}
