/*
 * Singleton event hub for organization-related pushes. Callers register listeners, and
 * sendMessageEvent wraps a push code such as ORG_CHANGE_PUSH with its payload into a MessageEvent
 * that is posted to a private EventCenterImpl. init constructs a CommonHandler on the "biz/common"
 * root. That handler decodes incoming guide notices and calls sendMessageEvent on the instance
 * returned by getInstance. The codes 1001 to 1009 go in the event's what field, so one listener
 * can tell the kinds of change apart.
 */
package com.alibaba.aether.event;

import com.alibaba.aether.push.CommonHandler;
import com.alibaba.android.dingtalkbase.event.EventCenterAPI;
import com.alibaba.android.dingtalkbase.event.EventCenterImpl;

/**
 * OrgMessageCenter includes all actions about corp.
 */
public class OrgMessageCenter {

    /**
     * OA审批状态变化消息推送
     */
    public static final int OA_CHANGE_PUSH = 1002;
    /**
     * 组织信息发生变化
     */
    public static final int ORG_CHANGE_PUSH = 1001;
    /**
     * 新手引导消息推送
     */
    public static final int GUIDE_CHANGE_PUSH = 1003;
    //配置化信息改变推送 公共服务器渠道（配置为0的时候启动页仍然展示，但是不能创建组织）
    public static final int CFEATURE_CHANGE_PUSH = 1004;
    /**
     * 福利活动配置信息改变推送
     */
    public static final int PROMOTION_CHANGE_PUSH = 1005;
    /**
     * 组织认证状态改变推送
     */
    public static final int AUTH_STATUS_CHANGE_PUSH = 1006;

    /**
     * 推荐内容等配置发生变化
     */
    public static final int RECOMMEND_CHANGE_PUSH = 1007;


    /**
     * 认证组织数信息更新推送
     */
    public static final int ORG_AUTH_NUMBER_CHANGE_PUSH = 1008;




    /**
     * 组织认证证书发生更改
     */
    public static final int ORG_PARTY_CERTIFY_STATUS = 1009;


    /**
     * Events reach only the listeners registered on this same object, which is why callers go
     * through getInstance.
     */
    private EventCenterImpl eventCenter = new EventCenterImpl();
    private static OrgMessageCenter instance;

    /**
     * 获取组织架构事件处理中心的实例.
     *
     * @return 组织架构事件处理中心的实例.
     */
    public static synchronized OrgMessageCenter getInstance() {
        if (instance == null) {
            instance = new OrgMessageCenter();
        }
        return instance;
    }

    /**
     * 事件通知中心初始化.
     */
    public void init() {
        // Only constructs the handler for that root; no reference to it is kept here.
        new CommonHandler("biz/common");
    }

    /**
     * 向事件通知中心注册一个事件监听.
     *
     * @param listener 事件监听.
     */
    public void registerListener(EventCenterAPI.EventListener listener) {
        eventCenter.registerListener(listener);
    }

    /**
     * Builds a fresh event on every call. what carries the push code, and param1 and param2 are
     * extra values. For example, CommonHandler passes the batch push type as param1 and null as
     * param2.
     */
    public void sendMessageEvent(int what, Object data, int param1, String param2) {
        EventCenterAPI.MessageEvent event = new EventCenterAPI.MessageEvent();
        event.what = what;
        // A null data is not assigned, so event.data keeps the value a new MessageEvent starts
        // with.
        if (data != null) {
            event.data = data;
        }
        event.param1 = param1;
        event.param2 = param2;

        eventCenter.postEvent(event);
    }

    public void unregisterListener(EventCenterAPI.EventListener listener) {
        eventCenter.unregisterListener(listener);
    }
}
