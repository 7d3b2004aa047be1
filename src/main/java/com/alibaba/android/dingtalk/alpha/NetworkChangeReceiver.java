/*
 * Reacts to connectivity broadcasts while a session registered by AlphaManager.startAlpha is
 * active. Loss of network, a non-Wi-Fi network or a different SSID counts as a disconnect. On a
 * disconnect it reports the error through the handler, resets the manager and clears the saved
 * SSID.
 */
package com.alibaba.android.dingtalk.alpha;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.alpha.common.WifiUtil;
import com.alibaba.doraemon.utils.NetworkUtils;

import unnamed.TagLogger;

final class NetworkChangeReceiver extends BroadcastReceiver {
    final  AlphaManager alphaManager;

    NetworkChangeReceiver(AlphaManager alphaManager){
        this.alphaManager = alphaManager;
    }


    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }

        boolean isWifi = true;
        // Wi-Fi counts as kept only if a network is available, it is Wi-Fi, and its SSID equals
        // the one saved at start; a missing saved SSID also counts as lost.
        if (!NetworkUtils.isNetWorkAvailable(alphaManager.context) || !NetworkUtils.isWifi(alphaManager.context)) {
            isWifi = false;
        } else {
            WifiInfo wifiInfo = WifiUtil.getWifiInfo();
            if (wifiInfo == null || TextUtils.isEmpty(alphaManager.ssid) || !alphaManager.ssid.equals(wifiInfo.getSSID())) {
                isWifi = false;
            }
        }
        // Acts only while an SSID is saved; clearing it afterwards keeps later broadcasts from
        // reporting again.
        if (!isWifi && !TextUtils.isEmpty(alphaManager.ssid)) {
            TagLogger.log("AlphaManager", "wifi disconnected");
            alphaManager.handler.onError(AlphaInterface.ErrorCode.ERROR_CODE_WIFI_DISCONNECTED.mCode, AlphaInterface.ErrorCode.ERROR_CODE_WIFI_DISCONNECTED.mMsg);
            alphaManager.reset();
            alphaManager.ssid = null;
        }

    }
}
