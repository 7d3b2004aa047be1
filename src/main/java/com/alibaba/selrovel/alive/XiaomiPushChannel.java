/*
 * Drives Xiaomi push through a single shared instance. start stores the receiver and, when the
 * state is not SUCCESS and the stored token has expired, registers with MiPushClient using the app
 * id and key. The reg id arrives later through regDevice. That method reports it to the provider
 * as a token obtained, then lets the base class register it with the server. stop forgets the
 * stored token, unregisters from the SDK, drops the receiver and resets the state. disableChannel
 * also turns off the SDK's push.
 */
package com.alibaba.selrovel.alive;

import android.content.Context;

import com.alibaba.selrovel.xpn.XpnMessageReceiver;
import com.alibaba.selrovel.xpn.XpnNotificationProvider;
import com.alibaba.selrovel.xpn.XpnUtils;
import com.alibaba.wukong.analytics.TraceUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * Xiaomi MiPush channel. The reg id comes back through XiaomiPushReceiver.onCommandResult, which
 * hands it to {@link #regDevice}; pass-through messages come through onReceived.
 */
public class XiaomiPushChannel extends PushChannel {

    public static final String TAG = "XiaomiPushChannel";

    public static XiaomiPushChannel sInstance;

    /**
     * Synchronized on the class, so concurrent first calls still create only one instance.
     */
    public static synchronized XiaomiPushChannel getInstance() {
        if (sInstance == null) {
            sInstance = new XiaomiPushChannel();
        }
        return sInstance;
    }

    @Override
    public boolean isEnabled(Context ctx) {
        return XpnUtils.isSupportMIUIPush(ctx);
    }

    @Override
    public synchronized void start(final String appId, final String appKey, final XpnMessageReceiver receiver) {
        super.start(appId, appKey, receiver);
        if (!isEnabled(mContext)) {
            return;
        }
        // Only a supported device keeps the receiver. Otherwise onReceived drops messages.
        mReceiver = receiver;
        // As for Huawei: no new reg id is asked for while the stored registration is still valid.
        if (mState != PushState.SUCCESS && isExpired()) {
            TraceUtils.infoOnce(XpnUtils.TAG, "[XPN] start mi push", "base");
            Logger2.h(TAG, "start reg mi push");
            try {
                mState = PushState.REGISTERING;
                // appId and appKey reach the SDK unchecked. The state stays REGISTERING until a
                // reg id comes through regDevice. onStartGetToken is reported only after
                // registerPush returns without throwing.
                MiPushClient.registerPush(mContext, appId, appKey);
                if (AliveManager.getInstance().getXpnNotificationProvider() != null) {
                    AliveManager.getInstance().getXpnNotificationProvider().onStartGetToken(getType());
                }
            } catch (Exception e) {
                mState = PushState.FAILED;
                Logger2.g(TAG, "reg mi push err," + e.getMessage());
            }
        }
    }

    /**
     * The reg id from the receiver is a token obtained, so the provider hears of it before it is
     * registered with the server.
     */
    @Override
    public void regDevice(String token) {
        XpnNotificationProvider provider = AliveManager.getInstance().getXpnNotificationProvider();
        if (provider != null) {
            // Example: null or "" is reported as false with CODE_GET_TOKEN_NULL. super.regDevice
            // then marks the channel FAILED and makes no server call.
            boolean isSuccess = token != null && token.length() > 0;
            provider.onTokenGetResult(isSuccess, getType(), isSuccess ? XpnNotificationProvider.CODE_GET_TOKEN_SUCC
                    : XpnNotificationProvider.CODE_GET_TOKEN_NULL, token);
        }
        // Not synchronized, unlike start and stop, so it can run while one of them holds the lock.
        super.regDevice(token);
    }

    @Override
    public synchronized void stop() {
        // On an unsupported device nothing is cleared and the state is kept.
        ensureContext();
        if (!isEnabled(mContext)) {
            return;
        }
        Logger2.h(TAG, "start unreg mi push regId: " + mPrefsTools.getString(getKey(), null));
        // Removing the token and its time makes isExpired true, so the next start registers again.
        mPrefsTools.remove(getKey());
        mPrefsTools.remove(getRegTimeKey());
        try {
            // A failure here is only logged. The receiver and the state are still reset below.
            MiPushClient.unregisterPush(mContext);
        } catch (Exception e) {
            Logger2.g(TAG, "unreg mi push err," + e.getMessage());
        }
        mReceiver = null;
        super.stop();
    }

    @Override
    public void disableChannel(Context context) {
        // The base call marks the channel disabled and fills mContext from the argument when it is
        // unset, so disablePush gets a context.
        super.disableChannel(context);
        try {
            MiPushClient.disablePush(mContext);
        } catch (Exception e) {
            Logger2.g(TAG, "disable mi push err," + e.getMessage());
        }
    }

    @Override
    public String getPushChannelName() {
        return TAG;
    }

    @Override
    public int getType() {
        return AliveManager.XpnType.XIAOMI;
    }
}
