/*
 * Singleton event hub for IM pushes, built like OrgMessageCenter. Listeners register with a
 * private EventCenterImpl, and sendMessageEvent wraps a push code such as FRIEND_DELETE_PUSH or
 * MAIL_INFO_PUSH, with its data and two parameters, into a MessageEvent posted there. Because the
 * constructor is private, getInstance is the only way to obtain it.
 */
package com.alibaba.aether.push;

import com.alibaba.android.dingtalkbase.event.EventCenterAPI;
import com.alibaba.android.dingtalkbase.event.EventCenterImpl;

/**
 * IM发来的推送消息
 */
public class IMPush {

    /**
     * These values repeat OrgMessageCenter's 1001 and 1002, but they are posted on this class's
     * own event center instance.
     */
    public static final int FRIEND_DELETE_PUSH = 1001;
    public static final int MAIL_INFO_PUSH = 1002;

    private EventCenterImpl eventCenter = new EventCenterImpl();
    private static IMPush instance;

    private IMPush() {}

    /**
     * 获取IM推送事件中心的实例.
     *
     * @return IM推送事件中心的实例.
     */
    public static synchronized IMPush getInstance() {
        if (instance == null) {
            instance = new IMPush();
        }
        return instance;
    }

    /**
     * 向事件中心注册一个监听.
     *
     * @param listener 事件监听.
     */
    public void registerListener(EventCenterAPI.EventListener listener) {
        eventCenter.registerListener(listener);
    }

    /**
     * Null data is left unassigned on the new event; param1 and param2 are copied as given.
     */
    public void sendMessageEvent(int what, Object data, int param1, String param2) {
        EventCenterAPI.MessageEvent event = new EventCenterAPI.MessageEvent();
        event.what = what;
        if (data != null) {
            event.data = data;
        }
        event.param1 = param1;
        event.param2 = param2;

        eventCenter.postEvent(event);
    }

    /**
     * 向事件通知中心解注册一个监听.
     *
     * @param listener 事件的监听.
     */
    public void unregisterListener(EventCenterAPI.EventListener listener) {
        eventCenter.unregisterListener(listener);
    }

    /**
     * 推送事件通知中心的初始化.
     */
    public void init() {

    }

}
