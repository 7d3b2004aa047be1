/*
 * Callback that receives either a push token or a failure code with a message.
 */
package com.alibaba.selrovel;

public interface PushTokenCallback {
    void onSuccess(String token);

    void onFailure(int code, String msg);
}
