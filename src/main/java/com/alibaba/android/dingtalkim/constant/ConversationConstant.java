package com.alibaba.android.dingtalkim.constant;

/**
 * 会话属性相关变量
 */
public class ConversationConstant {
    /**
     * 会话属性-母会话被踢类型标示
     */
    public static final String EXTENSION_KEY_KICK_REASON_TYPE = "kick_reason_type";
}
