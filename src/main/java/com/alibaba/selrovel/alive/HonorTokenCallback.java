/*
 * Forwards the Honor SDK's token answer to the PushTokenCallback given at construction and logs
 * each outcome; the channel reference is kept but not read here.
 */
package com.alibaba.selrovel.alive;

import com.alibaba.selrovel.PushTokenCallback;
import com.alibaba.selrovel.xpn.honor.HonorPushChannel;
import com.hihonor.push.sdk.HonorPushCallback;

/**
 * Hands the Honor SDK's token answer on to the channel's PushTokenCallback.
 */
public class HonorTokenCallback implements HonorPushCallback<String> {

    public final HonorPushChannel mChannel;
    public final PushTokenCallback mCallback;

    public HonorTokenCallback(HonorPushChannel channel, PushTokenCallback callback) {
        mChannel = channel;
        mCallback = callback;
    }

    @Override
    public void onSuccess(String token) {
        Logger2.log(HonorPushChannel.TAG, "honor sdk token received");
        // The callback may be null, in which case the answer is only logged and goes nowhere else.
        if (mCallback != null) {
            mCallback.onSuccess(token);
        }
    }

    @Override
    public void onFailure(int errorCode, String errorString) {
        Logger2.g(HonorPushChannel.TAG, "honor sdk token err, code:" + errorCode + ", msg:" + errorString);
        // The SDK's error code and message are passed through unchanged.
        if (mCallback != null) {
            mCallback.onFailure(errorCode, errorString);
        }
    }
}
