/*
 * Names the categories a conversation filter can select, one constant per category.
 */
package com.alibaba.android.dingtalkim.base.conversationfilter;

public enum ConversationFilterType {
    Shopping,
    CampusHr,
    CampusStudent,
    BurnChat,   // 阅后即焚会话
    CommonSecondaryConversation, // 普通二次会话
}
