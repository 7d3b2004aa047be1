/*
 * Performs a one-time, process-wide startup of the native canvas stack. Under a static lock it
 * registers an image processor and starts the graphics launcher, with a Skia-loading flag read
 * from config. It installs the feature config manager only when the launcher reports success or
 * already-initialized, then loads the antcanvas native library. hasInit is set before any of this
 * work, so later callers never retry a step that failed.
 */
package com.alipay.mobile.tinycanvas;

import androidx.annotation.Keep;

import com.alipay.antgraphic.APAntGfxLauncher;
import com.alipay.antgraphic.AntGfxLauncher;
import com.alipay.antgraphic.host.CanvasHost;
import com.alipay.mobile.common.utils.load.LibraryLoadUtils;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.tinycanvas.config.CanvasConfigService;
import com.alipay.mobile.tinycanvas.config.TinyCanvasFeatureConfigMgr;
import com.alipay.mobile.tinycanvas.image.TinyImageProcessor;
import com.alipay.mobile.tinycanvas.isolate.TinyCanvasIsolateManager;
import com.alipay.mobile.tinycanvas.trace.error.InitFailedEvent;
import com.alipay.mobile.tinycanvas.util.TinyLogUtils;

@Keep
public class CanvasBooter {
    private static final String SO_ANTCANVAS = "antcanvas";

    /**
     * Guarded by lock; nothing here resets it, so once set it stays true.
     */
    private static boolean hasInit = false;
    private static final Object lock = new Object();

    /***
     * 是否已执行过初始化
     */
    public static boolean hasInited() {
        synchronized (lock) {
            return hasInit;
        }
    }

    /***
     * 初始化 AntGfx 并加载 antcanvas.so，仅执行一次
     */
    public static void initIfNot(String caller) {
        synchronized (lock) {
            TinyLogUtils.i("CanvasBooter Init: " + caller);
            if (hasInit) {
                return;
            }
            hasInit = true;
            TinyCanvasIsolateManager.getInstance().registerImageProcessor(new TinyImageProcessor());
            AntGfxLauncher.InitConfig initConfig = new AntGfxLauncher.InitConfig();
            // Skia loading stays on unless the config value is "false" in any letter case; a null
            // value also keeps it on, since equalsIgnoreCase(null) returns false.
            initConfig.loadSkiaSo = !"false".equalsIgnoreCase(CanvasConfigService.getConfigServiceValue("tiny_nativeCanvasAllowLoadSkiaSo"));
            TinyLogUtils.i("CanvasBooter:AntGfxLauncher.init loadSkiaSo:" + initConfig.loadSkiaSo);
            int result = APAntGfxLauncher.init(initConfig);
            TinyLogUtils.i("CanvasBooter:AntGfxLauncher.init result=" + result);
            if (result == AntGfxLauncher.InitConfig.STATUS_OK
                    || result == AntGfxLauncher.InitConfig.STATUS_INITED) {
                CanvasHost.getInstance().setCanvasFeatureConfigMgr(new TinyCanvasFeatureConfigMgr());
            } else {
                InitFailedEvent.traceInitFailedEvent(caller, "init_event_failed", "AntGfx Launcher InitFailed");
            }
            // The library load runs whatever the launcher result was, and its boolean result is
            // only logged.
            TinyLogUtils.i("CanvasBooter:load " + SO_ANTCANVAS + ".so :" + loasSo(SO_ANTCANVAS));
        }
    }


    private static boolean loasSo(final String soname) {
        return LibraryLoadUtils.loadLibraryHasResult(soname, false, LauncherApplicationAgent.class.getClassLoader());
    }
}
