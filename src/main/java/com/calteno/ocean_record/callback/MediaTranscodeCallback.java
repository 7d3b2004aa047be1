/*
 * Receives transcoding progress, the resulting list of videos, or an integer error level.
 */
package com.calteno.ocean_record.callback;

import com.calteno.ocean_record.bean.MediaEditorInfo;

import java.util.List;

/**
 * 转码回调
 */
public interface MediaTranscodeCallback {

    /**
     * 进度接口
     *
     * @param progress 转码的进度
     */
    void onProgress(int progress);

    void onFinish(List<MediaEditorInfo> videoList);

    void onError(int errorLevel);
}
