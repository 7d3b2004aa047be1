package com.alibaba.selrovel.xpn;

/**
 * Passed into HonorPushChannel.start and handed on to the token retry callback.
 */
public interface PushFallback {
    /**
     * called when failed to get vendor push token
     * @param channel push channel type
     */
    void onFallback(int channel);
}
