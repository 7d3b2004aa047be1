/*
 * Splits the answer by status. OK completes the login in onRegistered, UNAUTHORIZED either
 * refreshes or logs out, and any other status fails the callback. The provider holds the shared
 * auth state, which onRegistered changes under the provider's lock.
 */
package com.alibaba.wukong.auth.impl;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.analytics.StatisticsTools;
import com.alibaba.wukong.analytics.TraceUtils;
import com.alibaba.wukong.auth.AuthInfo;
import com.selrovel.protocol.android.Reply;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Response;

/**
 * Answer of the long connection to a token subscription (/reg with the access token). Success
 * makes the provider's current auth info the logged-in state, stores it, merges the cloud
 * settings the server sent along and, when asked, broadcasts LOGIN. An expired access token is
 * refreshed once through the refresh token; a rejected one logs out.
 */
public class SubscribeCallback implements Reply<Response> {

    public final DefaultAuthProvider mProvider;
    public final Callback<AuthInfo> mCallback;
    public final long mStartTime;
    /**
     * When set, a generic failure also resets the provider's connection.
     */
    public final boolean mCloseSocket;
    public final boolean mNotify;
    /**
     * May be null; it is ended only on success.
     */
    public final StatisticsTools.TimingStatistics mTiming;

    public SubscribeCallback(DefaultAuthProvider provider, Callback<AuthInfo> callback, long startTime,
                             boolean closeSocket, boolean notify,
                             StatisticsTools.TimingStatistics timing) {
        mProvider = provider;
        mCallback = callback;
        mStartTime = startTime;
        mCloseSocket = closeSocket;
        mNotify = notify;
        mTiming = timing;
    }

    @Override
    public void on(Response response) {
        // mStartTime must come from SystemClock.elapsedRealtime() for this cost in milliseconds to
        // mean anything.
        final long cost = SystemClock.elapsedRealtime() - mStartTime;
        // A null response counts as UNKNOWN and so takes the generic failure branch.
        final Constants.Status status = response == null ? Constants.Status.UNKNOWN : response.status();

        if (status == Constants.Status.OK) {
            onRegistered(response, cost);
        } else if (status == Constants.Status.UNAUTHORIZED) {
            TraceUtils.errorOnce("[TAG] Auth login", "[Auth] reg unauthorized, cost " + cost, "auth");
            final AuthInfoImpl authInfo = mProvider.getLatestAuthInfo();
            // Refreshing needs both tokens. If either is empty there is nothing to retry with, so
            // the user is logged out and the callback fails with the status code.
            if (authInfo != null && !TextUtils.isEmpty(authInfo.mRToken) && !TextUtils.isEmpty(authInfo.mAToken)) {
                // Drop the expired access token; the refresh subscribes again with the new one.
                mProvider.refreshToken(true, mCallback);
            } else {
                mProvider.logout();
                CallbackUtils.onException(mCallback, String.valueOf(status.code), "unauthorized");
            }
        } else {
            final String code = String.valueOf(status.code);
            TraceUtils.errorOnce("[TAG] Auth login", "[Auth] reg fail " + code + ", cost " + cost, "auth");
            if (mCloseSocket) {
                mProvider.resetConnect();
            }
            CallbackUtils.onException(mCallback, code, status.name());
        }
    }

    private void onRegistered(Response response, long cost) {
        final AuthInfoImpl result = new AuthInfoImpl();
        // The status, the stored prefs and the copy change together under the provider's lock, so
        // code that also locks the provider never sees them half done.
        synchronized (mProvider) {
            final AuthInfoImpl authInfo = mProvider.getLatestAuthInfo();
            authInfo.mStatus = AuthInfo.AuthStatus.ONLINE;
            if (TextUtils.isEmpty(authInfo.mDomain)) {
                // An empty or null domain is set to "dingding" before the info is stored.
                authInfo.mDomain = "dingding";
            }
            PrefsTools.getInstance().storeAuthInfo(authInfo);
            mProvider.mStatus = CommonAuthProvider.LoginStatus.SUCCESS;
            // The broadcast and the callback read from result, which is filled while the lock is
            // held.
            result.copyFrom(authInfo);
        }

        // Settings are merged outside the lock, after the login state is already stored.
        mProvider.mergeCloudSettings(response);

        if (mTiming != null) {
            mTiming.end();
        }
        TraceUtils.infoOnce("[TAG] Auth login", "[Auth] reg succ " + result.mOpenId + ", cost " + cost, "auth");

        if (mNotify) {
            final Bundle bundle = new Bundle();
            bundle.putLong("openId", result.mOpenId);
            bundle.putString("domain", result.mDomain);
            mProvider.sendBroadcast("com.alibaba.wukong.auth.LOGIN", bundle);
        }

        // The callback comes last, after the broadcast.
        CallbackUtils.onSuccess(mCallback, (AuthInfo) result);
    }
}
