/*
 * Null-tolerant helpers for answering a pushed message's ack callback. A success ack goes out only
 * when isAliPush is set or the user is logged in. Otherwise the callback fails with "not login"
 * and the error is traced once.
 */
package com.alibaba.wukong.base;

import com.alibaba.wukong.analytics.TraceUtils;
import com.alibaba.wukong.auth.AuthService;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

/**
 * WK ack callback helper
 *
 */
public class AckUtils {
    public static void ackFailed(ReceiverMessageHandler.AckCallback ACK, String reason) {
        if (ACK != null) {
            ACK.failed(reason);
        }
    }

    /**
     * Passes false for isAliPush, so the login check always applies here.
     */
    public static void ackSuccess(ReceiverMessageHandler.AckCallback ACK) {
        ackSuccess(ACK, false);
    }

    public static void ackSuccess(ReceiverMessageHandler.AckCallback ACK, boolean isAliPush) {
        if (ACK != null) {
            if (isAliPush) {
                ACK.success();
            } else if (AuthService.getInstance().isLogin()) {
                ACK.success();
            } else {
                TraceUtils.errorOnce("[TAG] WK ack", "[Auth] ack fail not login", "base");
                ACK.failed("not login");
            }
        }
    }
}
