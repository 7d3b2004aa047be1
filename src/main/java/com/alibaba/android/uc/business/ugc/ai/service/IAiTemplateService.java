package com.alibaba.android.uc.business.ugc.ai.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.service.base.ISTService;

/**
 * AI 模板管理服务接口
 */
public interface IAiTemplateService extends ISTService {

    /**
     * 拉取模板列表
     *
     * @param from          入口标识
     * @param referer       来源页
     * @param request_scene 请求场景
     * @param callback      拉取结果回调
     */
    void listTemplate(@NonNull String from,
                      @Nullable String referer,
                      @Nullable String request_scene,
                      @NonNull IAiTemplateListCallback callback);

    /**
     * 清除模板列表缓存。
     */
    void invalidateCache();
}
