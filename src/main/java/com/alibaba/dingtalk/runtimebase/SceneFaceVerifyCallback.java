/*
 * Receives the outcome of faceCertifyByScene: success, or failure with code and tip.
 */
package com.alibaba.dingtalk.runtimebase;

public interface SceneFaceVerifyCallback {
    void onSuccess();
    void onFailed(String errCode, String errTip);
}
