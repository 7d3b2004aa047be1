/*
 * Single-method callback that takes an EventMessage; implementations are what EventCenter
 * registers and unregisters.
 */
package com.alibaba.alimei.framework.eventcenter;

/**
 * 监听事件
 */
public interface EventListener {

    void onEvent(EventMessage event);

}
