/*
 * Serves as the process-wide hub for conference push events. One lazily created instance owns an
 * event center. init constructs the push handlers once, and sendMessageEvent packs a code, data
 * and two parameters into a MessageEvent and posts it to listeners added through registerListener.
 * A listener is removed by passing the same object to unregisterListener.
 */
package com.alibaba.android.teleconf.sdk.observers;

import com.alibaba.android.dingtalkbase.event.EventCenterAPI;
import com.alibaba.android.dingtalkbase.event.EventCenterImpl;
import com.alibaba.android.teleconf.sdk.Handlers.VideoConfCommentPushHandler;
import com.alibaba.android.teleconf.sdk.Handlers.VideoConfListStatusChangeHandler;
import com.alibaba.android.teleconf.sdk.Handlers.VideoConfPushInviteHandler;
import com.alibaba.android.teleconf.sdk.Handlers.VideoConfPushMemberStatusHandler;
import com.alibaba.android.teleconf.sdk.Handlers.VideoConfPushReservedHandler;

/**
 * 会议推送消息处理中心
 */
public class ConfMessageCenter {
    private final EventCenterImpl eventCenter = new EventCenterImpl();
    private boolean initialized = false;
    /**
     * Double-checked locking: the volatile field makes a thread that sees a non-null instance also
     * see it fully constructed, and the lock stops two threads from each creating one.
     */
    private volatile static ConfMessageCenter instance;

    public static ConfMessageCenter getInstance() {
        if (instance == null) {
            synchronized (ConfMessageCenter.class) {
                if (instance == null) {
                    instance = new ConfMessageCenter();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化PushListener
     */
    public void init() {
        // The flag makes repeat calls return at once, so the handlers are built only on the first
        // call.
        if (initialized) {
            return;
        }
        initialized = true;

        // Each handler is given the event code it is built for, and no reference to it is kept
        // here; the comment handler below gets a string rather than one of the int codes.
        new VideoConfPushInviteHandler(CONF_PUSH_VIDEO_INVITE);
        new VideoConfPushReservedHandler(CONF_PUSH_VIDEO_RESERVED);
        new VideoConfPushMemberStatusHandler(CONF_PUSH_VIDEO_MEMBER_STATUS_CHANGED);
        new VideoConfListStatusChangeHandler(CONF_PUSH_VIDEO_LIST_STATUS_CHANGED);
        new VideoConfCommentPushHandler("biz/confComment");
    }

    /**
     * 注册监听
     */
    public void registerListener(EventCenterAPI.EventListener listener) {
        eventCenter.registerListener(listener);
    }

    /**
     * 发送广播事件
     *
     * @param what   事件标志
     * @param object 数据
     * @param param1 参数1
     * @param param2 参数2
     */
    public void sendMessageEvent(final int what, final Object object, final int param1, final String param2) {
        EventCenterAPI.MessageEvent event = new EventCenterAPI.MessageEvent();
        event.what = what;
        // A null object leaves event.data as MessageEvent initializes it.
        if (object != null) {
            event.data = object;
        }
        event.param1 = param1;
        event.param2 = param2;
        eventCenter.postEvent(event);
    }

    /**
     * 监听反注册
     */
    public void unregisterListener(EventCenterAPI.EventListener listener) {
        eventCenter.unregisterListener(listener);
    }

    /**
     * Values for an event's what; init hands the first four of these to the push handlers.
     */
    public static final int CONF_PUSH_VIDEO_INVITE = 3430;
    public static final int CONF_PUSH_VIDEO_MEMBER_STATUS_CHANGED = 3431;
    public static final int CONF_PUSH_VIDEO_LIST_STATUS_CHANGED = 3432;
    public static final int CONF_PUSH_VIDEO_RESERVED = 3433;
    public static final int CONF_PUSH_VIDEO_COMMENT_ARRIVED = 3001;
}
