/*
 * Turns one image into lists of AI caption suggestions in two stages. First the image is uploaded
 * through a fresh AiCaptionPicUploadService. The returned URL is then sent to the chat service as
 * a template attachment, and each streamed reply is parsed as a JSON string array. Every upload
 * and chat callback first checks the shared cancelled flag, so once cancel runs nothing more
 * reaches the caller. generate clears that flag on each call, and one chat service is reused by
 * every generation.
 */
package com.alibaba.android.uc.business.ugc.ai.service;

import static com.alibaba.android.uc.business.ugc.ai.service.AiEditServiceConsts.ATTACHMENT_TYPE;
import static com.alibaba.android.uc.business.ugc.ai.service.AiEditServiceConsts.ATTACHMENT_TYPE_IMAGE;
import static com.alibaba.android.uc.business.ugc.ai.service.AiEditServiceConsts.ATTACHMENT_URL;
import static com.alibaba.android.uc.business.ugc.ai.service.AiEditServiceConsts.FROM_UNION_APP;
import static com.alibaba.android.uc.business.ugc.ai.service.AiEditServiceConsts.PARAM_ATTACHMENTS;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.ugc.ai.service.http.AiEditChatRequest;
import com.alibaba.android.uc.business.ugc.ai.service.http.AiEditChatService;
import com.alibaba.android.uc.business.ugc.ai.service.http.AiEditMessageData;
import com.alibaba.android.uc.business.ugc.ai.service.http.IAiEditChatService;
import com.alibaba.android.uc.business.ugc.ai.service.http.config.AiEditConfigProvider;
import com.alibaba.android.uc.business.ugc.ai.service.lwp.template.AiTemplateInfo;
import com.google.gson.reflect.TypeToken;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.ugc.UgcMediaContentItem;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AiCaptionGenerateService {
    
    private static final String TAG = "AiCaptionGenerateService";
    /**
     * Created once per instance and shared by every generate call; cancel stops whatever request
     * it is running.
     */
    private final AiEditChatService chatService;
    /**
     * Set by cancel, cleared by generate, and checked at the top of every upload and chat
     * callback.
     */
    private final AtomicBoolean cancelled = new AtomicBoolean(false);
    
    /**
     * Replaced on each generate; being volatile, a cancel from another thread sees the instance
     * set most recently.
     */
    private volatile AiCaptionPicUploadService picUploadService;
    
    public AiCaptionGenerateService() {
        this.chatService = new AiEditChatService(AiEditConfigProvider.build());
    }
    
    public void generate(@NonNull UgcMediaContentItem imageItem,
                         int platform,
                         int pubChannel,
                         @NonNull AiTemplateInfo templateInfo,
                         @NonNull IAiEditCallback<List<String>> callback) {
        // Clearing the flag first lets an instance run again after an earlier cancel.
        cancelled.set(false);
        picUploadService = new AiCaptionPicUploadService(imageItem, platform, pubChannel);
        picUploadService.upload(new AiCaptionPicUploadService.OnUploadListener() {
            @Override
            public void onSuccess(@NonNull String ossUrl) {
                if (cancelled.get()) {
                    return;
                }
                requestCaptions(ossUrl, templateInfo, callback);
            }
            
            @Override
            public void onError(String code, String message) {
                if (cancelled.get()) {
                    return;
                }
                String errMsg = "upload fail | code=" + code + " | msg=" + message;
                // The stage shows in the error code: -1001 for upload failures, -2 for chat server
                // errors and -1 for other chat errors.
                callback.onError(-1001, errMsg);
            }
        });
    }
    
    private void requestCaptions(@NonNull String imageUrl,
                                 @NonNull AiTemplateInfo templateInfo,
                                 @NonNull IAiEditCallback<List<String>> callback) {
        String templateParam = buildTemplateParam(imageUrl);
        
        // The query stays empty. The image travels only inside templateParam, and the template's
        // type selects the instruction.
        AiEditChatRequest request = new AiEditChatRequest.Builder()
                .query("")
                .templateParam(templateParam)
                .source(FROM_UNION_APP)
                .instructionType(templateInfo.type)
                .build();
        
        chatService.sendChat(request, new IAiEditChatService.ChatStreamCallback<AiEditMessageData>() {
            @Override
            public void onMessageData(AiEditMessageData data) {
                if (cancelled.get()) {
                    return;
                }
                if (data == null) {
                    // This calls the chat callback's own onError, which logs and reports code -1.
                    // It must run before cancel, because once the flag is set that onError would
                    // return without reporting. cancel then stops the stream, so no further deltas
                    // arrive.
                    onError("captions data null");
                    cancel();
                    return;
                }
                String content = data.getContent();
                // Each message's content is read as a JSON array of strings; for example,
                // ["a","b"] gives two captions, while a null or empty result is treated as an
                // error.
                List<String> captions = GsonUtil.parse(content, new TypeToken<List<String>>() {
                }.getType());
                if (CollectionUtil.isEmpty(captions)) {
                    onError("captions parsed result empty " + content);
                    cancel();
                    return;
                }
                // Each non-empty message is delivered as its own delta, so the caller may get
                // several caption lists before onComplete.
                callback.onStreamDelta(captions);
            }
            
            @Override
            public void onServerError(String err) {
                if (cancelled.get()) {
                    return;
                }
                callback.onError(-2, err);
            }
            
            @Override
            public void onError(String errorMsg) {
                if (cancelled.get()) {
                    return;
                }
                AiEditServiceLogger.e(TAG, "sendChat onError | err=" + errorMsg);
                callback.onError(-1, errorMsg);
            }
            
            @Override
            public void onComplete() {
                if (cancelled.get()) {
                    return;
                }
                callback.onComplete();
            }
        });
    }
    
    @NonNull
    private String buildTemplateParam(@NonNull String imageUrl) {
        // Produces {"attachments":[{"type":"image","url":imageUrl}]}. If building the item fails,
        // the array stays empty and the request goes out without the image.
        JSONArray arr = new JSONArray();
        try {
            JSONObject item = new JSONObject();
            item.put(ATTACHMENT_TYPE, ATTACHMENT_TYPE_IMAGE);
            item.put(ATTACHMENT_URL, imageUrl);
            arr.put(item);
        } catch (JSONException e) {
            AiEditServiceLogger.e(TAG, "build attachments item fail", e);
        }
        
        JSONObject params = new JSONObject();
        try {
            params.put(PARAM_ATTACHMENTS, arr);
        } catch (JSONException e) {
            AssertUtil.fail(e);
            AiEditServiceLogger.e(TAG, "build templateParam fail", e);
        }
        return params.toString();
    }
    
    /**
     * The flag is set before the services are torn down, so any of their callbacks still in
     * progress are ignored; with no generate yet, picUploadService is null and only the chat
     * service is cancelled.
     */
    public void cancel() {
        cancelled.set(true);
        if (picUploadService != null) {
            picUploadService.destroy();
        }
        chatService.cancel();
    }
}
