/*
 * Wraps the graphics launcher's init calls so that every config passed through gets a default
 * library loader and Skia resource check when none is set, and so that a process-wide completion
 * callback is registered once. init and initAsync both run beforeInit first, filling the caller's
 * config in place; initFromNative builds a fresh config from its two flags and goes through init.
 */
package com.alipay.antgraphic;

import com.alipay.antgraphic.AntGfxLauncher.InitCallback;
import com.alipay.antgraphic.AntGfxLauncher.InitConfig;
import com.alipay.antgraphic.AntGfxLauncher.SkiaResource;
import com.alipay.antgraphic.AntGfxLauncher.SoLoader;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.utils.load.LibraryLoadUtils;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.util.Map;

/**
 * ant-gfx初始化入口，未指定时补上默认的so加载器和skia资源
 */
public class APAntGfxLauncher {
    /**
     * Global completion callback; non-null means registration has already happened.
     */
    private static InitCallback callback;
    private static SoLoader apSoLoader;
    private static final Object lock = new Object();

    /**
     * Class-level synchronization makes the null check and registration atomic, so concurrent
     * callers register one callback; a STATUS_OK result triggers canvas host setup, while other
     * statuses are only logged.
     */
    public static synchronized void addLauncherCallbackOnce() {
        if (callback == null) {
            callback = new InitCallback() {
                @Override
                public void onInitFinish(int status, Map<String, Object> extraInfo) {
                    LoggerFactory.getTraceLogger().info("AntGfx", "APAntGfxLauncher:onInitFinish:status=" + status);
                    if (status == InitConfig.STATUS_OK) {
                        //初始化完成
                        APCanvasHostHelper.initCanvasHostOnce();
                    } else if (status == InitConfig.STATUS_FAIL) {
                        //初始化失败
                    } else if (status == InitConfig.STATUS_INITED) {
                        //已经初始化过了
                    }
                }
            };
            AntGfxLauncher.addInitCallback(callback);
        } else {
            LoggerFactory.getTraceLogger().info("AntGfx", "APAntGfxLauncher:add global callback skip");
        }
    }

    private static void beforeInit(InitConfig config) {
        addLauncherCallbackOnce();
        if (config.soLoader == null) {
            // The loader is created lazily under the lock and then reused by every config that
            // lacks one.
            synchronized (lock) {
                if (apSoLoader == null) {
                    apSoLoader = new SoLoader() {
                        @Override
                        public boolean loadSo(String libraryName) {
                            return LibraryLoadUtils.loadLibraryHasResult(libraryName, false, LauncherApplicationAgent.class.getClassLoader());
                        }
                    };
                }
            }
            config.soLoader = apSoLoader;
        }
        if (config.skiaResource == null) {
            // A new Skia resource check is created for each config; it reports whether the Skia
            // bundle is present through APAntGfxEnv.
            config.skiaResource = new SkiaResource() {
                @Override
                public boolean isExist() {
                    return APAntGfxEnv.isSkiaBundleExist();
                }
            };
        }
    }

    public static int init(InitConfig config) {
        beforeInit(config);
        return AntGfxLauncher.init(config);
    }

    /**
     * The callback argument goes only to this asynchronous init and is separate from the global
     * callback field.
     */
    public static void initAsync(InitConfig config, InitCallback callback) {
        beforeInit(config);
        AntGfxLauncher.initAsync(config, callback);
    }

    public static int initFromNative(boolean loadSkiaSo, boolean loadRuntime) {
        InitConfig config = new InitConfig();
        config.loadSkiaSo = loadSkiaSo;
        config.loadRuntime = loadRuntime;
        return APAntGfxLauncher.init(config);
    }
}
