/*
 * Fetches index data as a string, either from RequestParams or by config ID. Results arrive
 * through the data callback and failures through the error callback; both methods return void, so
 * the callbacks are the only result path.
 */
package com.alibaba.android.agua.export.base.adapter;

import com.alibaba.android.agua.export.base.ConfigByIdParams;
import com.alibaba.android.agua.export.base.IDataCallback;
import com.alibaba.android.agua.export.base.IErrorCallback;
import com.alibaba.android.agua.export.base.RequestParams;

/**
 * 获取index
 */
public interface IRemoteIndexRequester {
    void request(RequestParams params, IDataCallback<String> callback, IErrorCallback<String> errorCallback);

    /**
     * 根据configId请求Index
     */
    void getConfigById(ConfigByIdParams params, IDataCallback<String> callback,
                       IErrorCallback<String> errorCallback);
}
