/*
 * Unchecked exception wrapping an RPC wrapper Error so onError consumers can recover it through
 * getError; no message is set.
 */
package com.alibaba.android.uc.base.request;

public class ResponseException extends RuntimeException {
    private com.alibaba.android.dingtalkbase.rpc.wrapper.Error mError;

    public ResponseException(com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
        mError = error;
    }

    public com.alibaba.android.dingtalkbase.rpc.wrapper.Error getError() {
        return mError;
    }
}
