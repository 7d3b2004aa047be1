/*
 * Describes a file download as a NetworkRequest whose callback data type is File, adding a string
 * callback, a file name and a file path. Its Builder reuses the parent builder's lazily created
 * instance, so every setter and build() act on one DownloadRequest object.
 */
package com.alibaba.android.agua.export.base.adapter;

import com.alibaba.android.agua.export.base.IDataCallback;

/**
 * 如果需要将暴露给外部需要下载文件请使用此类
 */
@Deprecated
public class DownloadRequest extends NetworkRequest {

    private IDataCallback<String> downloadFileCallback;

    private String downloadFileName;

    private String downloadFilePath;

    @Override
    public CallbackDataType getCallbackDataType() {
        // Overrides the Memory default inherited from NetworkRequest.
        return CallbackDataType.File;
    }

    protected DownloadRequest() {
    }

    public IDataCallback<String> getDownloadFileCallback() {
        return downloadFileCallback;
    }

    public String getDownloadFileName() {
        return downloadFileName;
    }

    public String getDownloadFilePath() {
        return downloadFilePath;
    }

    /**
     * getNetworkRequest is overridden so the lazily created instance is a DownloadRequest; the
     * casts in the setters and build() depend on this and would throw ClassCastException if
     * mNetworkRequest held a plain NetworkRequest.
     */
    public static class Builder extends NetworkRequest.Builder<Builder> {
        @Override
        protected NetworkRequest getNetworkRequest() {
            if (mNetworkRequest == null) {
                mNetworkRequest = new DownloadRequest();
            }
            return mNetworkRequest;
        }

        public Builder setDownloadFileCallback(IDataCallback<String> callback) {
            ((DownloadRequest) getNetworkRequest()).downloadFileCallback = callback;
            return this;
        }

        public Builder setDownloadFileName(String fileName) {
            ((DownloadRequest) getNetworkRequest()).downloadFileName = fileName;
            return this;
        }

        public Builder setDownloadFilePath(String filePath) {
            ((DownloadRequest) getNetworkRequest()).downloadFilePath = filePath;
            return this;
        }

        @Override
        public DownloadRequest build() {
            return (DownloadRequest) getNetworkRequest();
        }

        @Override
        public Builder setUrl(String url) {
            return super.setUrl(url);
        }

    }

}
