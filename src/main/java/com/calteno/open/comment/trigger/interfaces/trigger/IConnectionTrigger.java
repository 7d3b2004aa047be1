/*
 * Subscriber whose onTrigger receives one of two ConnectionState values, CONNECTED or
 * DISCONNECTED.
 */
package com.calteno.open.comment.trigger.interfaces.trigger;

/**
 * 说明：连接状态变化触发器
 */
public interface IConnectionTrigger extends IBaseTrigger<IConnectionTrigger.ConnectionState> {

    enum ConnectionState {
        CONNECTED,
        DISCONNECTED
    }

}
