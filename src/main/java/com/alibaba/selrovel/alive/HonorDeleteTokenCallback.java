/*
 * Callback for deleting the Honor push token: success logs and resets the channel's state to NONE,
 * and failure only logs the SDK's code and message.
 */
package com.alibaba.selrovel.alive;

import com.alibaba.selrovel.xpn.honor.HonorPushChannel;
import com.hihonor.push.sdk.HonorPushCallback;

/**
 * Logs the outcome of deleting the Honor push token on stop.
 */
public class HonorDeleteTokenCallback implements HonorPushCallback<Void> {

    public final HonorPushChannel mChannel;

    public HonorDeleteTokenCallback(HonorPushChannel channel) {
        mChannel = channel;
    }

    @Override
    public void onSuccess(Void result) {
        Logger2.h(HonorPushChannel.TAG, "delete honor push token succ");
        // Only success resets the state; a failed delete leaves mState as it was.
        mChannel.mState = PushState.NONE;
    }

    @Override
    public void onFailure(int errorCode, String errorString) {
        Logger2.g(HonorPushChannel.TAG, "delete honor push token err, code:" + errorCode + ", msg:" + errorString);
    }
}
