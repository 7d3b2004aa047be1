package com.alibaba.android.uc.business.ugc.ai.service.http;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 消息结构
 */
public class AiEditMessageData {

    /**
     * All fields are final and set only in the constructor, so an instance never changes after
     * creation.
     */
    private static transient IpChange $ipChange;

    /**
     * 消息数据类型枚举
     */
    public enum MessageDataType {
        /**
         * Markdown 文本类型
         */
        MARKDOWN,

        /**
         * JSON 字符串类型
         */
        JSON_STR
    }

    /**
     * 消息数据类型
     */
    private final MessageDataType type;

    /**
     * 消息内容
     * 如果是 MARKDOWN 类型，存储 Markdown 源文本
     * 如果是 JSON_STR 类型，存储 JSON 字符串
     */
    private final String content;

    /**
     * 消息 ID
     */
    private final String id;

    /**
     * 会话 ID
     */
    private final String conversationId;

    /**
     * 构造函数
     *
     * @param type           消息数据类型
     * @param content        消息内容（Markdown 源文本或 JSON 字符串）
     * @param id             消息 ID
     * @param conversationId 会话 ID
     */
    public AiEditMessageData(MessageDataType type, String content, String id, String conversationId) {
        // No argument is checked, so any of them may be null. The type tells the reader how to
        // treat content: MARKDOWN holds source text, and JSON_STR holds a string that the caller
        // still has to parse.
        this.type = type;
        this.content = content;
        this.id = id;
        this.conversationId = conversationId;
    }

    // Getter 方法
    public String getContent() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"93986")) {
            return (String) ipChange.ipc$dispatch("93986",new Object[]{this});
        }
        return content;
    }

    public String getConversationId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"93987")) {
            return (String) ipChange.ipc$dispatch("93987",new Object[]{this});
        }
        return conversationId;
    }

    public String getId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"93988")) {
            return (String) ipChange.ipc$dispatch("93988",new Object[]{this});
        }
        return id;
    }

    /**
     * This can be null if the constructor was given a null type.
     */
    public MessageDataType getType() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"93989")) {
            return (MessageDataType) ipChange.ipc$dispatch("93989",new Object[]{this});
        }
        return type;
    }
}
