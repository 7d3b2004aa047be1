package com.alibaba.wukong.auth;

import android.text.TextUtils;

import com.alibaba.wukong.analytics.TraceUtils;
import com.alibaba.wukong.auth.impl.AuthInfoImpl;
import com.alibaba.wukong.auth.impl.CommonAuthProvider;

/**
 * Logs in again with the tokens stored for openId. The stored access token is subscribed to the
 * long connection; without one the refresh token is used to fetch a new one. Tokens stored for
 * another user are never used.
 */
public class AutoLoginTask implements Runnable {

    public final CommonAuthProvider mProvider;
    public final long mOpenId;

    public AutoLoginTask(CommonAuthProvider provider, long openId) {
        mProvider = provider;
        mOpenId = openId;
    }

    @Override
    public void run() {
        final AuthInfoImpl authInfo;
        synchronized (mProvider) {
            final AuthInfoImpl latest = mProvider.getLatestAuthInfo();
            if (latest == null || latest.mOpenId == 0
                    || (mOpenId != 0 && latest.mOpenId != mOpenId)) {
                TraceUtils.errorOnce("[TAG] Auth", "[Auth] auto login skipped, no tokens for "
                        + mOpenId, "auth");
                return;
            }
            authInfo = new AuthInfoImpl();
            authInfo.copyFrom(latest);
        }

        TraceUtils.infoOnce("[TAG] Auth", "[Auth] auto login " + authInfo.mOpenId, "auth");

        if (!TextUtils.isEmpty(authInfo.mAToken)) {
            mProvider.subscribe(authInfo, true, null, false);
        } else if (!TextUtils.isEmpty(authInfo.mRToken)) {
            mProvider.refreshToken(null);
        } else {
            TraceUtils.errorOnce("[TAG] Auth", "[Auth] auto login fail, token null", "auth");
        }
    }
}
