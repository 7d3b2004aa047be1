package com.calteno.ocean_record.callback;

/**
 * 剪辑回调
 */
public interface MediaEditorCallback {
    /**
     * 开始剪辑
     */
    void onStart();

    /**
     * 进度接口
     * @param progress 合成的进度
     */
    void onProgress(int progress);

    /**
     * Called with the path of the finished result. Failures go to onError instead.
     */
    void onFinish(String outPath);

    void onError(int errorLevel);
}
