/*
 * Keeps the signed-in account's state: an in-memory AuthInfoImpl filled lazily from PrefsTools
 * storage, plus a volatile LoginStatus cache. Auto and direct login run as tasks on the WKManager
 * executor. Token refresh goes out through OAuthIService. Logout, kick-out and disable clear
 * stored and in-memory data, mark the status FAILED and announce the change as a local broadcast.
 * Subclasses supply device login, subscribing with a token and resetting the connection. The
 * constructor must run first because it initializes PrefsTools, and most methods that touch state
 * synchronize on the provider instance.
 */
package com.alibaba.wukong.auth.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.WKManager;
import com.alibaba.wukong.analytics.TraceUtils;
import com.alibaba.wukong.analytics.WKTrace;
import com.alibaba.wukong.auth.AuthInfo;
import com.alibaba.wukong.auth.AutoLoginTask;
import com.alibaba.wukong.auth.DirectLoginTask;
import com.alibaba.wukong.auth.RefreshTokenCallback;
import com.alibaba.wukong.auth.RefreshTokenCallbackWrapper;
import com.alibaba.wukong.auth.TokenParam;
import com.alibaba.wukong.idl.auth.client.OAuthIService;
import com.alibaba.wukong.idl.auth.models.RefreshTokenModel;
import com.alibaba.wukong.utils.DeviceUtils;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.client.ServiceFactory;
import com.selrovel.protocol.core.Constants;

public abstract class CommonAuthProvider {

    private static transient IpChange $ipChange;
    public static final String TAG = "WKLog";

    public Context mContext;
    public AuthInfoImpl mAuthInfo = new AuthInfoImpl();
    /**
     * Cached login result; while it is UNKNOWN, isLogin falls back to stored status and then to
     * token presence.
     */
    public volatile LoginStatus mStatus = LoginStatus.UNKNOWN;

    public CommonAuthProvider(
            Context context) {
        mContext = context;
        // Initializes PrefsTools with the context before any getter reads stored auth data.
        PrefsTools.getInstance().init(context);
    }

    public void autoLogin(
            final long openId) {
        // Returns at once; the task gets this provider and runs later on the shared executor.
        final AutoLoginTask autoLoginTask = new AutoLoginTask(this, openId);
        WKManager.getWKExecutor().execute(autoLoginTask);
    }

    public void directLogin(
            final TokenParam token,
            final Callback<AuthInfo> callback) {
        final DirectLoginTask directLoginTask = new DirectLoginTask(this, token, callback);
        WKManager.getWKExecutor().execute(directLoginTask);
    }

    public synchronized String getAccessToken() {
        final AuthInfoImpl authInfo = getLatestAuthInfo();

        return authInfo == null ? null : authInfo.mAToken;
    }

    public String getDeviceId() {
        return DeviceUtils.getDeviceId(mContext);
    }

    /**
     * Storage is read only while mLoaded is false; the flag is set after the copy, so later calls
     * return the same cached object without touching storage.
     */
    public synchronized AuthInfoImpl getLatestAuthInfo() {
        if (!mAuthInfo.mLoaded) {
            final AuthInfoImpl authInfo = PrefsTools.getInstance().getAuthInfo();

            mAuthInfo.copyFrom(authInfo);
            mAuthInfo.mLoaded = true;
        }

        return mAuthInfo;
    }

    /**
     * Three tiers: the in-memory id if already loaded, else the stored id if non-zero, else a full
     * load whose id may itself be 0.
     */
    public long getOpenId() {
        if (mAuthInfo.mLoaded) {
            return mAuthInfo.mOpenId;
        }

        final long openId = PrefsTools.getInstance().getOpenId();
        if (openId != 0) {
            return openId;
        }

        final AuthInfoImpl authInfo = getLatestAuthInfo();

        return authInfo == null ? 0 : authInfo.mOpenId;
    }

    /**
     * Checks the cached status, then the stored status, then whether either token is non-empty,
     * caching SUCCESS or FAILED when found.
     */
    public boolean isLogin() {
        if (mStatus == LoginStatus.SUCCESS) {
            return true;
        } else if (mStatus == LoginStatus.FAILED){
            return false;
        }

        final int status = PrefsTools.getInstance().getLoginStatus();
        if (status == LoginStatus.SUCCESS.getStatus()) {
            mStatus = LoginStatus.SUCCESS;

            return true;
        } else if (status == LoginStatus.FAILED.getStatus()) {
            mStatus = LoginStatus.FAILED;

            return false;
        }

        synchronized (this) {
            final AuthInfoImpl authInfo = getLatestAuthInfo();
            // With stored status UNKNOWN, a refresh token alone still counts as logged in. When
            // both tokens are empty the method returns false without caching FAILED, so the next
            // call reads storage again.
            if (!TextUtils.isEmpty(authInfo.mAToken) || !TextUtils.isEmpty(authInfo.mRToken)) {
                mStatus = LoginStatus.SUCCESS;

                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Unlike logout and logoutAndDisable, this does not call resetConnect; a non-empty reason
     * travels under the "msg" extra.
     */
    public synchronized void kickOut(
            final String reason) {

        TraceUtils.infoOnce("[TAG] Auth", "[Auth] kick out", "auth");

        clearLoginState();

        if (!TextUtils.isEmpty(reason)) {
            final Bundle bundle = new Bundle();
            bundle.putString("msg", reason);

            sendBroadcast("com.alibaba.wukong.auth.KICKOUT", bundle);
        } else {
            sendBroadcast("com.alibaba.wukong.auth.KICKOUT", null);
        }
    }

    public void logout() {
        logout(false);
    }

    public synchronized void logout(
            final boolean forceNotify) {
        TraceUtils.infoOnce("[TAG] Auth", "[Auth] logout succ", "auth");

        // isLogin must be evaluated before clearLoginState, because clearing sets the status to
        // FAILED and would suppress the LOGOUT broadcast.
        if (forceNotify || isLogin()) {
            clearLoginState();

            sendBroadcast("com.alibaba.wukong.auth.LOGOUT", null);
        } else {
            clearLoginState();
        }

        resetConnect();
    }

    /**
     * Same clearing and reset as logout, but the broadcast action is DISABLE and the reason goes
     * under the "reason" extra.
     */
    public synchronized void logoutAndDisable(
            final String reason) {

        TraceUtils.infoOnce("[TAG] Env", "[Auth] env disable", "auth");

        clearLoginState();

        if (!TextUtils.isEmpty(reason)) {
            final Bundle bundle = new Bundle();
            bundle.putString("reason", reason);

            sendBroadcast("com.alibaba.wukong.auth.DISABLE", bundle);
        } else {
            sendBroadcast("com.alibaba.wukong.auth.DISABLE", null);
        }

        resetConnect();
    }

    public synchronized void refreshToken(
            final boolean clearToken,
            final Callback<AuthInfo> callback) {
        // Only the access token is dropped, in memory and in storage; the refresh token stays so
        // the refresh below can still run.
        if (clearToken) {
            mAuthInfo.mAToken = null;
            PrefsTools.getInstance().removeAccessToken();
        }

        refreshToken(callback);
    }

    /**
     * Callers hold the instance lock; this leaves the status FAILED, so isLogin returns false
     * without reading storage.
     */
    private void clearLoginState() {
        PrefsTools.getInstance().clearAuthData();

        mAuthInfo.clear();

        mStatus = LoginStatus.FAILED;
    }

    public void sendBroadcast(
            final String action,
            final Bundle bundle) {

        TraceUtils.infoOnce("[TAG] Auth change", "[Auth] change to " + action, "auth");

        // A local broadcast reaches only receivers registered in this app process.
        final LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(mContext);

        final Intent intent = new Intent(action);
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        broadcastManager.sendBroadcast(intent);
    }

    public synchronized void setNickname(
            final String nickname) {
        // Null or empty nicknames are ignored, keeping the current value.
        if (!TextUtils.isEmpty(nickname)) {
            mAuthInfo.mNickname = nickname;

            PrefsTools.getInstance().updateNick(nickname);
        }
    }

    public void subscribe(
            final String accessToken) {
        // Loads stored auth data so mAuthInfo's tokens can be compared below.
        getLatestAuthInfo();
        // With no access token, a refresh is attempted only when a refresh token exists; otherwise
        // nothing happens.
        if (TextUtils.isEmpty(accessToken)) {
            if (!TextUtils.isEmpty(mAuthInfo.mRToken)) {
                refreshToken(null);
            }

            return;
        }

        final AuthInfoImpl authInfo = new AuthInfoImpl();
        authInfo.mAToken = accessToken;

        // The refresh token is carried over only for the same access token; a different token is
        // subscribed with a null refresh token.
        if (accessToken.equals(mAuthInfo.mAToken)) {
            authInfo.mRToken = mAuthInfo.mRToken;
        }

        subscribe(authInfo, true, null, false);
    }

    public synchronized void refreshToken(
            final Callback<AuthInfo> callback) {
        final long begin = SystemClock.elapsedRealtime();
        final AuthInfoImpl authInfo = getLatestAuthInfo();
        final String refreshToken = authInfo == null ? null : authInfo.mRToken;

        WKTrace wkTrace = null;
        try {
            wkTrace = TraceUtils.startTrace("[TAG] Auth", "auth");
            wkTrace.info("[Auth] refresh start " + (refreshToken == null ? null : refreshToken.hashCode()));

            // An empty refresh token cannot be exchanged, so the session is logged out and the
            // callback gets the UNAUTHORIZED code; the finally block still ends the trace on this
            // early return.
            if (TextUtils.isEmpty(refreshToken)) {
                Log.w(TAG, "refresh failed, token is empty");

                wkTrace.error("[Auth] refresh fail, token null");

                logout();

                // notify the callback
                final long endTime = SystemClock.elapsedRealtime();
                CallbackUtils.onException(callback,
                        String.valueOf(Constants.Status.UNAUTHORIZED.code),
                        "unauthorized, token is empty");

                return;
            }
        } finally {
            TraceUtils.endTrace(wkTrace);
        }

        // request a new token from the server
        final RefreshTokenCallback tokenCallback = new RefreshTokenCallback(this, begin, callback);
        final RefreshTokenCallbackWrapper callbackWrapper = new RefreshTokenCallbackWrapper(
                this, tokenCallback);

        final RefreshTokenModel model = AuthUtil.buildRefreshTokenModel(refreshToken, mContext);
        model.tempTokenSupport = true;

        final OAuthIService authoService = ServiceFactory.get(OAuthIService.class);
        // The request is asynchronous, so the lock is released before the server replies.
        authoService.refreshToken(model, callbackWrapper);
    }

    public abstract void deviceLogin(
            Callback<Void> callback);

    public abstract void subscribe(
            AuthInfo authInfo,
            final boolean notify,
            Callback<AuthInfo> callback,
            boolean closeSocket);

    public abstract void resetConnect();

    /**
     * Rejects a login for a different openId while one is active: it forces logout with a LOGOUT
     * broadcast, reports the error to the callback and returns false. For example, current id 5
     * and new id 7 while logged in gives false. When not logged in it returns true whatever the
     * ids.
     */
    public final boolean checkLoginConflict(long newOpenId, Callback<AuthInfo> callback) {
        AuthInfoImpl authInfo = getLatestAuthInfo();
        long currentOpenId = null == authInfo ? 0 : authInfo.getOpenId();
        if (isLogin() && newOpenId != currentOpenId) {
            TraceUtils.errorOnce("[TAG] Auth", "[Auth] login err, other already login", "auth");

            logout(true);

            CallbackUtils.onException(callback, "101011", "LOGIN_CONFLICT_ERR");
            return false;
        }

        return true;
    }

    /**
     * The int codes are what PrefsTools.getLoginStatus returns and what isLogin compares against.
     */
    public enum LoginStatus {
        UNKNOWN(0), SUCCESS(1), FAILED(-1);

        public int status;

        LoginStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }
    }
}
