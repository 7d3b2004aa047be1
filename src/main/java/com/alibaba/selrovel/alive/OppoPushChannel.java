/*
 * OPPO push channel on the Heytap SDK: start initialises the SDK and asks for a register id, and
 * the shared ICallBackResultService reports the outcome to the notification provider and, on
 * success, hands the id to regDevice. stop drops the stored id and its registration time and
 * unregisters, while disableChannel pauses push. start and stop are synchronized on the instance,
 * and each returns early where isEnabled is false.
 */
package com.alibaba.selrovel.alive;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.selrovel.xpn.XpnMessageReceiver;
import com.alibaba.selrovel.xpn.XpnNotificationProvider;
import com.alibaba.selrovel.xpn.XpnUtils;
import com.alibaba.wukong.analytics.TraceUtils;
import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;

/**
 * OPPO (Heytap) push channel. The register id comes back through the register callback and is then
 * registered with the server.
 */
public class OppoPushChannel extends PushChannel {

    public static final String TAG = "OppoPushChannel";

    public static OppoPushChannel sInstance;

    /**
     * Lazily created; synchronized so two threads cannot each build an instance.
     */
    public static synchronized OppoPushChannel getInstance() {
        if (sInstance == null) {
            sInstance = new OppoPushChannel();
        }
        return sInstance;
    }

    public final ICallBackResultService mCallback = new ICallBackResultService() {
        @Override
        public void onRegister(int responseCode, String registerID) {
            XpnNotificationProvider provider = AliveManager.getInstance().getXpnNotificationProvider();
            // Success needs code 0 and a non-empty id; code 0 with an empty id fails and reports
            // CODE_GET_TOKEN_NULL, while a non-zero code such as 12 is reported as the string
            // "12".
            if (responseCode == 0 && !TextUtils.isEmpty(registerID)) {
                TraceUtils.infoOnce(XpnUtils.TAG, "[XPN] reg oppo push succ", "base");
                if (provider != null) {
                    provider.onTokenGetResult(true, getType(), XpnNotificationProvider.CODE_GET_TOKEN_SUCC, registerID);
                }
                // The provider is told first, and regDevice runs even when no provider is set.
                regDevice(registerID);
            } else {
                mState = PushState.FAILED;
                Logger2.g(TAG, "reg oppo push failed, code=" + responseCode);
                if (provider != null) {
                    provider.onTokenGetResult(false, getType(), responseCode == 0
                            ? XpnNotificationProvider.CODE_GET_TOKEN_NULL : String.valueOf(responseCode), registerID);
                }
            }
        }

        @Override
        public void onUnRegister(int responseCode) {
            Logger2.h(TAG, "unreg oppo push, code=" + responseCode);
        }

        @Override
        public void onError(int errorCode, String message) {
            Logger2.g(TAG, "oppo push err, code=" + errorCode + ", msg=" + message);
        }
    };

    @Override
    public boolean isEnabled(Context ctx) {
        return XpnUtils.isSupportOPPOPush(ctx);
    }

    /**
     * appId and appKey are handed to the Heytap SDK as its app key and app secret.
     */
    @Override
    public synchronized void start(final String appId, final String appKey, final XpnMessageReceiver receiver) {
        super.start(appId, appKey, receiver);
        if (!isEnabled(mContext)) {
            return;
        }
        mReceiver = receiver;
        // Registration begins only when the state is not SUCCESS and isExpired() answers true;
        // otherwise start just stores the receiver.
        if (mState != PushState.SUCCESS && isExpired()) {
            Logger2.h(TAG, "start reg oppo push");
            try {
                // The state becomes REGISTERING before the SDK calls, so an exception from init or
                // register turns it into FAILED.
                mState = PushState.REGISTERING;
                HeytapPushManager.init(mContext, XpnUtils.isDebug());
                if (AliveManager.getInstance().getXpnNotificationProvider() != null) {
                    AliveManager.getInstance().getXpnNotificationProvider().onStartGetToken(getType());
                }
                HeytapPushManager.register(mContext, appId, appKey, mCallback);
            } catch (Exception e) {
                mState = PushState.FAILED;
                Logger2.g(TAG, "reg oppo push err," + e.getMessage());
            }
        }
    }

    @Override
    public synchronized void stop() {
        // ensureContext runs before isEnabled reads mContext.
        ensureContext();
        if (!isEnabled(mContext)) {
            return;
        }
        Logger2.h(TAG, "start unreg oppo push regId: " + mPrefsTools.getString(getKey(), null));
        // The stored id and its time are removed before unregistering, even if unRegister then
        // throws.
        mPrefsTools.remove(getKey());
        mPrefsTools.remove(getRegTimeKey());
        try {
            HeytapPushManager.unRegister();
        } catch (Exception e) {
            Logger2.g(TAG, "unreg oppo push err," + e.getMessage());
        }
        mReceiver = null;
        super.stop();
    }

    @Override
    public void disableChannel(Context context) {
        super.disableChannel(context);
        try {
            // An SDK exception is only logged, so it does not escape disableChannel.
            HeytapPushManager.pausePush();
        } catch (Exception e) {
            Logger2.g(TAG, "pause oppo push err," + e.getMessage());
        }
    }

    @Override
    public String getPushChannelName() {
        return TAG;
    }

    @Override
    public int getType() {
        return AliveManager.XpnType.OPPO;
    }
}
