/*
 * Sends an image-generation request to the chat streaming service and turns each streamed message
 * into a list of images for the caller. generate builds the request, then an anonymous stream
 * callback parses each message's content as a JSON array of AiEditImageInfo and forwards it
 * through onStreamDelta. The first bad message cancels the stream through the shared chatService
 * and puts the callback into a failed state that silences later messages and completion. cancel
 * can be called at any time and acts on the same chatService.
 */
package com.alibaba.android.uc.business.ugc.ai.service;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.ugc.ai.service.http.AiEditChatRequest;
import com.alibaba.android.uc.business.ugc.ai.service.http.AiEditChatService;
import com.alibaba.android.uc.business.ugc.ai.service.http.AiEditImageInfo;
import com.alibaba.android.uc.business.ugc.ai.service.http.AiEditMessageData;
import com.alibaba.android.uc.business.ugc.ai.service.http.IAiEditChatService;
import com.alibaba.android.uc.business.ugc.ai.service.http.config.AiEditConfigProvider;
import com.alibaba.android.uc.business.ugc.ai.service.lwp.template.AiTemplateInfo;
import com.google.gson.reflect.TypeToken;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * AI 批量生图服务（真实接口版）
 *
 * <p>调用后端 SSE 接口批量生图，将回调从字符串重映射为图片列表。
 *
 * <p>与 {@link AiTextGenerateService} 结构对称，区别在于：
 * <ul>
 *   <li>回调泛型为 {@code List<AiEditImageInfo>}</li>
 *   <li>SSE 内容需额外 Gson 反序列化一层</li>
 * </ul>
 */
public class AiImageGenerateService {

    private final AiEditChatService chatService;

    /**
     * Built once for the class and reused by every parse in onMessageData; the anonymous TypeToken
     * subclass keeps the generic element type that a plain List.class would lose.
     */
    private static final Type imageListType = new TypeToken<List<AiEditImageInfo>>() {
    }.getType();

    public AiImageGenerateService() {
        // Each instance owns its own chat service, so cancel reaches only requests sent through
        // this instance.
        this.chatService = new AiEditChatService(AiEditConfigProvider.build());
    }

    /**
     * 取消生图请求。
     */
    public void cancel() {
        chatService.cancel();
    }

    /**
     * 发起生图请求。
     *
     * @param query        AI 指令（generateInstruction）
     * @param templateParam 模板参数
     * @param templateInfo  模板信息（提供 type）
     * @param callback      结果回调（复用 IAiEditCallback<List<AiEditImageInfo>>）
     */
    public void generate(@NonNull String query,
                         @NonNull Map<String, String> templateParam,
                         @NonNull AiTemplateInfo templateInfo,
                         @NonNull IAiEditCallback<List<AiEditImageInfo>> callback) {
        // The template parameters travel as one JSON string, the instruction type is taken from
        // the template, and source is fixed for every request.
        AiEditChatRequest chatRequest = new AiEditChatRequest.Builder()
                .query(query)
                .templateParam(GsonUtil.toJson(templateParam))
                .source("union_app")
                .instructionType(templateInfo.type)
                .build();

        chatService.sendChat(chatRequest, new IAiEditChatService.ChatStreamCallback<AiEditMessageData>() {
            // Set by onError, so messages and onComplete posted before cancel() are dropped.
            private boolean failed;

            @Override
            public void onMessageData(AiEditMessageData messageData) {
                if (failed) {
                    return;
                }
                if (messageData == null) {
                    // A null message, empty content or an empty parsed list goes to this
                    // callback's onError and reaches the caller as ERR_SSE. This path cancels
                    // the stream first, so later messages and onComplete are not delivered.
                    chatService.cancel();
                    onError("image data null");
                    return;
                }
                String content = messageData.getContent();
                if (StringUtil.isEmpty(content)) {
                    chatService.cancel();
                    onError("image content empty");
                    return;
                }
                // Content must hold a JSON array of image entries; the unchecked cast relies on
                // imageListType for the element type.
                List<AiEditImageInfo> images = (List<AiEditImageInfo>) GsonUtil.parse(content, imageListType);
                if (CollectionUtil.isEmpty(images)) {
                    chatService.cancel();
                    onError("image parsed result empty " + content);
                    return;
                }
                // One message yields one delta carrying every image parsed from it, so a message
                // listing three images reaches the caller as a single list of three.
                callback.onStreamDelta(images);
            }

            @Override
            public void onComplete() {
                if (failed) {
                    return;
                }
                callback.onComplete();
            }

            @Override
            public void onError(String errorMessage) {
                failed = true;
                AiEditServiceLogger.e("AiImageGenerateService", "sendChat onError | err=" + errorMessage);
                callback.onError(IAiEditCallback.ERR_SSE, errorMessage);
            }

            @Override
            public void onServerError(String errorMessage) {
                // Server error events go straight to the caller as ERR_SERVER_EVENT and leave the
                // failed flag unset.
                callback.onError(IAiEditCallback.ERR_SERVER_EVENT, errorMessage);
            }
        });
    }
}
