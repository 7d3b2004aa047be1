/*
 * Stand-in for com.taobao.dp.client.IInitResultListener (device-id "UMID" SDK, maker's native
 * library; not served). Result of DeviceSecuritySDK.initAsync.
 */
package com.taobao.dp.client;

public interface IInitResultListener {
    void onInitFinished(String umidToken, int resultCode);
}
