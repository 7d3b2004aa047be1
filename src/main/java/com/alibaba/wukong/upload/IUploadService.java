/*
 * Declares the upload operations that a backing service must provide. File uploads take a message,
 * a File or an UploadParams, and report either to the older UploadObserver or to an UploadListener
 * typed to UploadResponse. Some variants, including the streaming ones, also take an
 * UploadController. The interface adds a callback hook keyed by an id, and a reset.
 */
package com.alibaba.wukong.upload;

import java.io.File;

public interface IUploadService {
    @Deprecated
    void doUploadFile(String message, UploadObserver observer);

    @Deprecated
    void doUploadFile(File file, UploadObserver observer);

    @Deprecated
    void doUploadFile(UploadParams params, UploadObserver observer);

    @Deprecated
    void doUploadFile(UploadParams params, UploadObserver observer, UploadController controller);

    @Deprecated
    void doUploadFile(String message, UploadListener<UploadResponse> listener);

    void doUploadFile(UploadParams params, UploadListener<UploadResponse> listener);

    void doUploadFile(UploadParams params, UploadListener<UploadResponse> listener, UploadController controller);

    @Deprecated
    void doUploadStreamingFile(String message, String bizType, UploadObserver observer, UploadController controller);

    void doUploadStreamingFile(UploadParams params, UploadListener<UploadResponse> listener, UploadController controller);

    void onUploadFinished(String uuid, Runnable runnable);

    void reset();
}
