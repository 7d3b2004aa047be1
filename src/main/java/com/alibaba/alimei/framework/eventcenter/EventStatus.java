/*
 * Integer codes for an event's lifecycle stage, stored in EventMessage.status.
 */
package com.alibaba.alimei.framework.eventcenter;

public final class EventStatus {

    /**
     * Private so the class only serves as a holder of constants.
     */
    private EventStatus() {
    }

    /**
     * 开始时触发的事件
     */
    public static final int StatusStart = 0;
    /**
     * 完成时触发的事件
     */
    public static final int StatusFinished = 1;
    /**
     * 失败时触发的事件
     */
    public static final int StatusFailure = 2;

    public static final int StatusProgress = 3;
}
