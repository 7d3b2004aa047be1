/*
 * Handles callbacks from the Huawei push agent and passes them on to the HwPushChannel singleton.
 * A new token is registered with the channel and reported to the notification provider, and
 * incoming payloads are handed over as raw bytes.
 */
package com.alibaba.selrovel.xpn.huawei;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.selrovel.alive.AliveManager;
import com.alibaba.selrovel.xpn.XpnNotificationProvider;
import com.alibaba.selrovel.xpn.XpnUtils;
import com.alibaba.wukong.analytics.TraceUtils;
import com.huawei.android.pushagent.PushReceiver;

public class HwPushReceiver extends PushReceiver {

    public static final String TAG = "HwPushReceiver";

    @Override
    public void onToken(Context context, String token) {
        mToken = token;
        TraceUtils.infoOnce(XpnUtils.TAG, "[XPN] reg hw push succ", "base");
        HwPushChannel.getInstance().regDevice(token);
        if (AliveManager.getInstance().getXpnNotificationProvider() != null) {
            // An empty or null token counts as failure and is reported with CODE_GET_TOKEN_NULL
            // (-1); any other token is reported with CODE_GET_TOKEN_SUCC (200). Both cases use
            // channel type 2, and regDevice has already run with the token either way.
            boolean isSuccess = !TextUtils.isEmpty(token);
            AliveManager.getInstance().getXpnNotificationProvider().onTokenGetResult(isSuccess, 2, isSuccess ? XpnNotificationProvider.CODE_GET_TOKEN_SUCC : XpnNotificationProvider.CODE_GET_TOKEN_NULL, token);
        }
        if (XpnUtils.isDebug()) {
            new StringBuilder().append("[onToken] success, token: ").append(token);
        }
    }

    @Override
    public void onPushMsg(Context context, byte[] msg, String extra) {
        TraceUtils.infoOnce(XpnUtils.TAG, "[XPN] receive hw push", "base");
        // The channel receives the payload bytes unchanged, null included.
        HwPushChannel.getInstance().onReceived(msg);
        if (XpnUtils.isDebug()) {
            if(msg != null) {
                new StringBuilder().append("[onPushMsg], msg: ").append(new String(msg));
            }
        }
    }

    @Override
    public void onNotifyClickMsg(Context context, String msg) {
        if (XpnUtils.isDebug()) {
            new StringBuilder().append("[onNotifyClickMsg] msg: ").append(msg);
        }
    }

    @Override
    public void onNotifyBtnClick(Context context, int action, String extra, Bundle extras) {
        // A non-zero action is used as a notification id and that notification is cancelled; zero
        // leaves notifications untouched.
        if (action != 0) {
            NotificationManager nm = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
            nm.cancel(action);
        }
        if (XpnUtils.isDebug()) {
            new StringBuilder().append("[onNotifyBtnClick] msg: ").append(extra);
        }
    }

    public String mToken;
}
