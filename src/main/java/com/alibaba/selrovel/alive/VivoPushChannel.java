/*
 * Drives vivo push through a single shared instance. start stores the receiver and, when needed,
 * initialises the vivo client and turns push on. The SDK's state callback goes to onTurnOnResult,
 * which reports to the provider and either calls the base regDevice or marks the channel FAILED.
 * stop forgets the stored token, turns push off, drops the receiver and resets the state through
 * the base class. All of these share mState and the token stored in PushChannel's prefs.
 */
package com.alibaba.selrovel.alive;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.selrovel.xpn.XpnMessageReceiver;
import com.alibaba.selrovel.xpn.XpnNotificationProvider;
import com.alibaba.selrovel.xpn.XpnUtils;
import com.alibaba.wukong.analytics.TraceUtils;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;

/**
 * vivo push channel. Turning push on is asynchronous; once the SDK reports state 0 the reg id is
 * read from the client and registered with the server. It needs no app id or key.
 */
public class VivoPushChannel extends PushChannel {

    public static final String TAG = "VivoPushChannel";

    public static VivoPushChannel sInstance;

    /**
     * Synchronized on the class, so concurrent first calls still create only one instance.
     */
    public static synchronized VivoPushChannel getInstance() {
        if (sInstance == null) {
            sInstance = new VivoPushChannel();
        }
        return sInstance;
    }

    @Override
    public boolean isEnabled(Context ctx) {
        return XpnUtils.isSupportVivoPush(ctx);
    }

    @Override
    public synchronized void start(final String appId, final String appKey, final XpnMessageReceiver receiver) {
        super.start(appId, appKey, receiver);
        // super.start has already stored the ids and cleared mDisabled. On an unsupported device
        // the receiver is not kept, so onReceived drops messages.
        if (!isEnabled(mContext)) {
            return;
        }
        mReceiver = receiver;
        // Both tests must pass. A SUCCESS state in this process skips the request even if the
        // stored token is old. After a restart the state is NONE, and a token that is still valid
        // also skips it.
        if (mState != PushState.SUCCESS && isExpired()) {
            Logger2.h(TAG, "start reg vivo push");
            try {
                // Set before the SDK calls, so an exception from initialize or turnOnPush can move
                // it to FAILED.
                mState = PushState.REGISTERING;
                final PushClient client = PushClient.getInstance(mContext);
                client.initialize();
                if (AliveManager.getInstance().getXpnNotificationProvider() != null) {
                    AliveManager.getInstance().getXpnNotificationProvider().onStartGetToken(getType());
                }
                client.turnOnPush(new IPushActionListener() {
                    @Override
                    public void onStateChanged(int state) {
                        // The reg id is read only when the SDK reports 0. Any other state passes
                        // null.
                        onTurnOnResult(state, state == 0 ? client.getRegId() : null);
                    }
                });
            } catch (Exception e) {
                mState = PushState.FAILED;
                Logger2.g(TAG, "reg vivo push err," + e.getMessage());
            }
        }
    }

    private void onTurnOnResult(int state, String regId) {
        XpnNotificationProvider provider = AliveManager.getInstance().getXpnNotificationProvider();
        // Example: state 0 with an empty id is reported as CODE_GET_TOKEN_NULL. A non-zero state
        // such as 3 is reported with code "3" and a null message.
        if (state == 0 && !TextUtils.isEmpty(regId)) {
            TraceUtils.infoOnce(XpnUtils.TAG, "[XPN] reg vivo push succ", "base");
            if (provider != null) {
                provider.onTokenGetResult(true, getType(), XpnNotificationProvider.CODE_GET_TOKEN_SUCC, regId);
            }
            // On server success the base regDevice stores the token and its time, so isExpired is
            // false on the next start.
            regDevice(regId);
        } else {
            mState = PushState.FAILED;
            Logger2.g(TAG, "turn on vivo push failed, state=" + state);
            if (provider != null) {
                provider.onTokenGetResult(false, getType(), state == 0
                        ? XpnNotificationProvider.CODE_GET_TOKEN_NULL : String.valueOf(state), regId);
            }
        }
    }

    @Override
    public synchronized void stop() {
        ensureContext();
        // On an unsupported device nothing is cleared and the state is kept.
        if (!isEnabled(mContext)) {
            return;
        }
        Logger2.h(TAG, "start unreg vivo push regId: " + mPrefsTools.getString(getKey(), null));
        // Removing the token and its time makes isExpired true, so the next start turns push on
        // again.
        mPrefsTools.remove(getKey());
        mPrefsTools.remove(getRegTimeKey());
        try {
            PushClient.getInstance(mContext).turnOffPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int state) {
                    Logger2.h(TAG, "turn off vivo push, state=" + state);
                }
            });
        } catch (Exception e) {
            Logger2.g(TAG, "unreg vivo push err," + e.getMessage());
        }
        // With no receiver, onReceived drops messages. super.stop sets the state back to NONE.
        mReceiver = null;
        super.stop();
    }

    @Override
    public String getPushChannelName() {
        return TAG;
    }

    @Override
    public int getType() {
        return AliveManager.XpnType.VIVO;
    }
}
