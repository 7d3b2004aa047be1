/*
 * Conversion contract that MessageConverter forwards to. It builds content and send models from a
 * message, rebuilds a Message from a received model together with its op time and conversation,
 * and parses a message from a packed Base64 string.
 */
package com.alibaba.wukong.im.message;

import com.alibaba.wukong.idl.im.models.ContentModel;
import com.alibaba.wukong.idl.im.models.MessageModel;
import com.alibaba.wukong.idl.im.models.SendMessageModel;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.OpenIdExObject;

import java.util.List;
import java.util.Map;

public interface MessageConverterProxy {
    /**
     * Reached through MessageConverter's deprecated overload; the next method adds the products
     * list.
     */
    ContentModel buildContentModel(MessageContent mediaItem, Map<Long, String> mentionIdsMap, Message message);

    ContentModel buildContentModel(MessageContent mediaItem, Map<Long, String> mentionIdsMap, List<OpenIdExObject> products, Message message);

    SendMessageModel buildMessageModel(Message message, String conversationId);

    Message getMessageFromModel(MessageModel messageModel, long opTime, Conversation conversation);

    Message parsePackBase64(String packBase64);
}
