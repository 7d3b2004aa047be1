package com.alibaba.wukong.im;

import com.alibaba.wukong.Callback;

/**
 * 消息发送人昵称 appender，用于在发送消息时提供发送人的名称。
 *
 */
public interface SendNameAppender {
    /**
     *
     * 获取发送名称
     *
     * @param conv 会话
     * @param callback 发送的名称
     */
    void getSendName(Conversation conv, Callback<String> callback);
}
