/*
 * Looks up one conversation by its conversation id string.
 */
package com.alibaba.wukong.im.interfaces;

import com.alibaba.wukong.im.Conversation;

public interface IConversationProvider {
    Conversation queryByCid(String cid);
}
