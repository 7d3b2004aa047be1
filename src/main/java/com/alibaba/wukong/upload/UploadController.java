/*
 * Lets a caller cancel or commit an upload through the Uploader and OnUploadListener registered by
 * the setters. cancel and commit are synchronized on this object, but the setters are not.
 */
package com.alibaba.wukong.upload;

import com.selrovel.protocol.upload.ErrorMsg;
import com.selrovel.protocol.upload.OnUploadListener;
import com.selrovel.protocol.upload.Uploader;

public class UploadController {
    public Uploader mUploader = null;
    public OnUploadListener mListener = null;
    public boolean mCanceled = false;

    /**
     * Repeated calls are harmless: it returns early if this controller is already canceled or the
     * uploader reports itself canceled. Otherwise it cancels the uploader if one is set, marks
     * this controller, and reports UPLOAD_CANCEL to the listener.
     */
    public synchronized void cancel() {
        if (mCanceled) {
            return;
        }
        if (mUploader != null) {
            if (mUploader.isCanceled()) {
                return;
            }
            mUploader.cancel();
        }
        mCanceled = true;
        OnUploadListener onUploadListener = mListener;
        if (onUploadListener != null) {
            onUploadListener.onFailed(ErrorMsg.UPLOAD_CANCEL);
        }
    }

    public synchronized void commit() {
        if (mUploader != null) {
            mUploader.commitStreaming(mListener);
        }
    }

    public synchronized boolean isCanceled() {
        return mCanceled;
    }

    public void setListener(OnUploadListener onUploadListener) {
        mListener = onUploadListener;
    }

    public void setUploader(Uploader uploader) {
        mUploader = uploader;
    }
}
