/*
 * Carries conversation navigation options: a conversation id, a tab tag, burn-after-reading mode
 * and a forced tag update flag. The fields have getters only and are set through Builder, which
 * fills a single instance.
 */
package com.alibaba.android.dingtalkim.base.util;

import java.io.Serializable;

public class NavConversationParam implements Serializable {

    private static final long serialVersionUID = 8670688431754336181L;

    private String  cid; // 会话ID
    private int  tag; // 会话TAB
    private boolean isBurnChat; // 是否阅后即焚模式
    private boolean forceUpdateTag; // 强制修改会话Tag

    /**
     * 会话ID
     */
    public String getCid() {
        return cid;
    }

    /**
     * 会话tag
     */
    public int getTag() {
        return tag;
    }

    /**
     * 是否阅后即焚
     */
    public boolean isBurnChat() {
        return isBurnChat;
    }

    /**
     * 是否强制更新会话tag
     */
    public boolean isForceUpdateTag() {
        return forceUpdateTag;
    }

    public static class Builder {
        /**
         * build returns this same instance rather than a copy. Setter calls after build change the
         * object already handed out, and repeated builds return one object.
         */
        private NavConversationParam param;

        public Builder(){
            // Unset fields keep Java defaults: cid is null, tag is 0 and both flags are false.
            param = new NavConversationParam();
        }

        public NavConversationParam build(){
            return param;
        }

        /**
         * 设置阅后即焚
         */
        public Builder setBurnChat(boolean isBurnChat) {
            param.isBurnChat = isBurnChat;
            return this;
        }

        /**
         * 设置会话ID
         */
        public Builder setCid(String cid){
            param.cid = cid;
            return this;
        }

        /**
         * 设置强制修改会话Tag
         */
        public Builder setForceUpdateTag(boolean forceUpdateTag){
            param.forceUpdateTag = forceUpdateTag;
            return this;
        }

        /**
         * 设置会话Tab
         */
        public Builder setTag(int tag){
            param.tag = tag;
            return this;
        }

    }
}
