/*
 * Generic rpc callback that gets typed data on success, or a code and reason on failure.
 */
package com.alibaba.dingtalk.cspacebase;

/**
 * api请求监听，外部监听rpc成功失败状态
 */
public interface AlimeiApiLwpListener<T> {

    public void onDataReceived(T data);

    public void onException(String code, String reason);
}
