/*
 * Holds process-wide static settings (the Application, debug, env and monkey flags) and runs the
 * base library's setup in two stages. initWithoutPrivacy stores the Application and starts
 * AppLifeCycleMonitor, and can run in any process. initWithPrivacy first runs that stage, then
 * registers the network-state receiver, updates the stored version and restores server time from
 * saved state. init only forwards to initWithPrivacy. A volatile flag per stage makes repeat calls
 * return at once.
 */
package com.calteno.open.foundation;

import android.app.Application;

import androidx.annotation.NonNull;

import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.net.NetworkStateChangeReceiver;
import com.calteno.open.foundation.utils.system.VersionUtil;
import com.calteno.open.foundation.utils.time.TimeUtil;

/**
 * @description 对外开放基础库初始化
 * 需要尽早初始化，主要包括
 * 1. 初始化 Application，使基础库后续操作的全局 Application 可用
 * 2. 初始化基础库可能使用的 debug、env 配置信息
 * 3. 初始化与隐私无关的功能组件
 * 4. 在用户同意隐私协议后，初始化与隐私相关的功能组件
 */

public class Foundation {

    @NonNull
    private static Application application;
    private static boolean debug;
    /**
     * The default 0 equals Env.ENV_OFFLINE, so isOffline returns true and isOnline false until
     * setEnv is called.
     */
    private static int env;
    private static boolean monkey;
    private static volatile boolean initializedWithoutPrivacy = false;
    private static volatile boolean initializedWithPrivacy = false;

    @NonNull
    public static Application getApplication() {
        return application;
    }

    public static int getEnv() {
        return env;
    }

    /**
     * 在 Application#onCreate 最早初始化
     * 本方法仅能在主进程调用，且调用前需确保用户已经同意隐私协议！！！
     */
    public static void init(@NonNull Application application) {
        initWithPrivacy(application);
    }

    /**
     * 本方法仅能在主进程调用，且调用前需确保用户已经同意隐私协议！！！
     */
    public static void initWithPrivacy(@NonNull Application application) {
        if (initializedWithPrivacy) {
            return;
        }
        // The flag is set before any step runs, so if a later step throws, further calls still
        // return early and the steps are not retried.
        initializedWithPrivacy = true;
        // Runs first so that Foundation.application is assigned before the receiver registration
        // reads it. If initWithoutPrivacy already ran, it returns early and the Application from
        // that earlier call is the one used below.
        initWithoutPrivacy(application);

        NetworkStateChangeReceiver.getInstance().registerNetworkStateChangedReceiver(Foundation.application);
        VersionUtil.updateVersionInMainProcess();
        TimeUtil.initServerTimeFromSavedState();
    }

    /**
     * 本方法可在任意进程调用，调用前不需要确保用户已同意隐私协议
     */
    public static void initWithoutPrivacy(@NonNull Application application) {
        if (initializedWithoutPrivacy) {
            return;
        }
        initializedWithoutPrivacy = true;
        Foundation.application = application;
        AppLifeCycleMonitor.init(application);
    }

    public static boolean isDebug() {
        return debug;
    }

    public static boolean isMonkey() {
        return monkey;
    }

    public static boolean isOffline() {
        return env == Env.ENV_OFFLINE;
    }

    public static boolean isOnline() {
        return env == Env.ENV_ONLINE;
    }

    /**
     * True only when both flags are false; for example debug=false with monkey=true gives false.
     */
    public static boolean isRelease() {
        return !debug && !monkey;
    }

    public static void setDebug(boolean debug) {
        Foundation.debug = debug;
    }

    public static void setEnv(int env) {
        Foundation.env = env;
    }

    public static void setMonkey(boolean monkey) {
        Foundation.monkey = monkey;
    }

    public static class Env {
        public static final int ENV_OFFLINE = 0;//离线环境
        public static final int ENV_ONLINE = 1;//在线环境
    }
}
