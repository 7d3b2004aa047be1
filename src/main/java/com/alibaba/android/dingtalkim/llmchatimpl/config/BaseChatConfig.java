/*
 * The class supplies default API settings for chat services. The app key, secret and ticket public
 * key are fetched through DecryptUtils under fixed key names. The token comes from WKAuthProxy and
 * the uid from UserEngine on each call. Subclasses override individual getters.
 */
package com.alibaba.android.dingtalkim.llmchatimpl.config;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkim.llmchat.ChatApiConfigProvider;
import com.alibaba.android.dingtalkim.llmchatimpl.utils.DecryptUtils;
import com.alibaba.wukong.auth.WKAuthProxy;

/**
 * 基础聊天API配置
 * 提供聊天服务所需的API配置信息
 */
public abstract class BaseChatConfig implements ChatApiConfigProvider {
    
    @Override
    public String getApiAppKey() {
        return DecryptUtils.getDecryptedInfo("ai_http_appkey_online");
    }
    
    /** The setting "llm.chat.server" ("http://host:port") points the answer stream at another server. */
    @Override
    public String getApiHost() {
        String server = System.getProperty("llm.chat.server");
        // A null or empty property both fall back to the built-in host.
        return server == null || server.isEmpty() ? "chat.study.example" : server;
    }
    @Override
    public String getApiAppSecret() {
        return DecryptUtils.getDecryptedInfo("ai_http_appsecret_online");
    }

    @Override
    public String getTicketPublicKey() {
        return DecryptUtils.getDecryptedInfo("ai_http_auth_publickey_online");
    }
    
    @Override
    public String getToken() {
        return WKAuthProxy.getAccessToken();
    }

    @Override
    public String getUid() {
        long uid = UserEngine.getInstance().getCurrentUid();
        // Non-positive ids are reported as null rather than as a string, so 0 gives null and 42
        // gives "42".
        return uid > 0 ? String.valueOf(uid) : null;
    }
}
