package com.alibaba.wukong.auth;

import android.text.TextUtils;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.analytics.TraceUtils;
import com.alibaba.wukong.auth.impl.AuthInfoImpl;
import com.alibaba.wukong.auth.impl.CommonAuthProvider;

/**
 * Logs in with tokens obtained elsewhere (the app's own sign-in). The tokens become the provider's
 * current auth info, then the access token is subscribed to the long connection; the callback
 * hears the outcome of that subscription.
 */
public class DirectLoginTask implements Runnable {

    public final CommonAuthProvider mProvider;
    public final TokenParam mToken;
    public final Callback<AuthInfo> mCallback;

    public DirectLoginTask(CommonAuthProvider provider, TokenParam token, Callback<AuthInfo> callback) {
        mProvider = provider;
        mToken = token;
        mCallback = callback;
    }

    @Override
    public void run() {
        if (mToken == null || mToken.openId == 0
                || (TextUtils.isEmpty(mToken.accessToken) && TextUtils.isEmpty(mToken.refreshToken))) {
            TraceUtils.errorOnce("[TAG] Auth", "[Auth] login fail, param invalid", "auth");
            CallbackUtils.onException(mCallback, "101002", "PARAMS_ERR");
            return;
        }

        if (!mProvider.checkLoginConflict(mToken.openId, mCallback)) {
            return;
        }

        final AuthInfoImpl authInfo = new AuthInfoImpl();
        synchronized (mProvider) {
            final AuthInfoImpl current = mProvider.getLatestAuthInfo();
            // Keep the nickname and mobile of the same user across logins.
            if (current != null && current.mOpenId == mToken.openId) {
                authInfo.copyFrom(current);
            }
            authInfo.copyFrom(mToken, true);
            if (TextUtils.isEmpty(authInfo.mDomain)) {
                authInfo.mDomain = "dingding";
            }
            mProvider.mAuthInfo.copyFrom(authInfo);
            mProvider.mAuthInfo.mLoaded = true;
        }

        TraceUtils.infoOnce("[TAG] Auth", "[Auth] direct login " + mToken.openId, "auth");

        if (TextUtils.isEmpty(authInfo.mAToken)) {
            mProvider.refreshToken(mCallback);
        } else {
            mProvider.subscribe(authInfo, true, mCallback, false);
        }
    }
}
