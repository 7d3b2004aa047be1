/*
 * Adapts the shared upload interface to the UploadService singleton: the file path from
 * UploadParams is uploaded, and each listener event becomes the matching IUploadCallback call.
 * Progress values pass through unchanged. Failures become an UploadException that carries the
 * listener's code and message.
 */
package com.alibaba.android.rimet.stcommonservice.common;

import android.content.Context;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.wukong.upload.UploadListener;
import com.alibaba.wukong.upload.UploadResponse;
import com.alibaba.wukong.upload.UploadService;
import com.calteno.open.base.service.upload.IUploadCallback;
import com.calteno.open.base.service.upload.IUploadService;
import com.calteno.open.base.service.upload.UploadException;
import com.calteno.open.base.service.upload.UploadParams;

@Route(path = "/common/upload")
public class STUploadService implements IUploadService {

    @Override
    public void init(Context context) {
        // Nothing to set up: each call does its own work.
    }

    @Override
    public void upload(@NonNull final UploadParams params, @NonNull final IUploadCallback callback) {
        // A null or empty path is reported to the callback as a failure.
        if (TextUtils.isEmpty(params.getFilePath())) {
            // This early failure sets only a message and no error code, and UploadService is never
            // contacted.
            UploadException exception = new UploadException();
            exception.setErrorMsg("file path is empty");
            callback.onFailed(exception);
            return;
        }
        // params is captured by the listener so that its file path can be echoed back on success.
        UploadService.getInstance().doUploadFile(params.getFilePath(), new UploadListener<UploadResponse>() {
            @Override
            public void onProgress(long current, long total, int percent) {
                callback.onProgress(current, total, percent);
            }

            @Override
            public void onException(int code, String message) {
                UploadException exception = new UploadException();
                exception.setErrorCode(code);
                exception.setErrorMsg(message);
                callback.onFailed(exception);
            }

            @Override
            public void onSuccess(UploadResponse response) {
                // The fully qualified name separates the interface's response type from the
                // imported UploadResponse. Only the original file path is copied into it, so
                // nothing from the server response reaches the caller.
                com.calteno.open.base.service.upload.UploadResponse uploadResponse = new com.calteno.open.base.service.upload.UploadResponse();
                uploadResponse.setFilePath(params.getFilePath());
                callback.onSuccess(uploadResponse);
            }
        });
    }
}
