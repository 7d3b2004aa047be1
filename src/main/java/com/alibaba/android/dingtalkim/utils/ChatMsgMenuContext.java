/*
 * Carries the markdown text for a chat message long-press menu; the NormalMarkdownText accessors
 * read and write the public markdownText field.
 */
package com.alibaba.android.dingtalkim.utils;

/**
 * 聊天消息长按菜单的上下文对象
 */

public class ChatMsgMenuContext {

    public String markdownText;

    public String getNormalMarkdownText() {
        return markdownText;
    }

    public void setNormalMarkdownText(String normalMarkdownText) {
        this.markdownText = normalMarkdownText;
    }
}
