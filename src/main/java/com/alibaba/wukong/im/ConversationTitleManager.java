/*
 * Holds a single process-wide instance, created lazily, that resolves the display title of a
 * conversation through an optional pluggable provider. Callers install the provider with
 * setConversationTitleProvider and then call getLocaleTitle. When no provider is set, or the
 * provider yields nothing usable, the title passed in is returned.
 */
package com.alibaba.wukong.im;

import android.text.TextUtils;

/**
 * 会话标题本地化管理器
 *
 */
public class ConversationTitleManager {
    private static volatile ConversationTitleManager mInstance = null;

    private ConversationTitleManager() {

    }

    public static ConversationTitleManager getInstance() {
        // Double-checked locking: the volatile field makes the second null check inside the lock
        // see a fully built instance, so only one instance is ever created.
        if (mInstance == null) {
            synchronized (ConversationTitleManager.class) {
                if (mInstance == null) {
                    mInstance = new ConversationTitleManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 获取会话本地标题名称，如果conversation为null或没有可用的本地标题，返回传入的标题
     */
    public String getLocaleTitle(Conversation conversation, String callbackTitleName) {
        if (conversation == null) {
            return callbackTitleName;
        }

        String title = callbackTitleName;
        if (mConversationTitleProvider != null) {
            title = mConversationTitleProvider.getLocaleTitle(conversation, title);
        }

        // If the provider returns null or an empty title, the caller's title is used instead of a
        // blank one.
        if (TextUtils.isEmpty(title)) {
            title = callbackTitleName;
        }
        return title;
    }

    /**
     * 设置会话在特定环境下的title 提供者
     */
    public void setConversationTitleProvider(ConversationTitleProvider titleProvider) {
        this.mConversationTitleProvider = titleProvider;
    }

    private ConversationTitleProvider mConversationTitleProvider;
}
