/*
 * Handles the answer to a token refresh started at mBegin, which is used only to log how long it
 * took. On success it checks and updates the provider's latest auth info while holding the
 * provider lock, persists the tokens and the temp-token info through PrefsTools, and copies the
 * result into a local AuthInfoImpl. It then subscribes outside the lock. On failure it logs, logs
 * the user out for rejected-token codes, and passes the code and reason on unchanged.
 */
package com.alibaba.wukong.auth;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.analytics.TraceUtils;
import com.alibaba.wukong.auth.impl.AuthInfoImpl;
import com.alibaba.wukong.auth.impl.CommonAuthProvider;
import com.alibaba.wukong.auth.impl.PrefsTools;
import com.alibaba.wukong.idl.auth.models.OAuthModel;
import com.selrovel.protocol.core.Constants;

/**
 * Result of OAuthI/refreshToken. A new access token (and refresh token, when the server rotates
 * it) replaces the stored one and is then subscribed to the long connection, whose outcome reaches
 * the caller's callback. A rejected refresh token logs the user out.
 */
public class RefreshTokenCallback implements Callback<OAuthModel> {

    public final CommonAuthProvider mProvider;
    /**
     * Must come from SystemClock.elapsedRealtime(), since the cost is measured against that same
     * clock.
     */
    public final long mBegin;
    public final Callback<AuthInfo> mCallback;

    public RefreshTokenCallback(CommonAuthProvider provider, long begin, Callback<AuthInfo> callback) {
        mProvider = provider;
        mBegin = begin;
        mCallback = callback;
    }

    @Override
    public void onSuccess(OAuthModel model) {
        final long cost = SystemClock.elapsedRealtime() - mBegin;
        // Returns before taking the lock, so a null model or an empty access token leaves the
        // stored tokens untouched.
        if (model == null || TextUtils.isEmpty(model.accessToken)) {
            TraceUtils.errorOnce("[TAG] Auth", "[Auth] refresh fail, empty token, cost " + cost, "auth");
            CallbackUtils.onException(mCallback, "101001", "refresh token result is empty");
            return;
        }

        final AuthInfoImpl authInfo = new AuthInfoImpl();
        // DirectLoginTask locks on the same provider, so a login and a refresh cannot interleave
        // their writes to the auth info.
        synchronized (mProvider) {
            final AuthInfoImpl latest = mProvider.getLatestAuthInfo();
            // A conflict needs both ids known and non-zero. For example, logged-in 42 with answer
            // 7 is rejected. Logged-in 0 with answer 7 adopts 7 on the next step.
            if (model.openId != null && model.openId != 0 && latest.mOpenId != 0
                    && latest.mOpenId != model.openId) {
                // The token belongs to someone else than the logged-in user.
                TraceUtils.errorOnce("[TAG] Auth", "[Auth] refresh fail, openId mismatch", "auth");
                CallbackUtils.onException(mCallback, "101011", "LOGIN_CONFLICT_ERR");
                return;
            }
            if (latest.mOpenId == 0 && model.openId != null) {
                latest.mOpenId = model.openId;
            }
            latest.mAToken = model.accessToken;
            // An answer without a refresh token keeps the old one, so only a rotated token
            // replaces it.
            if (!TextUtils.isEmpty(model.refreshToken)) {
                latest.mRToken = model.refreshToken;
            }
            // Stored before subscribing, so the new pair is persisted even if the subscription
            // later fails.
            PrefsTools.getInstance().storeToken(latest.mAToken, latest.mRToken);
            if (!TextUtils.isEmpty(model.tempToken)) {
                PrefsTools.getInstance().saveTempTokenInfo(model.tempToken, model.message);
            } else {
                // An answer with no temp token clears any earlier one, so older temp-token info
                // does not outlive this refresh.
                PrefsTools.getInstance().clearTempTokenInfo();
            }
            // authInfo is filled while the lock is held; subscribe below runs after the lock is
            // released, using those values.
            authInfo.copyFrom(latest);
        }

        TraceUtils.infoOnce("[TAG] Auth", "[Auth] refresh succ, cost " + cost, "auth");

        mProvider.subscribe(authInfo, false, mCallback, false);
    }

    @Override
    public void onException(String code, String reason) {
        final long cost = SystemClock.elapsedRealtime() - mBegin;
        TraceUtils.errorOnce("[TAG] Auth", "[Auth] refresh fail " + code + " " + reason + ", cost " + cost, "auth");

        // Only the two rejection codes end the session. Any other failure leaves the stored tokens
        // in place.
        if (isTokenRejected(code)) {
            // The refresh token is no longer valid: the session is over.
            mProvider.logout();
        }

        CallbackUtils.onException(mCallback, code, reason);
    }

    @Override
    public void onProgress(OAuthModel data, int progress) {
    }

    /**
     * Compares the code string with the decimal text of the UNAUTHORIZED and FORBIDDEN status
     * codes. A null code matches neither.
     */
    private static boolean isTokenRejected(String code) {
        return String.valueOf(Constants.Status.UNAUTHORIZED.code).equals(code)
                || String.valueOf(Constants.Status.FORBIDDEN.code).equals(code);
    }
}
