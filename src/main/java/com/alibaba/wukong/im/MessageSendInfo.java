package com.alibaba.wukong.im;

import java.util.Map;

/**
 * Extra attributes set on a message before it is sent: tag, extension, push look, priority and,
 * when not null, a different message type.
 */
public class MessageSendInfo {

    public long tag;
    public Map<String, String> extension;
    public XPNInfo xpnInfo;
    public int priority;
    public Message.MessageType messageType;
}
