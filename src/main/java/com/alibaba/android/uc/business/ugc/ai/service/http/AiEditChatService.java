/*
 * Turns an AiEditChatRequest into what BaseAiEditChatService needs to send one chat message: a
 * JSON body, signed headers and an HTTPS URL, plus the instruction type copied into the request's
 * perf data. buildRequestHeaders receives the body already built by buildRequestBody and hands it
 * to ApiGatewayAuthUtils.buildSignedHeaders together with the app key and secret, token, uid,
 * ticket public key, source, host and path. Host and path are read from the injected
 * configProvider on every call rather than cached here, and the header builder and getRequestUrl
 * each read them separately.
 */
package com.alibaba.android.uc.business.ugc.ai.service.http;

import com.alibaba.android.uc.business.ugc.ai.service.AiEditServiceLogger;
import com.alibaba.android.uc.business.ugc.ai.service.http.config.ApiGatewayAuthUtils;
import com.alibaba.android.uc.business.ugc.ai.service.http.config.IAiEditConfigProvider;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Map;

import org.json.JSONObject;

/**
 * UGC Editor AI 消息聊天服务
 * 负责处理 AI 消息聊天请求，构建请求参数
 */
public class AiEditChatService extends BaseAiEditChatService<AiEditChatRequest> {

    private static transient IpChange $ipChange;

    /**
     * 配置提供者
     */
    private final IAiEditConfigProvider configProvider;
    
    /**
     * 构造函数
     *
     * @param configProvider 配置提供者
     */
    public AiEditChatService(IAiEditConfigProvider configProvider) {
        // Stored as given; buildRequestHeaders and getRequestUrl query it on each call.
        this.configProvider = configProvider;
    }

    @Override
    protected JSONObject buildRequestBody(AiEditChatRequest param) throws Exception {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"93982")) {
            return (JSONObject) ipChange.ipc$dispatch("93982",new Object[]{this, param});
        }
        AiEditServiceLogger.i("UgcAiEditChatService",
                "buildRequestBody | query=" + param.getQuery() +
                        ", source=" + param.getSource() +
                        ", conversationId=" + param.getConversationId());

        // question 字段
        JSONObject questionJson = new JSONObject();
        // org.json drops a key whose value is null, so an unset query, instruction type or
        // template parameter is absent from question rather than sent as JSON null.
        questionJson.put("query", param.getQuery());
        questionJson.put("instruction_type", param.getInstructionType());
        questionJson.put("template_param", param.getTemplateParam());

        // source 字段
        JSONObject sourceJson = new JSONObject();
        // The source string travels nested as {"from": ...}, not as a plain top-level value.
        sourceJson.put("from", param.getSource());

        // 顶层请求体
        JSONObject requestBody = new JSONObject();
        requestBody.put("question", questionJson);
        requestBody.put("source", sourceJson);

        // 只有在会话 ID 非空时才添加该字段
        String conversationId = param.getConversationId();
        // Both null and "" count as missing, so an empty string never produces an empty
        // conversation_id key.
        if (conversationId != null && !conversationId.isEmpty()) {
            requestBody.put("conversation_id", conversationId);
        }

        // model_info 字段
        Integer enableThinking = param.getEnableThinking();
        Integer enableNetworkSearch = param.getEnableNetworkSearch();

        // 当 thinking 或 networkSearch 任一不为 null 时，添加 model_info 字段
        if (enableThinking != null || enableNetworkSearch != null) {
            JSONObject modelInfo = new JSONObject();
            if (enableThinking != null) {
                modelInfo.put("enable_thinking", enableThinking);
            }
            if (enableNetworkSearch != null) {
                modelInfo.put("enable_network", enableNetworkSearch);
            }
            requestBody.put("model_info", modelInfo);
        }

        // message_id 字段，只有在 messageId 非空时才添加
        String messageId = param.getMessageId();
        Integer retry = param.getRetry();

        // message_id follows the conversation_id rule, while retry only checks for null, so retry
        // 0 is still sent.
        if (messageId != null && !messageId.isEmpty()) {
            requestBody.put("message_id", messageId);
        }

        // retry 字段，只有在 retry 非空时才添加
        if (retry != null) {
            requestBody.put("retry", retry);
        }

        AiEditServiceLogger.i("UgcAiEditChatService",
                "buildRequestBody complete | requestBody=" + requestBody.toString());

        // Example: query "hi", source "app", retry 1 and nothing else set gives
        // {"question":{"query":"hi"},"source":{"from":"app"},"retry":1}.
        return requestBody;
    }

    @Override
    protected Map<String, String> buildRequestHeaders(AiEditChatRequest param, JSONObject requestBody) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"93983")) {
            return (Map<String, String>) ipChange.ipc$dispatch("93983",new Object[]{this, param, requestBody});
        }
        AiEditServiceLogger.i("UgcAiEditChatService",
                "buildRequestHeaders | source=" + param.getSource());

        String apiHost = configProvider.getApiHost();
        // Host and path are handed to buildSignedHeaders as well as used in getRequestUrl, so both
        // read the same provider values.
        String chatSendPath = configProvider.getChatSendPath();

        // 使用 ApiGatewayAuthUtils 构建签名请求头
        Map<String, String> headers = ApiGatewayAuthUtils.buildSignedHeaders(
                requestBody,
                configProvider.getApiAppKey(),
                configProvider.getApiAppSecret(),
                configProvider.getToken(),
                configProvider.getUid(),
                configProvider.getTicketPublicKey(),
                param.getSource(),  // 从 param 中获取 source
                apiHost,
                chatSendPath
        );

        AiEditServiceLogger.i("UgcAiEditChatService",
                "buildRequestHeaders complete | headers count=" + headers.size());

        return headers;
    }

    @Override
    protected String getRequestUrl(AiEditChatRequest param) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"93984")) {
            return (String) ipChange.ipc$dispatch("93984",new Object[]{this, param});
        }
        // 使用 HTTPS 协议（不使用明文 HTTP）
        String url = "https://" + configProvider.getApiHost() + configProvider.getChatSendPath();
        AiEditServiceLogger.i("UgcAiEditChatService", "getRequestUrl | url=" + url);
        return url;
    }

    @Override
    protected void populatePerfData(AiEditChatRequest param, AiEditReqPerfData perfData) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"93985")) {
            ipChange.ipc$dispatch("93985",new Object[]{this, param, perfData});
            return;
        }
        // Only the instruction type is copied here; either argument being null makes this a no-op
        // rather than an exception.
        if (param != null && perfData != null) {
            perfData.setInstructionType(param.getInstructionType());
        }
    }
}
