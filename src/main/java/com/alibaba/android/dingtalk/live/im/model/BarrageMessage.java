package com.alibaba.android.dingtalk.live.im.model;

/** One line of a live's chat: a conversation message, or a local note (messageId 0). */
public class BarrageMessage {
    public long messageId;
    public String cid;
    public long senderId;
    public String liveContent;
    public long timestamp;
}
