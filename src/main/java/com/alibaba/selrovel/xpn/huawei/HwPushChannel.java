/*
 * Runs the Huawei push channel as a lazily created singleton on the push agent. start keeps the
 * receiver and, when the channel has not reached SUCCESS and its registration has expired,
 * requests a token and enables notification and normal messages; the token itself arrives later
 * through HwPushReceiver.onToken. stop reverses this: it deregisters the stored token, disables
 * both message kinds, clears the preference entries and the receiver, and then runs the base stop.
 */
package com.alibaba.selrovel.xpn.huawei;

import android.content.Context;

import com.alibaba.selrovel.alive.AliveManager;
import com.alibaba.selrovel.alive.Logger2;
import com.alibaba.selrovel.alive.PushChannel;
import com.alibaba.selrovel.alive.PushState;
import com.alibaba.selrovel.xpn.XpnMessageReceiver;
import com.alibaba.selrovel.xpn.XpnUtils;
import com.alibaba.wukong.analytics.TraceUtils;
import com.huawei.android.pushagent.PushReceiver;

public class HwPushChannel extends PushChannel {

    public static final String TAG = "HwPushChannel";

    public static synchronized HwPushChannel getInstance() {
        if (sInstance == null) {
            sInstance = new HwPushChannel();
        }
        return sInstance;
    }

    @Override
    public boolean isEnabled(Context ctx) {
        return XpnUtils.isSupportHuaweiPush(ctx);
    }

    @Override
    public synchronized void start(final String appId, final String appKey, final XpnMessageReceiver receiver) {
        if (!isEnabled(mContext)) {
            return;
        }
        mReceiver = receiver;
        if (mState != PushState.SUCCESS) {
            TraceUtils.infoOnce(XpnUtils.TAG, "[XPN] start hw push", "base");
            if (isExpired()) {
                Logger2.h(TAG, "start reg hw push");
                try {
                    PushReceiver.getToken(mContext);
                    PushReceiver.enableReceiveNotifyMsg(mContext, true);
                    PushReceiver.enableReceiveNormalMsg(mContext, true);
                    // The provider hears onStartGetToken(2) only if all three agent calls return
                    // without an exception.
                    if (AliveManager.getInstance().getXpnNotificationProvider() != null) {
                        AliveManager.getInstance().getXpnNotificationProvider().onStartGetToken(2);
                    }
                } catch (Exception e) {
                    Logger2.g(TAG, "reg hw push err," + e.getMessage());
                }
            }
        }
    }

    @Override
    public synchronized void stop() {
        if (!isEnabled(mContext)) {
            return;
        }
        // The token must be read before its preference entry is removed, because deregisterToken
        // needs it.
        String regId = mPrefsTools.getString(getKey(), null);
        Logger2.h(TAG, "start unreg hw push regId: " + regId);
        TraceUtils.infoOnce(XpnUtils.TAG, "[XPN] stop hw push", "base");
        mPrefsTools.remove(getKey());
        mPrefsTools.remove("xpn_key_reg_time" + getType());
        try {
            PushReceiver.deregisterToken(mContext, regId);
            PushReceiver.enableReceiveNotifyMsg(mContext, false);
            PushReceiver.enableReceiveNormalMsg(mContext, false);
        } catch (Exception e) {
            Logger2.g(TAG, "unreg hw push err," + e.getMessage());
        }
        mReceiver = null;
        // Base cleanup runs last, after the agent has been told to stop delivering messages.
        super.stop();
    }

    @Override
    public String getPushChannelName() {
        return TAG;
    }

    @Override
    public int getType() {
        return 2;
    }

    public static HwPushChannel sInstance;
}
