package com.mpaas.multimedia.adapter.api.file;

import com.mpaas.multimedia.adapter.api.MPMediaTask;

/**
 * Progress and result of one file upload started through MPFileService.
 */
public interface MPFileUploadCallback {
    void onStart(MPMediaTask task);

    void onProgress(MPMediaTask task, int progress);

    void onFinish(MPMediaTask task, MPFileRes res);

    void onError(MPMediaTask task, MPFileRes res);
}
