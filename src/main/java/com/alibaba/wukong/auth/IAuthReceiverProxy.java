/*
 * Receives the auth broadcast Intents that AuthStatusManager's receiver forwards.
 */
package com.alibaba.wukong.auth;

import android.content.Intent;

public interface IAuthReceiverProxy {
    void onReceive(Intent intent);
}
