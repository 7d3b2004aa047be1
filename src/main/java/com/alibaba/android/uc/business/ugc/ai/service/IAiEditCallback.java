package com.alibaba.android.uc.business.ugc.ai.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * AI 生成结果回调。
 */
public interface IAiEditCallback<T> {

    /**
     * All codes are negative. The generate services here only emit ERR_SSE and ERR_SERVER_EVENT.
     */
    int ERR_UPLOAD = -1001;
    int ERR_SSE = -1;
    int ERR_SERVER_EVENT = -2;

    /**
     * 流式增量数据。
     * <p>服务端 SSE 每推送一条 data 事件回调一次。
     */
    void onStreamDelta(@NonNull T content);

    /** SSE 流正常结束。 */
    void onComplete();

    /**
     * 错误。 <ul>
     * <li>{@link #ERR_SSE}: SSE 流级错误。</li>
     * <li>{@link #ERR_SERVER_EVENT}: 服务端 SSE error 事件。</li>
     * <li>{@link #ERR_UPLOAD}: 本地图片上传失败。</li>
     * </ul>
     */
    void onError(int code, @Nullable String message);

}
