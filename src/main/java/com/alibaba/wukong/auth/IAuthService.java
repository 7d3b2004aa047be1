/*
 * Declares what an auth service offers: queries for session state and identity, and operations for
 * device authorization, login through three kinds of parameters, auto-login, logout, kickout and
 * token refresh. Asynchronous operations report back through a Callback typed Void or AuthInfo,
 * and the remaining operations return nothing.
 */
package com.alibaba.wukong.auth;

import android.content.Context;

import com.alibaba.wukong.Callback;

public interface IAuthService {
    Context getContext();
    boolean isInitialized();
    boolean isLogin();
    AuthInfo latestAuthInfo();
    void authDevice(final Callback<Void> callback);
    void subscribe(String account);
    void login(LoginParam param, Callback<AuthInfo> callback);
    void login(AuthParam param, Callback<AuthInfo> callback);

    void autoLogin(final long setAccountId);
    void setNickname(final String nickname);
    void login(TokenParam param, Callback<AuthInfo> callback);
    void logout(boolean clearCache);
    void logout();
    void logoutAndDisable(String reason);
    String getDomain();
    long getOpenId();
    String getAccessToken();
    String getDeviceId();
    void kickout(int origin, final String catcode, final Callback<Void> callback);
    void refreshToken();
    void setMainOrgId(final long orgId);
    long getMainOrgId();
}
