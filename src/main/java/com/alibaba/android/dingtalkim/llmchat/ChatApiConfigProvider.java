package com.alibaba.android.dingtalkim.llmchat;

/**
 * 聊天 API 配置提供者接口。
 *
 * <p>封装大模型聊天 API 所需的认证和配置信息，
 * 将配置获取逻辑解耦到调用方，而非硬编码在 API 层。</p>
 */
public interface ChatApiConfigProvider {

    /** API Base URL */
    String getApiHost();

    /** API 鉴权 Token */
    String getToken();

    /** API APP KEY */
    String getApiAppKey();

    /** API APP SECRET */
    String getApiAppSecret();

    /** 票据流程公钥 */
    String getTicketPublicKey();

    /** 用户 ID */
    String getUid();

    /** 聊天发送接口路径 */
    String getChatSendPath();
}
