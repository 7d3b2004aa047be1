package com.alibaba.wukong.im;

import com.alibaba.wukong.upload.UploadResponse;

/**
 * 媒体文件上传器
 */
public interface MediaUploader extends Uploader {

    /**
     * 媒体文件上传
     *
     * @param params 上传参数，{@link UploadParams}
     * @param listener 上传监听器，{@link UploadListener}
     */
    public void uploadMedia(UploadParams params, UploadListener<UploadResponse> listener);

}
