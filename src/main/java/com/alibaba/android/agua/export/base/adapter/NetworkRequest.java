/*
 * Holds a request's URL and its error, in-memory byte data, progress and task-ID callbacks.
 * Instances come from the nested Builder, whose lazily created, overridable instance lets a
 * subclass such as DownloadRequest substitute its own type. The self-typed parameter T lets
 * chained setters return the subclass builder. toString shows hash code, data type and URL only in
 * debug mode.
 */
package com.alibaba.android.agua.export.base.adapter;

import com.alibaba.android.agua.export.base.AguaEnv;
import com.alibaba.android.agua.export.base.IDataCallback;
import com.alibaba.android.agua.export.base.IErrorCallback;

/**
 * 网络请求的地址与回调
 */
@Deprecated
public class NetworkRequest {
    /**
     * Fields are package-private and written directly by the Builder; only the error and
     * memory-data callbacks also have public setters.
     */
    IErrorCallback<String> errorCallback;
    IDataCallback<byte[]> memoryDataCallback;
    IDataCallback<Object> requestTaskIDCallback;
    IDataCallback<Integer> progressCallback;
    String url;

    //默认从内存走
    public CallbackDataType getCallbackDataType() {
        return CallbackDataType.Memory;
    }

    protected NetworkRequest() {
    }

    /**
     * Tells whether results are delivered as in-memory bytes or as a file; subclasses override
     * getCallbackDataType to choose.
     */
    public enum CallbackDataType {
        Memory,
        File
    }

    public IErrorCallback<String> getErrorCallback() {
        return errorCallback;
    }

    public IDataCallback<byte[]> getMemoryDataCallback() {
        return memoryDataCallback;
    }

    public IDataCallback<Integer> getProgressCallback() {
        return progressCallback;
    }

    public IDataCallback<Object> getRequestTaskIDCallback() {
        return requestTaskIDCallback;
    }

    public String getUrl() {
        return url;
    }

    public void setErrorCallback(IErrorCallback<String> errorCallback) {
        this.errorCallback = errorCallback;
    }

    public void setMemoryDataCallback(IDataCallback<byte[]> memoryDataCallback) {
        this.memoryDataCallback = memoryDataCallback;
    }

    @Override
    public String toString() {
        // Outside debug mode this falls back to Object's identity string, so the URL stays out of
        // the text.
        if (AguaEnv.getInstance().isDebug()) {
            return "[@" + hashCode() + ", " + getCallbackDataType() + ", " + getUrl() + "]";
        } else {
            return super.toString();
        }
    }

    /**
     * T is the concrete builder type; each setter casts this to T unchecked, so a subclass must
     * name itself as T, as DownloadRequest.Builder does.
     */
    public static class Builder<T extends Builder<T>> {
        protected NetworkRequest mNetworkRequest;

        /**
         * Creates the request on first use and then reuses it, so all setters and build() share
         * one instance; subclasses override this to create their own request type.
         */
        protected NetworkRequest getNetworkRequest() {
            if (mNetworkRequest == null) {
                mNetworkRequest = new NetworkRequest();
            }
            return mNetworkRequest;
        }

        public T setErrorCallback(IErrorCallback<String> errorCallback) {
            getNetworkRequest().errorCallback = errorCallback;
            return (T) this;
        }

        public T setMemoryDataCallback(IDataCallback<byte[]> memoryDataCallback) {
            getNetworkRequest().memoryDataCallback = memoryDataCallback;
            return (T) this;
        }

        public T setProgressCallback(IDataCallback<Integer> progressCallback) {
            getNetworkRequest().progressCallback = progressCallback;
            return (T) this;
        }

        public T setRequestTaskIDCallback(IDataCallback<Object> taskIDCallback) {
            getNetworkRequest().requestTaskIDCallback = taskIDCallback;
            return (T) this;
        }

        public NetworkRequest build() {
            // Returns the shared instance itself, so a second build() on the same builder yields
            // the same object.
            return getNetworkRequest();
        }

        public T setUrl(String url) {
            getNetworkRequest().url = url;
            return (T) this;
        }
    }

}
