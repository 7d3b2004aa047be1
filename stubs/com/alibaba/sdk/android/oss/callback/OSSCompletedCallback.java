/*
 * Stand-in for the Aliyun OSS Android SDK (object storage; the maker's cloud storage host, not
 * fetched). Receives the result or the failure of an asynchronous request.
 */
package com.alibaba.sdk.android.oss.callback;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;

public interface OSSCompletedCallback<T1 extends OSSRequest, T2 extends OSSResult> {

    void onSuccess(T1 request, T2 result);

    /** One of the two exceptions is set: clientException for local failures, else serviceException. */
    void onFailure(T1 request, ClientException clientException, ServiceException serviceException);
}
