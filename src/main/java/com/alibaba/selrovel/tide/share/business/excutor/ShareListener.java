/*
 * Callback for share outcomes: success, cancellation, or an error code and message.
 */
package com.alibaba.selrovel.tide.share.business.excutor;

/**
 * 分享结果监听
 */
public interface ShareListener {
    void onSuccess();

    void onCancel();

    void onException(String errorCode, String errorMsg);
}
