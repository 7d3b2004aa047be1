/*
 * Receives Honor push SDK message callbacks; a new token is passed only to the superclass handler.
 */
package com.alibaba.selrovel.xpn.honor;

import com.hihonor.push.sdk.HonorMessageService;

/**
 * 用于承载荣耀推送通道消息回调
 *
 */
public class HonorPushService extends HonorMessageService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }
}
