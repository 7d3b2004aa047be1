/*
 * Base for a burn-after-reading chat creation context; destroy and setOnListener are empty
 * defaults, and Listener reports success or an error code with its reason.
 */
package com.alibaba.android.dingtalkim.base;

public abstract class CreateBurnChatContext {
    public interface Listener {
        void onSuccess();

        void onException(String code, String reason);

    }

    /**
     * 销毁 context。
     */
    public void destroy() {}

    /**
     * 创建阅后即焚会话监听
     */
    public void setOnListener(Listener listener) {}
}
