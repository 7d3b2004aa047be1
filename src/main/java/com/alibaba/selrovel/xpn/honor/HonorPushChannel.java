/*
 * Runs the Honor push channel as a lazily created singleton. start ignores repeated calls,
 * initializes the Honor push SDK and asks for a token on cold start or once the stored
 * registration has expired, while stop clears the stored token and registration time and asks the
 * SDK to delete the token. Token requests go through getPushToken, which tells the notification
 * provider before calling the SDK, and results arrive in HonorTokenCallback. tryRefreshToken
 * registers a token again when the stored one is stale or differs. Channel type 64 identifies this
 * channel to the provider and in preference keys.
 */
package com.alibaba.selrovel.xpn.honor;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.selrovel.PushTokenCallback;
import com.alibaba.selrovel.alive.AliveManager;
import com.alibaba.selrovel.alive.HonorDeleteTokenCallback;
import com.alibaba.selrovel.alive.HonorTokenCallback;
import com.alibaba.selrovel.alive.Logger2;
import com.alibaba.selrovel.alive.PushChannel;
import com.alibaba.selrovel.alive.TokenRetryCallback;
import com.alibaba.selrovel.xpn.PushFallback;
import com.alibaba.selrovel.xpn.XpnMessageReceiver;
import com.alibaba.selrovel.xpn.XpnUtils;
import com.alibaba.selrovel.xpn.utils.RomUtils;
import com.hihonor.push.sdk.HonorPushClient;

public class HonorPushChannel extends PushChannel {

    public static final String TAG ="HonorPushChannel";

    public static synchronized HonorPushChannel getInstance() {
        if (sInstance == null) {
            sInstance = new HonorPushChannel();
        }
        return sInstance;
    }

    /**
     * 记录最后一次启动时间戳，1秒内不重复触发启动操作
     */
    public long lastStartTimestamp = 0;

    /**
     * 冷启动时强制获取一次 token
     */
    public boolean coldStartGetToken = true;

    public static HonorPushChannel sInstance;

    /**
     * Wraps the caller's fallback in a TokenRetryCallback stamped with the elapsed-realtime start,
     * then sends the request through the singleton's getPushToken rather than this instance.
     */
    public final void getPushToken(Context context, boolean retry, PushFallback fallback) {
        long startTime = SystemClock.elapsedRealtime();
        Logger2.h(XpnUtils.TAG, "get honor push token, retry:" + retry);
        getInstance().getPushToken(new TokenRetryCallback(this, startTime, retry, context, fallback));
    }

    @Override
    public String getPushChannelName() {
        return TAG;
    }

    @Override
    public boolean isEnabled(Context ctx) {
        return XpnUtils.isSupportHonorPush(ctx);
    }

    /**
     * 启动荣耀推送，1 秒内的重复调用会被忽略
     */
    @Override
    public synchronized void start(final String appId, final String appKey, final XpnMessageReceiver receiver, PushFallback fallback) {
        long now = SystemClock.elapsedRealtime();
        // With a last start at 5000 ms, a call at 5600 ms is dropped and leaves the timestamp
        // unchanged, so a call at 6100 ms proceeds.
        if (now - lastStartTimestamp < 1000) {
            Logger2.h(TAG, "start honor push too frequently");
            return;
        }
        lastStartTimestamp = now;
        super.start(appId, appKey, receiver);
        // Base setup runs before the support check, so on an unsupported device start still runs
        // super.start but never initializes the SDK or clears coldStartGetToken.
        if (!isEnabled(mContext)) {
            return;
        }
        HonorPushClient.getInstance().init(mContext, false);

        Logger2.h(TAG, "[XPN] start new honor push");
        if (isExpired() || coldStartGetToken) {
            getPushToken(mContext, true, fallback);
        }
        coldStartGetToken = false;
        this.mReceiver = receiver;
    }

    /**
     * 注销推送 token
     */
    @Override
    public synchronized void stop() {
        super.stop();
        if (!RomUtils.isNewHonorRom()) {
            return;
        }
        // The stored token is read only for logging before both preference entries for type 64 are
        // removed.
        String regId = mPrefsTools.getString(getKey(), null);
        Logger2.h(TAG, "start unreg honor push regId: " + regId);
        mPrefsTools.remove(getKey());
        mPrefsTools.remove("xpn_key_reg_time" + getType());
        try {
            //删除Push Token
            HonorPushClient.getInstance().deletePushToken(
                new HonorDeleteTokenCallback(this)
            );
        } catch (Exception e) {
            Logger2.g(TAG, "unreg honor push err," + e.getMessage());
        }
        mReceiver = null;
    }

    public void tryRefreshToken(@NonNull String token) {
        String regId = mPrefsTools.getString(getKey(), null);
        boolean isExpired = isExpired();
        // TextUtils.equals treats a missing stored token and a non-null new token as different, so
        // that case also leads to registration.
        if (isExpired || !TextUtils.equals(regId, token)) {
            Logger2.h(TAG, "token need refresh, isExpired:" + isExpired);
            regDevice(token);
        }
    }

    @Override
    public void getPushToken(final PushTokenCallback callback) {
        if (AliveManager.getInstance().getXpnNotificationProvider() != null) {
            AliveManager.getInstance().getXpnNotificationProvider().onStartGetToken(64);
        }
        // 从荣耀推送获取Push Token
        HonorPushClient.getInstance().getPushToken(
            new HonorTokenCallback(this, callback)
        );
    }

    @Override
    public int getType() {
        return 64;
    }
}
