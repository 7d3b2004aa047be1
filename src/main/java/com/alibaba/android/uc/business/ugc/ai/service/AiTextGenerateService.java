/*
 * Sends a text-generation request to the chat streaming service and forwards each streamed
 * message's content to the caller as a string delta. generate builds the request from the query,
 * the template parameters serialized to JSON and the template's type, then maps stream completion
 * and the two error kinds onto IAiEditCallback codes. cancel stops requests sent through this
 * instance's chatService.
 */
package com.alibaba.android.uc.business.ugc.ai.service;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.ugc.ai.service.http.AiEditChatRequest;
import com.alibaba.android.uc.business.ugc.ai.service.http.AiEditChatService;
import com.alibaba.android.uc.business.ugc.ai.service.http.AiEditMessageData;
import com.alibaba.android.uc.business.ugc.ai.service.http.IAiEditChatService;
import com.alibaba.android.uc.business.ugc.ai.service.http.config.AiEditConfigProvider;
import com.alibaba.android.uc.business.ugc.ai.service.lwp.template.AiTemplateInfo;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.Map;

/**
 * AI 文本生成服务（真实接口版）
 *
 * <p>调用后端 SSE 接口生成文本，通过 {@link IAiEditCallback} 接收流式数据回调。
 * 基于 {@link AiEditChatService} 封装。
 */
public class AiTextGenerateService {

    private final AiEditChatService chatService;

    public AiTextGenerateService() {
        this.chatService = new AiEditChatService(AiEditConfigProvider.build());
    }

    /**
     * 取消生成请求。
     */
    public void cancel() {
        chatService.cancel();
    }

    /**
     * 发起生成请求。
     *
     * @param query         AI 指令（generateInstruction）
     * @param templateParam 模板参数
     * @param instructionType 模板信息（提供 type）
     * @param callback      结果回调
     */
    public void generate(@NonNull String query,
                         @NonNull Map<String, String> templateParam,
                         @NonNull AiTemplateInfo instructionType,
                         @NonNull IAiEditCallback<String> callback) {
        // Source is fixed for every request; only the query, parameters and instruction type vary
        // per call.
        AiEditChatRequest chatRequest = new AiEditChatRequest.Builder()
                .query(query)
                .templateParam(GsonUtil.toJson(templateParam))
                .source("union_app")
                .instructionType(instructionType.type)
                .build();

        chatService.sendChat(chatRequest, new IAiEditChatService.ChatStreamCallback<AiEditMessageData>() {
            @Override
            public void onMessageData(AiEditMessageData messageData) {
                // Null or empty messages are skipped without any error, so the stream continues;
                // the image service treats the same case as a failure.
                if (messageData == null || StringUtil.isEmpty(messageData.getContent())) {
                    return;
                }
                // Each non-empty message is passed on as one delta in arrival order, with no
                // buffering here.
                callback.onStreamDelta(messageData.getContent());
            }

            @Override
            public void onComplete() {
                callback.onComplete();
            }

            @Override
            public void onError(String errorMessage) {
                // Stream-level failures map to ERR_SSE, while server error events below map to
                // ERR_SERVER_EVENT.
                callback.onError(IAiEditCallback.ERR_SSE, errorMessage);
            }

            @Override
            public void onServerError(String errorMessage) {
                callback.onError(IAiEditCallback.ERR_SERVER_EVENT, errorMessage);
            }
        });
    }
}
