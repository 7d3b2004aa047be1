/*
 * Process-wide singleton that caches one TinyCanvasIsolate per session id and lazily hands out
 * shared image-loading helpers. setupCanvasIsolate returns the cached isolate for a session, or
 * picks a backend from the app's canvas config, creates the isolate and stores it.
 * removeCanvasIsolate drops the entry, so the next setup for that session builds a new isolate.
 * The image loader created here is the one each new isolate installs in its constructor, while the
 * image processor is a single slot that registerImageProcessor overwrites.
 */
package com.alipay.mobile.tinycanvas.isolate;

import com.alipay.mobile.tinycanvas.config.CanvasConfigService;
import com.alipay.mobile.tinycanvas.image.BatchImageLoader;
import com.alipay.mobile.tinycanvas.image.TinyImageLoader;
import com.alipay.mobile.tinycanvas.image.TinyImageProcessor;
import com.alipay.mobile.tinycanvas.util.TinyCanvasConstant;
import com.alipay.mobile.tinycanvas.util.TinyLogUtils;

import java.util.HashMap;
import java.util.Map;

public class TinyCanvasIsolateManager {

    private static TinyCanvasIsolateManager instance;

    /**
     * 按 sessionId 缓存已创建的 isolate
     */
    private Map<String, TinyCanvasIsolate> sessionMap = new HashMap<>();

    private TinyImageLoader imageLoader;

    private TinyImageProcessor imageProcessor;

    /**
     * Lazily creates the single instance; synchronizing on the class keeps two threads from each
     * creating one.
     */
    public static synchronized TinyCanvasIsolateManager getInstance() {
        if (instance == null) {
            instance = new TinyCanvasIsolateManager();
        }
        return instance;
    }

    private TinyCanvasIsolateManager() {
    }

    public synchronized void addCanvasIsolate(TinyCanvasIsolate isolate) {
        if (isolate != null) {
            // A later isolate with the same session id replaces the earlier entry.
            sessionMap.put(isolate.getSessionId(),isolate);
        }
    }

    private BatchImageLoader mBatchLoader;

    public synchronized BatchImageLoader getBatchImageLoader() {
        if (mBatchLoader == null) {
            mBatchLoader = new BatchImageLoader();
        }
        return mBatchLoader;
    }

    public synchronized TinyCanvasIsolate getCanvasIsolate(String sessionId) {
        return sessionMap.get(sessionId);
    }

    public synchronized TinyImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new TinyImageLoader();
        }
        return imageLoader;
    }

    public TinyImageProcessor getImageProcessor() {
        return this.imageProcessor;
    }

    /**
     * 注册图片处理器
     */
    public void registerImageProcessor(TinyImageProcessor processor) {
        TinyLogUtils.i("TinyCanvasIsolateManager registerImageProcessor: " + processor);
        imageProcessor = processor;
    }

    public synchronized void removeCanvasIsolate(String sessionId) {
        if (sessionMap.containsKey(sessionId)) {
            sessionMap.remove(sessionId);
            TinyLogUtils.i("TinyCanvasIsolateManager removeCanvasIsolate " + sessionId);
        } else {
            TinyLogUtils.i("TinyCanvasIsolateManager skip removeCanvasIsolate " + sessionId);
        }
    }

    /**
     * The params map is not used; this overload behaves exactly like the two-argument one.
     */
    public synchronized TinyCanvasIsolate setupCanvasIsolate(String appId, String sessionId, Map<String,Object> params) {
        return setupCanvasIsolate(appId,sessionId);
    }

    /**
     * 创建 isolate 实例，已有时返回缓存的实例
     * @param appId
     * @param sessionId
     * @return CanvasIsolate
     */
    public synchronized TinyCanvasIsolate setupCanvasIsolate(String appId, String sessionId) {
        // Lookup is by session id only, so a cached isolate is returned even if appId differs from
        // the one it was created with.
        TinyCanvasIsolate isolate = getCanvasIsolate(sessionId);
        if (isolate != null) {
            // 已有的isolate
            TinyLogUtils.i("setupCanvasIsolate return cached isolate");
            return isolate;
        }

        // new isolate
        String backend = "gcanvas";
        TinyCanvasConstant.CanvasBackendType backendType = CanvasConfigService.getCanvasBackendConfig(appId);
        // Only the skia and nanovg types get their own backend name and every other type gets
        // "gcanvas"; e.g. an app configured for nanovg yields an isolate with backend "nanovg".
        switch (backendType) {
            case CANVAS_BACKEND_SKIA:
                backend = "skia";
                break;
            case CANVAS_BACKEND_NANOVG:
                backend = "nanovg";
                break;
            default:
                // 默认使用 gcanvas
                backend = "gcanvas";
                break;
        }

        isolate = TinyCanvasIsolate.createTinyCanvasIsolate(appId, sessionId, backend);

        TinyLogUtils.logLifeCycle(String.format("CanvasIsolate[%s] create, backendType: %s", isolate.hashCode(), backendType
                .toString()));

        // Caching happens inside this synchronized method, so concurrent setups for one session
        // create only one isolate and later calls get the cached one.
        addCanvasIsolate(isolate);
        return isolate;
    }
}
