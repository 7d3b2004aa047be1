/*
 * Mutable holder of login configuration that implements `IDataProvider`. Setters store values that
 * the matching getters return unchanged, except for `getAppkey`, which resolves and caches a key
 * from the security guard wrapper on first use. Fields start at envType 3, maxSessionSize 20, site
 * 0, and null for the context and services until set.
 */
package com.ali.user.enterprise.base.provider;

import android.content.Context;
import android.text.TextUtils;

import com.ali.user.enterprise.base.coordinator.ThreadService;
import com.ali.user.enterprise.base.log.LogService;
import com.ali.user.enterprise.base.rpc.LoginService;
import com.ali.user.enterprise.base.storage.SecurityGuardManagerWraper;

/**
 * Login相关环境变量提供
 *
 */
public class DefaultAppProvider implements IDataProvider {
    protected Context context;
    protected String appKey;
    protected String TTID;
    /**
     * The default 3 sends `getAppkey` to its default branch, and makes `AppInfo.init` choose mode
     * 0.
     */
    protected int envType = 3;
    protected int maxSessionSize = 20;
    protected int site = 0;
    protected boolean useSeparateThreadPool;

    /**
     * The services stay null until a caller sets them. `DingWrapper.post` checks the login service
     * for null and reports code -100 when it is missing.
     */
    protected LoginService mLoginService;
    protected LogService mLogService;
    protected ThreadService mThreadService;

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public String getAppkey() {
        // The lookup runs only while `appKey` is null or empty, so a non-empty value given to
        // `setAppkey` is never replaced. Environments 0 and 1 ask for key index 2, and every other
        // value asks for index 0. If the wrapper returns an empty key, the next call looks it up
        // again.
        if (TextUtils.isEmpty(appKey)) {
            int type = getEnvType();
            switch (type) {
                case 0:
                case 1:
                    appKey = SecurityGuardManagerWraper.getAppKey(2);
                    break;
                default:
                    appKey = SecurityGuardManagerWraper.getAppKey(0);
                    break;
            }
        }
        return appKey;
    }

    @Override
    public void setAppkey(String appKey) {
        this.appKey = appKey;
    }

    @Override
    public String getTTID() {
        return TTID;
    }

    @Override
    public void setTTID(String TTID) {
        this.TTID = TTID;
    }

    @Override
    public int getEnvType() {
        return envType;
    }

    @Override
    public void setEnvType(int envType) {
        this.envType = envType;
    }

    @Override
    public void setSite(int site) {
        this.site = site;
    }

    @Override
    public int getSite() {
        return site;
    }

    @Override
    public boolean useSeparateThreadPool() {
        return useSeparateThreadPool;
    }

    @Override
    public void setUseSeparateThreadPool(boolean useSeparateThreadPool) {
        this.useSeparateThreadPool = useSeparateThreadPool;
    }

    @Override
    public LoginService getLoginService() {
        return mLoginService;
    }

    @Override
    public void setLoginService(LoginService loginService) {
        mLoginService = loginService;
    }

    @Override
    public LogService getLogService() {
        return mLogService;
    }

    @Override
    public void setLogService(LogService logService) {
        mLogService = logService;
    }

    @Override
    public ThreadService getThreadService() {
        return mThreadService;
    }

    @Override
    public void setThreadService(ThreadService threadService) {
        mThreadService = threadService;
    }

    @Override
    public int getMaxSessionSize() {
        return maxSessionSize;
    }

    @Override
    public void setMaxSessionSize(int num) {
        this.maxSessionSize = num;
    }

    @Override
    public boolean isAccountChangeDegrade() {
        return true;
    }

}
