/*
 * Stand-in for com.alipay.antgraphic.AntGfxLauncher (native canvas graphics, the maker's SDK; not served): starts the graphics engine once per
 * process by loading its native libraries through the config's loader (skia only when asked and
 * its resource exists) and tells the registered callbacks the status.
 */
package com.alipay.antgraphic;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AntGfxLauncher {

    public interface InitCallback {
        void onInitFinish(int status, Map<String, Object> extraInfo);
    }

    public interface SoLoader {
        boolean loadSo(String libraryName);
    }

    public interface SkiaResource {
        boolean isExist();
    }

    public static class InitConfig {
        public static final int STATUS_OK = 0;
        public static final int STATUS_FAIL = 1;
        public static final int STATUS_INITED = 2;

        public SoLoader soLoader;
        public SkiaResource skiaResource;
        public boolean loadSkiaSo = true;
        public boolean loadRuntime = true;
    }

    private static final List<InitCallback> CALLBACKS = new CopyOnWriteArrayList<>();
    private static boolean inited;

    public static void addInitCallback(InitCallback callback) {
        if (callback != null) {
            CALLBACKS.add(callback);
        }
    }

    public static synchronized int init(InitConfig config) {
        Map<String, Object> extra = new HashMap<>();
        int status;
        if (inited) {
            status = InitConfig.STATUS_INITED;
        } else {
            boolean ok = config.soLoader != null && config.soLoader.loadSo("antgfx");
            if (ok && config.loadSkiaSo && config.skiaResource != null && config.skiaResource.isExist()) {
                extra.put("skia", config.soLoader.loadSo("skia"));
            }
            status = ok ? InitConfig.STATUS_OK : InitConfig.STATUS_FAIL;
            inited = ok;
        }
        for (InitCallback callback : CALLBACKS) {
            callback.onInitFinish(status, extra);
        }
        return status;
    }

    public static void initAsync(final InitConfig config, final InitCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status = init(config);
                if (callback != null) {
                    callback.onInitFinish(status, new HashMap<String, Object>());
                }
            }
        }, "AntGfxInit").start();
    }
}
