/*
 * A static facade that converts messages to and from wire models, forwarding every call to a proxy
 * installed through setProxy. Until a proxy is set, or after it is set to null, every conversion
 * returns null, so callers must handle a null result.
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

public class MessageConverter {

    private static MessageConverterProxy proxy;

    /**
     * Older overload without a products list; it forwards to the proxy's matching three-argument
     * method.
     */
    @Deprecated
    public static ContentModel buildContentModel(MessageContent mediaItem, Map<Long, String> mentionIdsMap, Message message) {
        return proxy != null ? proxy.buildContentModel(mediaItem, mentionIdsMap, message) : null;
    }

    public static ContentModel buildContentModel(MessageContent mediaItem, Map<Long, String> mentionIdsMap, List<OpenIdExObject> products, Message message) {
        return proxy != null ? proxy.buildContentModel(mediaItem, mentionIdsMap, products, message) : null;
    }

    public static SendMessageModel buildMessageModel(Message message, String conversationId) {
        return proxy != null ? proxy.buildMessageModel(message, conversationId) : null;
    }

    public static Message getMessageFromModel(MessageModel messageModel, long opTime, Conversation conversation) {
        return proxy != null ? proxy.getMessageFromModel(messageModel, opTime, conversation) : null;
    }

    public static Message parsePackBase64(String packBase64) {
        return proxy != null ? proxy.parsePackBase64(packBase64) : null;
    }

    /**
     * Replaces the converter for every later call across the process, since the field is static.
     */
    public static void setProxy(MessageConverterProxy proxy) {
        MessageConverter.proxy = proxy;
    }
}
