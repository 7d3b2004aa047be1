package com.calteno.open.so.dynamic.sdk.api;

/**
 * 下载任务监听
 */
public interface ITOCSoDownloadListener {

    /**
     * 下载成功的回调
     */
    void onSuccess();

    /**
     * 下载失败的回调
     */
    void onFail(int errorCode, String errorMsg);

    /**
     * 取消整个下载的回调
     */
    void onCancel();

    /**
     * 下载进度回调
     */
    void onProcess(int percent);
}
