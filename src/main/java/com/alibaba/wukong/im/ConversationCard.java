package com.alibaba.wukong.im;

import java.io.Serializable;

/**
 * 会话卡片
 *
 */
public interface ConversationCard extends Serializable {
    /**
     * When this is false, getConversation() returns null, so check it first.
     */
    boolean isMember();

    /**
     * @return null if is not member.
     */
    Conversation getConversation();

    long getOwnerId();

    /**
     * 获取群过期时间
     */
    String getExpirationDateLabel();
}
