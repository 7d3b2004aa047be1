/*
 * Holds the topic names for incoming pushes and, when constructed, creates one instance of each of
 * the eleven push handlers. Each handler passes its topic and model class to the
 * ReceiverMessageHandler constructor, so these constants link a topic string to the code that
 * processes it.
 */
package com.alibaba.wukong.im.push;

import com.alibaba.wukong.im.push.handler.ConversationInfoHandler;
import com.alibaba.wukong.im.push.handler.ConversationPrivateHandler;
import com.alibaba.wukong.im.push.handler.DevStatusHandler;
import com.alibaba.wukong.im.push.handler.MessageHandler;
import com.alibaba.wukong.im.push.handler.MessageInfoHandler;
import com.alibaba.wukong.im.push.handler.MessagePrivateTagHandler;
import com.alibaba.wukong.im.push.handler.MessageReceiverStatusHandler;
import com.alibaba.wukong.im.push.handler.MessageSenderStatusHandler;
import com.alibaba.wukong.im.push.handler.ReconnectHandler;
import com.alibaba.wukong.im.push.handler.TranslateHandler;
import com.alibaba.wukong.im.push.handler.TypingHandler;

public class IMPush {
    /**
     * These are the topic strings; for example ConversationInfoHandler gives CONVERSATION_EX_TOPIC
     * and DevStatusHandler gives DEV_STATUS_TOPIC to their superclass constructor.
     */
    public static final String MESSAGE_TOPIC = "msg_push";
    public static final String RECONNECT_TOPIC = "reconn";
    public static final String MESSAGE_READ_STATUS_TOPIC = "readstatus";
    public static final String MESSAGE_STATUS_TOPIC = "status";
    public static final String MESSAGE_TAG_TOPIC = "msgTag";
    public static final String CONVERSATION_PRIVATE_TOPIC = "conp";
    public static final String CONVERSATION_EX_TOPIC = "convex";
    public static final String MESSAGE_INFO_TOPIC = "msgInfo";
    public static final String DEV_STATUS_TOPIC = "devSts";
    public static final String TYPING = "typing";
    public static final String TRANSLATE_TOPIC = "translate";

    /**
     * The handler instances are not kept, so any effect of creating them comes from their
     * superclass constructor. Each call builds a fresh set.
     */
    public IMPush() {
        new MessageHandler();
        new MessageSenderStatusHandler();
        new ReconnectHandler();
        new ConversationInfoHandler();
        new MessagePrivateTagHandler();
        new MessageReceiverStatusHandler();
        new ConversationPrivateHandler();
        new MessageInfoHandler();
        new DevStatusHandler();
        new TypingHandler();
        new TranslateHandler();
    }
}
