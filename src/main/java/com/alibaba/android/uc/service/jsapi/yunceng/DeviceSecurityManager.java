/*
 * Starts the SecurityDevice SDK at most once at a time and hands out its session token, reporting
 * every init result and token request through YunCengStat. The instance is a lazy holder-class
 * singleton. The static enabled flag is read once in the constructor, which decides whether the
 * foreground listener is registered, and again on each init or token call. The public instance
 * methods synchronize on the instance, and so does the SDK callback, which guards initialized,
 * initFailed and sessionCode. obtainToken may block for about a second polling for a session,
 * while obtainTokenWithNoTry returns at once and only triggers init.
 */
package com.alibaba.android.uc.service.jsapi.yunceng;

import android.os.SystemClock;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.uc.base.log.Log;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.lifecycle.AppStateListener;

import net.security.device.api.SecurityDevice;
import net.security.device.api.SecurityInitListener;
import net.security.device.api.SecuritySession;

public class DeviceSecurityManager {

    // 是否打开这个限制
    private static volatile boolean enabled = true;

    public static DeviceSecurityManager getInstance() {
        return SingletonHolder.instance;
    }

    public static void setEnable(boolean completelyEnable) {
        enabled = completelyEnable;
    }

    private static class SingletonHolder {
        private static final DeviceSecurityManager instance = new DeviceSecurityManager();
    }

    private DeviceSecurityManager() {
        if (!enabled) {
            return;
        }

        // Each return to the foreground reports the current init state and token.
        // fetchSessionToken also refreshes sessionCode as a side effect.
        AppLifeCycleMonitor.registerAppStateListener(new AppStateListener() {
            @Override
            public void onEnterForeground() {
                // 从后台回来，上报token 的状态
                YunCengStat.dotSessionState(initialized, fetchSessionToken(), sessionCode);
            }

            @Override
            public void onEnterBackground() {
            }
        });
    }

    private boolean initialized = false;
    /**
     * initializing stops a second SDK init request while a callback is pending. The callback
     * clears it, so a failed init can be retried by any later call.
     */
    private volatile boolean initializing = false;
    private YunCengStat.YunCengStatBean statBean;
    private int initFailed;
    /**
     * This is the code from the most recent getSession that returned a session, and code 10000
     * marks a usable token. retryCount and tokenWaitTime likewise describe the latest token
     * request and are read by buildStatBean.
     */
    private int sessionCode;
    private int retryCount;
    private long tokenWaitTime;

    synchronized public void init() {
        if (!enabled) {
            return;
        }

        if (!initialized && !initializing) {
            initializing = true;
            SecurityDevice.getInstance().init(DingtalkBase.getInstance().getApplication(),
                    "YOUR_APP_KEY", new SecurityInitListener() {
                        @Override
                        public void onInitFinish(int code) {
                            // The callback can arrive on another thread, so it takes the same lock
                            // as the public methods before updating shared state.
                            synchronized (DeviceSecurityManager.this) {
                                initialized = (10000 == code);
                                initFailed = initialized ? 0 : 1;
                                // The token is fetched before buildStatBean so that the reported
                                // sessionCode is current.
                                String sessionToken = fetchSessionToken();
                                // 数据上报
                                YunCengStat.dotInitReport(buildStatBean());
                                YunCengStat.dotSessionState(initialized, sessionToken, sessionCode);
                                initializing = false;
                            }
                        }
                    });
        }
    }

    /**
     * 获取初始化结果，如果发现init 失败，那么进行初始化，并仅返回false
     *
     * @return 初始化成功时为 true
     */
    synchronized public boolean obtainInitResultWithTry() {
        if (initialized) {
            return true;
        }

        init();

        return false;
    }

    /**
     * 获取 token
     * step1 : 调用init
     * step2: 最多等待10 次，每次100 ms
     */
    synchronized public String obtainToken() {
        if (!enabled) {
            return "";
        }

        // tokenWaitTime holds the start timestamp here and is overwritten with the elapsed time
        // after polling.
        tokenWaitTime = SystemClock.uptimeMillis();

        if (!initialized) {
            init();
        }

        String sessionStr = fetchSessionToken();
        retryCount = 0;

        // Example: if the code never reaches 10000, the loop sleeps 10 times for 100 ms, so
        // roughly 1000 ms pass, retryCount ends at 10 and an empty string is returned. If the
        // first fetch already succeeds, there is no sleep and retryCount stays 0.
        while (sessionCode != 10000 && retryCount < 10) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException exception) {
                Log.e(exception.getMessage());
            }

            retryCount++;
            sessionStr = fetchSessionToken();
        }

        tokenWaitTime = SystemClock.uptimeMillis() - tokenWaitTime;
        YunCengStat.dotTokenReport(buildStatBean());
        return sessionStr;
    }

    /**
     *  如果当前init 没有初始化成功，那么立即返回空字符串，并触发一次Init
     */
    synchronized public String obtainTokenWithNoTry() {
        if (!enabled) {
            return "";
        }

        tokenWaitTime = SystemClock.uptimeMillis();
        String token = "";


        // When init has not finished, the token is left empty and sessionCode is not refreshed, so
        // the report carries the code from the previous fetch.
        if (initialized) {
            token = fetchSessionToken();
            retryCount = 0;
        } else {
            init();
        }

        tokenWaitTime = SystemClock.uptimeMillis() - tokenWaitTime;

        YunCengStat.dotTokenReport(buildStatBean());
        return token;
    }

    /**
     * A single bean is reused and every field is overwritten on each build. The dot methods copy
     * its values into new stat objects straight away, so reuse does not leak one report into the
     * next.
     */
    private YunCengStat.YunCengStatBean buildStatBean() {
        if (statBean == null) {
            statBean = new YunCengStat.YunCengStatBean();
        }
        int tokenFailed = sessionCode == 10000 ? 0 : 1;
        statBean.setData(initFailed, initFailed, sessionCode, retryCount, tokenFailed, tokenWaitTime);
        return statBean;
    }

    synchronized private String fetchSessionToken() {
        SecuritySession securitySession = SecurityDevice.getInstance().getSession();
        // A null session leaves sessionCode unchanged, so the polling loop keeps judging by the
        // previous code, which starts at 0.
        if (securitySession == null) {
            return "";
        }

        sessionCode = securitySession.code;
        return 10000 == sessionCode ? securitySession.session : "";
    }
}
