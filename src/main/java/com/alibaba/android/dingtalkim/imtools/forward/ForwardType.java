/*
 * Maps a message in a conversation to a forwarding type; NORMAL is the one type and is returned
 * for every input.
 */
package com.alibaba.android.dingtalkim.imtools.forward;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

/**
 * 消息转发类型转换
 *
 */
public enum ForwardType {
    NORMAL;

    public static ForwardType transformation(Message message, Conversation conversation) {
        return NORMAL;
    }
}
