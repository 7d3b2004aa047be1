/*
 * Logs how a page's request through the transport ended, with the request's URL: a debug line on
 * completion, and an error line with code and message on failure.
 */
package com.mpaas.mriver.jsapi.network;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.mobile.common.transport.TransportCallback;

/**
 * Logs how a page's request through the transport ended.
 */
public class H5HttpCallback implements TransportCallback {

    private static final String TAG = "jsapi:H5HttpCallback";

    /**
     * Only used to name the request in the log lines.
     */
    private final String url;

    public H5HttpCallback(String url) {
        this.url = url;
    }

    @Override
    public void onPostExecute(Object request, Object response) {
        RVLogger.d(TAG, "done " + url);
    }

    @Override
    public void onFailed(Object request, int code, String msg) {
        RVLogger.e(TAG, "failed " + url + " " + code + " " + msg);
    }
}
