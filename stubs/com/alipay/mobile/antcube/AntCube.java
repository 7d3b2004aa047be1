/*
 * Stand-in for com.alipay.mobile.antcube.AntCube (Cube native render engine, the maker's SDK; a host, not served): the engine's entry. It keeps the handlers it is set up with and makes apps; an app's instance id is wrapped (wrapAppId) where the host looks its engine up.
 */
package com.alipay.mobile.antcube;

import android.os.Bundle;

import com.antfin.cube.cubebridge.api.CubeInitConfig;
import com.antfin.cube.cubecore.api.CKApp;
import com.antfin.cube.platform.api.ICubeKitSDK;
import com.antfin.cube.platform.handler.ICKLogHandler;
import com.antfin.cube.platform.handler.ICKPerformanceHandler;

public class AntCube {
    private static volatile CubeInitConfig config;
    private static volatile ICKLogHandler logHandler;
    private static volatile ICKPerformanceHandler performanceHandler;

    public static String getVersion() {
        return "0.0-standin";
    }

    public static String wrapAppId(String appInstanceId) {
        return appInstanceId == null ? null : "cube_" + appInstanceId;
    }

    public static void preinit(String v8Lib, ICKLogHandler log, ICKPerformanceHandler performance,
                               ICubeKitSDK.CubeKitLoadListener listener) {
        logHandler = log;
        performanceHandler = performance;
        if (listener != null) {
            listener.onLoadFinish(true);
        }
    }

    public static void init(CubeInitConfig initConfig, ICubeKitSDK.CubeKitLoadListener listener) {
        config = initConfig;
        if (initConfig != null) {
            logHandler = initConfig.logHandler;
            performanceHandler = initConfig.performanceHandler;
        }
        if (listener != null) {
            listener.onLoadFinish(initConfig != null);
        }
    }

    public static CubeInitConfig getConfig() {
        return config;
    }

    /** A new app of the engine with its script (run by the engine's script VM, which this host has not). */
    public static CKApp createApp(String script, Bundle extInfo) {
        if (config == null) {
            throw new IllegalStateException("cube not initialised");
        }
        return new CKApp(script, extInfo);
    }
}
