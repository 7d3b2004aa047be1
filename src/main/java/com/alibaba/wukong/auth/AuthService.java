package com.alibaba.wukong.auth;

import android.content.Context;

import com.alibaba.wukong.Callback;

import java.util.Objects;

/**
 * 登录与账号管理服务
 * <p>
 * 账号服务，用于帐号登录，用户账号信息管理等操作。
 * </p>
 * <p>
 * 通过它你可以启动登录服务，或注销登录，主动重置登录信息和订阅信息等。
 * </p>
 * <p>
 * 所有调用都会转发给通过{@link #init(IAuthService)}设置的实现。
 * </p>
 */
public class AuthService implements IAuthService {

    /**
     * Single shared facade. Every caller of getInstance() reaches whatever delegate init() last
     * set, so one init() call serves the whole process.
     */
    public static AuthService sAuthService = new AuthService();
    public IAuthService mIAuthService = null;

    public static AuthService getInstance() {
        return sAuthService;
    }

    /**
     * 检查当前设备是否有权限登录
     *
     * @param callback 回调
     */
    @Override
    public void authDevice(Callback<Void> callback) {
        checkAuthServiceNotNull();
        mIAuthService.authDevice(callback);
    }

    /**
     * 自动登录
     *
     * @param openId the open id
     */
    @Override
    public void autoLogin(long openId) {
        checkAuthServiceNotNull();
        mIAuthService.autoLogin(openId);
    }

    /**
     * 获得accessToken
     *
     * @return the access token
     */
    @Override
    public String getAccessToken() {
        checkAuthServiceNotNull();
        return mIAuthService.getAccessToken();
    }

    /**
     * 获得context
     *
     * @return context
     */
    @Override
    public Context getContext() {
        checkAuthServiceNotNull();
        return mIAuthService.getContext();
    }

    /**
     * 获得设备id
     *
     * @return String deviceId
     */
    @Override
    public String getDeviceId() {
        checkAuthServiceNotNull();
        return mIAuthService.getDeviceId();
    }

    /**
     * 获得域名
     *
     * @return 域名
     */
    @Override
    public String getDomain() {
        checkAuthServiceNotNull();
        return mIAuthService.getDomain();
    }

    /**
     * 获得主组织id
     *
     * @return 主组织id
     */
    @Override
    public long getMainOrgId() {
        checkAuthServiceNotNull();
        return mIAuthService.getMainOrgId();
    }

    /**
     * 获得当前open id,未初始化时返回0
     *
     * @return openid 当前open id
     */
    @Override
    public long getOpenId() {
        // Returns 0 before init rather than throwing, so callers can read it before setup.
        if (mIAuthService != null) {
            return mIAuthService.getOpenId();
        }
        return 0;
    }

    /**
     * Replaces the delegate with no null check or lock. Passing null makes the checked methods
     * throw again, and a second call switches the target for all callers at once.
     */
    public void init(IAuthService iAuthService) {
        this.mIAuthService = iAuthService;
    }

    /**
     * Throws NullPointerException with this message while no delegate is set. Every forwarding
     * method calls it first except getOpenId, isInitialized, isLogin and logout(boolean), which fall
     * back quietly instead.
     */
    private void checkAuthServiceNotNull() {
        Objects.requireNonNull(mIAuthService, "mIAuthService is null, please invoke init() method.");
    }

    /**
     * service 是否初始化
     *
     * @return 是否初始化
     */
    @Override
    public boolean isInitialized() {
        // Returns false before init rather than throwing; after init this reports the delegate's
        // own state.
        if (mIAuthService == null) {
            return false;
        }
        return mIAuthService.isInitialized();
    }

    /**
     * 是否已经登录成功
     *
     * @return 是否登录
     */
    @Override
    public boolean isLogin() {
        // Returns false before init rather than throwing.
        if (mIAuthService != null) {
            return mIAuthService.isLogin();
        }
        return false;
    }

    /**
     * Kickout.
     *
     * @param kickoutPolicy the kickout policy type
     * @param clientType    the client type
     * @param callback      the callback
     */
    @Override
    public void kickout(int kickoutPolicy, String clientType, Callback<Void> callback) {
        checkAuthServiceNotNull();
        mIAuthService.kickout(kickoutPolicy, clientType, callback);
    }

    /**
     * Latest auth info auth info.
     *
     * @return the auth info
     */
    @Override
    public AuthInfo latestAuthInfo() {
        checkAuthServiceNotNull();
        return mIAuthService.latestAuthInfo();
    }

    /**
     * 登录
     *
     * @param loginParam 登录参数
     * @param iCallback  回调
     */
    @Override
    public void login(LoginParam loginParam, Callback<AuthInfo> iCallback) {
        checkAuthServiceNotNull();
        mIAuthService.login(loginParam, iCallback);
    }

    /**
     * 登录
     *
     * @param authParam 登录参数
     * @param iCallback 回调
     */
    @Override
    public void login(AuthParam authParam, Callback<AuthInfo> iCallback) {
        checkAuthServiceNotNull();
        mIAuthService.login(authParam, iCallback);
    }

    /**
     * 注销登录
     */
    @Override
    public void logout() {
        checkAuthServiceNotNull();
        mIAuthService.logout();
    }

    /**
     * Logout and disable auto login.
     *
     * @param reason the reason
     */
    @Override
    public void logoutAndDisable(String reason) {
        checkAuthServiceNotNull();
        mIAuthService.logoutAndDisable(reason);
    }

    /**
     * 刷新token
     */
    @Override
    public void refreshToken() {
        checkAuthServiceNotNull();
        mIAuthService.refreshToken();
    }

    /**
     * 设置主组织id
     *
     * @param orgId 主组织id
     */
    @Override
    public void setMainOrgId(long orgId) {
        checkAuthServiceNotNull();
        mIAuthService.setMainOrgId(orgId);
    }

    /**
     * 设置昵称
     *
     * @param nickname 昵称
     */
    @Override
    public void setNickname(String nickname) {
        checkAuthServiceNotNull();
        mIAuthService.setNickname(nickname);
    }

    /**
     * 订阅话题
     *
     * @param topic 话题
     */
    @Override
    public void subscribe(String topic) {
        checkAuthServiceNotNull();
        mIAuthService.subscribe(topic);
    }

    /**
     * 登录
     *
     * @param tokenParam 登录参数
     * @param iCallback  回调
     */
    @Override
    public void login(TokenParam tokenParam, Callback<AuthInfo> iCallback) {
        checkAuthServiceNotNull();
        mIAuthService.login(tokenParam, iCallback);
    }

    /**
     * 注销登录，未初始化时不做任何事
     *
     * @param force
     */
    @Override
    public void logout(boolean force) {
        // Before init this returns silently, unlike logout(), which throws. Past this guard the
        // check below always passes.
        if (mIAuthService == null) {
            return;
        }
        checkAuthServiceNotNull();
        mIAuthService.logout(force);

    }
}
