/*
 * There are three outcomes of a call; LoginController's handler turns both onError and
 * onSystemError into a failure.
 */
package com.ali.user.enterprise.base.rpc.model;

/**
 * 账号接口调用的回调。
 */
public interface RpcRequestCallback {
    void onSuccess(RpcResponse response);

    void onError(RpcResponse response);

    void onSystemError(RpcResponse response);
}
