package com.alibaba.android.uc.business.ugc.ai.service;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.ugc.ai.service.lwp.template.AiTemplateInfo;

import java.util.List;

/**
 * AI 模板列表拉取结果回调
 */
public interface IAiTemplateListCallback {

    /**
     * 拉取成功，回调模板列表
     */
    void onSuccess(@NonNull List<AiTemplateInfo> templates);

    /**
     * 拉取失败
     */
    void onError();
}
