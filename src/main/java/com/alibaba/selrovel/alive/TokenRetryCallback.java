/*
 * Handles the outcome of one token request made by the Honor channel. Every result, success or
 * failure, is first reported to the notification provider when one is set. A non-empty token then
 * goes to the channel's tryRefreshToken. A failure either asks the channel for a token again,
 * passing false for retry, or marks the channel FAILED and calls the fallback. The callback holds
 * no state that changes; it only writes the channel's mState.
 */
package com.alibaba.selrovel.alive;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.selrovel.PushTokenCallback;
import com.alibaba.selrovel.xpn.PushFallback;
import com.alibaba.selrovel.xpn.XpnNotificationProvider;
import com.alibaba.selrovel.xpn.XpnUtils;
import com.alibaba.selrovel.xpn.honor.HonorPushChannel;

/**
 * Result of one Honor token request. A token is checked against the stored one and registered when
 * it changed or expired. A failure is reported, then retried once when retry is set; a failure of
 * the last try hands over to the fallback.
 */
public class TokenRetryCallback implements PushTokenCallback {

    public final HonorPushChannel mChannel;
    /**
     * Cost logs subtract this from SystemClock.elapsedRealtime(), so it must be an elapsedRealtime
     * reading, not a wall-clock time.
     */
    public final long mStartTime;
    public final boolean mRetry;
    public final Context mContext;
    public final PushFallback mFallback;

    public TokenRetryCallback(HonorPushChannel channel, long startTime, boolean retry, Context context, PushFallback fallback) {
        mChannel = channel;
        mStartTime = startTime;
        mRetry = retry;
        mContext = context;
        mFallback = fallback;
    }

    @Override
    public void onSuccess(String token) {
        // A null or empty token takes the failure path with code -1, so it is reported, retried or
        // handed to the fallback like any other failure.
        if (TextUtils.isEmpty(token)) {
            onFailure(-1, "empty token");
            return;
        }
        Logger2.h(XpnUtils.TAG, "get honor push token succ, cost:" + (SystemClock.elapsedRealtime() - mStartTime));
        XpnNotificationProvider provider = AliveManager.getInstance().getXpnNotificationProvider();
        if (provider != null) {
            provider.onTokenGetResult(true, mChannel.getType(), XpnNotificationProvider.CODE_GET_TOKEN_SUCC, token);
        }
        mChannel.tryRefreshToken(token);
    }

    @Override
    public void onFailure(int code, String msg) {
        Logger2.g(XpnUtils.TAG, "get honor push token err, code:" + code + ", msg:" + msg + ", retry:" + mRetry
                + ", cost:" + (SystemClock.elapsedRealtime() - mStartTime));
        XpnNotificationProvider provider = AliveManager.getInstance().getXpnNotificationProvider();
        if (provider != null) {
            provider.onTokenGetResult(false, mChannel.getType(), String.valueOf(code), msg);
        }
        // On a retry the state is left as it is and the fallback is not called. The provider has
        // already heard of this failure, so it hears of each failed try.
        if (mRetry) {
            mChannel.getPushToken(mContext, false, mFallback);
            return;
        }
        // Only a failure with retry unset marks the channel FAILED. A null fallback just ends the
        // chain.
        mChannel.mState = PushState.FAILED;
        if (mFallback != null) {
            mFallback.onFallback(mChannel.getType());
        }
    }
}
