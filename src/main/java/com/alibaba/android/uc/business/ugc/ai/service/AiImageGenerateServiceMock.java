/*
 * Simulates image generation on the main thread without any network call. generate clears earlier
 * scheduled work, then posts one delayed task per fixed URL that delivers a single fabricated
 * image, followed by a completion task. cancel removes every pending task from the same Handler,
 * so nothing more reaches the callback after it.
 */
package com.alibaba.android.uc.business.ugc.ai.service;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.ugc.ai.service.http.AiEditImageInfo;
import com.alibaba.android.uc.business.ugc.ai.service.lwp.template.AiTemplateInfo;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * AI 批量生图服务（Mock 版）
 *
 * <p>通过固定延迟模拟 AI 生图请求。收到 query 后，每隔 1 秒回调一张图片，
 * 共回调 4 张高清横图，全部发送完毕后回调 onComplete。
 */
public class AiImageGenerateServiceMock {

    private final Handler handler = new Handler(Looper.getMainLooper());

    /** 每张图片的回调间隔（毫秒） */
    private static final long CALLBACK_DELAY_MS = 1000L;

    /** 4 张横图网络地址 */
    private static final String[] imageUrls = new String[]{
            "https://images.unsplash.com/photo-1506905925346-21bda4d32df4?ixlib=rb-4.0.3&auto=format&fit=crop&w=1920&q=80",
            "https://images.unsplash.com/photo-1477959858617-67f85cf4f1df?ixlib=rb-4.0.3&auto=format&fit=crop&w=1920&q=80",
            "https://images.unsplash.com/photo-1550684848-fac1c5b4e853?ixlib=rb-4.0.3&auto=format&fit=crop&w=1920&q=80",
            "https://images.unsplash.com/photo-1441974231531-c6227db76b6e?ixlib=rb-4.0.3&auto=format&fit=crop&w=1920&q=80",
    };

    /**
     * Every fake image reports the same jpg format and 1920 by 1280 size; only the URL differs.
     */
    private static AiEditImageInfo createImageInfo(String url) {
        AiEditImageInfo info = new AiEditImageInfo();
        info.format = "jpg";
        info.width = 1920;
        info.height = 1280;
        info.ossObjectUrl = url;
        return info;
    }

    /**
     * 取消生图请求（清除所有待回调的定时任务）。
     */
    public void cancel() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 发起生图请求。
     *
     * @param query         AI 指令（generateInstruction）
     * @param templateParam 模板参数
     * @param templateInfo  模板信息（提供 type）
     * @param callback      结果回调（复用 IAiEditCallback<List<AiEditImageInfo>>）
     */
    public void generate(@NonNull String query,
                         @NonNull Map<String, String> templateParam,
                         @NonNull AiTemplateInfo templateInfo,
                         @NonNull IAiEditCallback<List<AiEditImageInfo>> callback) {
        // Starting a new request drops any delivery still pending from the previous one, so two
        // runs never interleave.
        handler.removeCallbacksAndMessages(null);

        // 每隔 1 秒回一张图，连续回 4 张后 onComplete
        for (int i = 0; i < imageUrls.length; i++) {
            // index is a final copy of i so each lambda reads its own URL.
            final int index = i;
            // Delays grow with the index: with four URLs the images arrive at 1000, 2000, 3000 and
            // 4000 ms, and the completion, also due at 4000 ms, is posted after the last image so
            // it runs after it.
            handler.postDelayed(() -> {
                callback.onStreamDelta(Collections.singletonList(createImageInfo(imageUrls[index])));
            }, (i + 1) * CALLBACK_DELAY_MS);
        }

        // 全部完成后回调 onComplete
        handler.postDelayed(callback::onComplete, imageUrls.length * CALLBACK_DELAY_MS);
    }
}
