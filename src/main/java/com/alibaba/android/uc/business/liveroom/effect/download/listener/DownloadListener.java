package com.alibaba.android.uc.business.liveroom.effect.download.listener;

import java.util.List;

/**
 * 表情资源下载监听
 */
public interface DownloadListener {
    /**
     * 成功回调
     */
    void onSuccess();

    /**
     * 失败回调
     */
    void onFail(@IValidationErrorCode int errorCode, String msg, List<String> detailsList);
}
