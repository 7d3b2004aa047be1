package com.alibaba.android.dingtalkim.utils;

/**
 * 聊天消息长按菜单的上下文对象
 */

public class ChatMsgMenuContext {

    /**
     * Markdown text for the long-press menu; null until set.
     */
    private String normalMarkdownText;

    public String getNormalMarkdownText() {
        return normalMarkdownText;
    }

    public void setNormalMarkdownText(String normalMarkdownText) {
        this.normalMarkdownText = normalMarkdownText;
    }
}
