/*
 * Holds process-wide static state for the library: the Application, the debug and monkey flags,
 * page auto-tracking and the enable switches. init copies flags from SeerConfig, applies them to
 * Log and AssertUtil, starts the params, lifecycle and network helpers, and sets initialized last.
 * onConfigChange later replaces the two enable switches.
 */
package com.calteno.open.seer.adapter;

import android.app.Application;

import com.calteno.open.seer.config.model.ConfigItem;
import com.calteno.open.seer.port.SeerConfig;
import com.calteno.open.seer.service.SeerParamsUtils;
import com.calteno.open.seer.trigger.ground.GroundChangeHandler;
import com.calteno.open.seer.trigger.network.NetworkHandler;
import com.calteno.open.seer.util.AssertUtil;
import com.calteno.open.seer.util.Log;
import com.calteno.open.seer.util.ground.SeerActivityLifecycleHandler;

public class SeerEnvironment {
    public static Application sApplicationContext;
    public static boolean sAutoTrackPage = true;
    public static boolean sDebug;
    /**
     * volatile so a write from onConfigChange is seen by other threads reading these flags, such
     * as Tracker.track; sEnable starts true, so events pass before any config arrives.
     */
    public static volatile boolean sEnable = true;
    public static volatile boolean sEnableMonitor;
    public static boolean sMonkey;
    private static volatile boolean initialized;

    public static boolean sWeakerAsIos = true;

    private static void applyDebugFlags() {
        Log.DEBUG = sDebug || sMonkey;
        AssertUtil.DEBUG = sDebug || sMonkey;
    }

    private static void initLifecycleHandlers() {
        //初始化系统组件回调管理类
        SeerActivityLifecycleHandler.init(sApplicationContext);
        GroundChangeHandler.getInstance().init();
    }

    private static void initNetwork() {
        NetworkHandler.init(sApplicationContext);
    }

    public static void init(Application context, SeerConfig config) {
        sApplicationContext = context;
        sDebug = config.isDebug();
        sMonkey = config.isMonkey();
        sAutoTrackPage = config.isAutoTrackPage();
        // Must follow the flag assignments above, since it reads sDebug and sMonkey; either one
        // turns on logging and assertions.
        applyDebugFlags();
        SeerParamsUtils.init(context);
        initLifecycleHandlers();
        initNetwork();
        // Set only after every step above, so isInitialized stays false if any step throws.
        initialized = true;
    }

    public static boolean isDebugOrMonkey() {
        return sDebug || sMonkey;
    }


    public static boolean isInitialized() {
        return initialized;
    }

    public static void onConfigChange(ConfigItem config) {
        sEnable = config.enable;
        sEnableMonitor = config.monitorEnable;
    }
}
