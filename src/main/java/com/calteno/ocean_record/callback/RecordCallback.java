package com.calteno.ocean_record.callback;

/**
 * Implementers must override all eleven methods, or extend SimpleRecordCallback to override only
 * the needed ones. Recording and combining report errors through separate methods.
 */
public interface RecordCallback {
    /**
     * 开始录制
     */
    void onRecordStart();

    /**
     * 实时录制进度回调
     *
     * @param duration 已录制时长
     */
    void onRecordProgress(long duration);

    /**
     * 结束录制
     */
    void onRecordFinish();

    /**
     * 开始视频合成
     */
    void onCombineStart();

    /**
     * 视频合成进度
     *
     * @param progress 进度
     */
    void onCombineProgress(int progress);

    /**
     * 视频合成完成
     *
     * @param outPath 结果视频输出路径
     */
    void onCombineFinish(String outPath);

    /**
     * 合成错误回调
     *
     * @param errorLevel 错误级别
     */
    void onCombineError(int errorLevel);

    /**
     * 录制错误回调
     *
     * @param errorLevel 错误级别
     */
    void onRecordError(int errorLevel);

    /**
     * 拍摄回调
     *
     * @param jpgPath 生成jpg路径
     * @param width   jpg宽
     * @param height  jpg高
     */
    void onPictureBack(String jpgPath, int width, int height);

    /**
     * 小于最小拍摄时长
     */
    void onReachMin();

    /**
     * 录制达到最大值
     */
    void onReachMax();
}
