/*
 * Records one step of a push message's life: the tunnel it came through, its status, message and
 * batch ids, title, message type, action and extra arguments. Fastjson writes each field under its
 * JSONField name. eventId returns PUSH's code 1007. The public constants hold the values used for
 * status, tunnel and msg_type, and key names for content type and content id.
 */
package com.alibaba.android.dingtalkbase.statistics.port.common;

import com.alibaba.android.dingtalkbase.statistics.port.IEvent;
import com.alibaba.fastjson.annotation.JSONField;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class PushEvent implements IEvent {
    private static transient IpChange $ipChange;

    public static final int STATUS_RECEIVE = 1; // 收到推送消息
    public static final int STATUS_SHOW = 2;      // 推送消息展示
    public static final int STATUS_CLICK = 3;    // 点击推送消息

    public static final String TUNNEL_LWP = "lwp";
    public static final String TUNNEL_XPN = "xpn";

    public static final String MSG_TYPE_PUSH = "push";
    public static final String MSG_TYPE_GLOBAL = "global";

    public static final String EXTRA_CONTENT_TYPE = "content_type";
    public static final String EXTRA_CONTENT_ID = "content_id";

    @JSONField(name = "tunnel")
    public String tunnel; // 通道：xpn lwp...
    @JSONField(name = "status")
    public int status;  //状态：1 收到 2展示 3 点击
    @JSONField(name = "msg_id")
    public String messageId;
    @JSONField(name = "batch_id")
    public String batchId;
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "msg_type")
    public String messageType;
    @JSONField(name = "action")
    public String action;
    /**
     * Typed as Object like ClickEvent.extraArgs, so whatever value is stored is serialized under
     * exargs.
     */
    @JSONField(name = "exargs")
    public Object extraArgs;

    @Override
    public int eventId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48683")) {
            return ((Integer) ipChange.ipc$dispatch("48683", new Object[]{this})).intValue();
        }
        return EventType.PUSH.code;
    }
}
