/*
 * Host-supplied environment and services that SDK components read through DataProviderFactory.
 */
package com.ali.user.enterprise.base.provider;

import android.content.Context;

import com.ali.user.enterprise.base.coordinator.ThreadService;
import com.ali.user.enterprise.base.log.LogService;
import com.ali.user.enterprise.base.rpc.LoginService;

/**
 * 接入方给账号 SDK 的环境与服务。
 */
public interface IDataProvider {
    Context getContext();

    void setContext(Context context);

    String getAppkey();

    void setAppkey(String appKey);

    String getTTID();

    void setTTID(String TTID);

    int getEnvType();

    void setEnvType(int envType);

    void setSite(int site);

    int getSite();

    /**
     * CoordinatorWrapper reads this only when getThreadService returns null.
     */
    boolean useSeparateThreadPool();

    void setUseSeparateThreadPool(boolean useSeparateThreadPool);

    LoginService getLoginService();

    void setLoginService(LoginService loginService);

    /**
     * TLogAdapter sends lines here when it is non-null, and to logcat otherwise.
     */
    LogService getLogService();

    void setLogService(LogService logService);

    /**
     * When non-null, CoordinatorWrapper runs all background tasks on it, ahead of the separate
     * pool setting.
     */
    ThreadService getThreadService();

    void setThreadService(ThreadService threadService);

    int getMaxSessionSize();

    void setMaxSessionSize(int num);

    boolean isAccountChangeDegrade();
}
