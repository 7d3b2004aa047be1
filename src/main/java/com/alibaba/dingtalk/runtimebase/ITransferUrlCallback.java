/*
 * Hands a finished URL string back to the waiting caller through one method.
 */
package com.alibaba.dingtalk.runtimebase;

/**
 * url请求等待回调
 */

public interface ITransferUrlCallback {
    void onUrlCallback(String url);
}
