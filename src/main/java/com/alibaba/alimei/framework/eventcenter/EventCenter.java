/*
 * Declares how listeners are registered under action names and unregistered, how event messages
 * (full or with only action, account and status) are posted, and how many listeners are
 * registered.
 */
package com.alibaba.alimei.framework.eventcenter;

/**
 * 事件中心接口
 *
 */
public interface EventCenter {

    void registerEventListener(EventListener listener, String... actions);

    void unregisterEventListener(EventListener listener);

    void postEventMessage(EventMessage event);

    void postEmptyEventMessage(String action, String accountName, int status);

    /**
     * 获取EventListener数量
     * @return 数量
     */
    int getEventListenerSize();
}
