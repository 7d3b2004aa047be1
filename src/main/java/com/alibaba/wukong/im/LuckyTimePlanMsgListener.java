package com.alibaba.wukong.im;

import java.util.List;

/**
 * Told about "lucky time" plan messages (content type 906) pushed by the server, and when one of
 * them is removed.
 */
public interface LuckyTimePlanMsgListener {

    void receiver(List<Message> messages);

    void remove(Message message);
}
