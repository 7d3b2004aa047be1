/*
 * Supplies the gateway settings by reading each value fresh on every call. Host and send path come
 * from a dictionary lookup with built-in fallbacks. Key, secret and ticket key come from decrypted
 * stored values, and token and uid come from the current session. Nothing is cached, so a
 * dictionary change or a new sign-in takes effect on the next request.
 */
package com.alibaba.android.uc.business.ugc.ai.service.http.config;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkim.llmchatimpl.utils.DecryptUtils;
import com.alibaba.wukong.auth.WKAuthProxy;

/**
 * Default configuration of the AI edit gateway. Host and path come from the "ai_edit_config"
 * dictionary, the gateway credentials from the encrypted app info, the token and uid from the
 * signed-in user.
 */
public class AiEditConfigProvider implements IAiEditConfigProvider {
    private static final String DICT = "ai_edit_config";
    private static final String DEFAULT_HOST = "chat.study.example";
    private static final String DEFAULT_CHAT_SEND_PATH = "/ugc/ai/chat/send";

    /**
     * Each call makes a new instance; the class holds no state, so separate instances all return
     * the same values.
     */
    public static IAiEditConfigProvider build() {
        return new AiEditConfigProvider();
    }

    @Override
    public String getApiHost() {
        return AguaEntry.getInstance().getDictValue(DICT, "api_host", DEFAULT_HOST);
    }

    @Override
    public String getChatSendPath() {
        return AguaEntry.getInstance().getDictValue(DICT, "chat_send_path", DEFAULT_CHAT_SEND_PATH);
    }

    @Override
    public String getApiAppKey() {
        return DecryptUtils.getDecryptedInfo("ai_http_appkey_online");
    }

    @Override
    public String getApiAppSecret() {
        return DecryptUtils.getDecryptedInfo("ai_http_appsecret_online");
    }

    @Override
    public String getToken() {
        return WKAuthProxy.getAccessToken();
    }

    @Override
    public String getUid() {
        long uid = UserEngine.getInstance().getCurrentUid();
        // A uid of zero or less is treated as nobody signed in; the null that results makes
        // ApiGatewayAuthUtils.buildTicket return no ticket.
        return uid > 0 ? String.valueOf(uid) : null;
    }

    @Override
    public String getTicketPublicKey() {
        return DecryptUtils.getDecryptedInfo("ai_http_auth_publickey_online");
    }
}
