/*
 * Wraps one native canvas isolate identified by a string id, and most native calls go through that
 * id. Construction normalizes the backend, resolves the EGL-terminate flag from the runtime
 * config, and creates the native isolate together with a default frame animator; an empty id skips
 * both. Image loaders, frame animators and media plugins are registered with native code through
 * setters. Destruction is one-way: the first destroy marks the isolate, then frees the native
 * isolate on the canvas thread set by setCanvasThreadWrap, posting to that thread when called from
 * another one.
 */
package com.alipay.antgraphic.isolate;

import android.text.TextUtils;

import com.alipay.antgraphic.isolate.media.BaseMediaSourcePlugin;
import com.alipay.antgraphic.log.ALog;
import com.alipay.antgraphic.misc.CanvasUtil;
import com.alipay.antgraphic.thread.BaseCanvasThreadWrap;

import java.util.concurrent.atomic.AtomicBoolean;

public class CanvasIsolate {
    private CanvasIsolateConfig config;
    protected String id;
    protected long nativeHandle;

    private BaseCanvasImageLoader imageLoader;
    private BaseCanvasFrameAnimator frameAnimator;

    private final Object threadLock = new Object();
    private BaseCanvasThreadWrap threadWrap;

    private final Object nativeHandleLock = new Object();

    protected AtomicBoolean hasDestroy = new AtomicBoolean(false);

    private void create(CanvasIsolateConfig config) {
        id = config.isolateId;

        normalizeConfig(config);

        innerLog("normalize backendType:" + config.backend);

        this.config = config;

        if (!TextUtils.isEmpty(id)) {
            // A non-empty "ag_noEglTerminate" config value overrides the config flag: "true" turns
            // it on and any other value turns it off.
            String skTrackStr = CanvasUtil.getCanvasConfigValue("ag_noEglTerminate");
            boolean noEglTerminate = config.noEglTerminate;
            if (!TextUtils.isEmpty(skTrackStr)) {
                noEglTerminate = "true".equals(skTrackStr);
            }

            // The handle is written under nativeHandleLock, the same lock that getNativeHandle and
            // performDestroyNativeHandle use, so readers see either the created handle or zero.
            synchronized (nativeHandleLock) {
                // no use gl shared context
                nativeHandle = nCreateCanvasIsolate(id, config.backend, config.noUseGLSharedContext, true, noEglTerminate, this);
            }

            // use default
            setFrameAnimator(new DefaultCanvasFrameAnimator());
        }
    }

    private void innerLog(String msg) {
        ALog.i("AntGfx", String.format("[java]CanvasIsolate(%s):%s", id, msg));
    }

    private void normalizeConfig(CanvasIsolateConfig config) {
        // Only an empty or "unknown" backend is replaced. The "ag_backendType" config value picks
        // "skia" or "nanovg", and anything else, including no value, gives "gcanvas". A backend
        // set by the caller, such as "skia" from the effect renderer, is kept unchanged.
        if (TextUtils.isEmpty(config.backend) || TextUtils.equals(config.backend, "unknown")) {
            String typeStr = CanvasUtil.getCanvasConfigValue("ag_backendType");
            String backendType = "gcanvas";
            boolean isNanoVg = TextUtils.equals(typeStr,
                    "nanovg");
            if (TextUtils.equals(typeStr, "skia")) {
                backendType = "skia";
            } else if (isNanoVg) {
                backendType = "nanovg";
            }

            config.backend = backendType;
        }
    }

    private void performDestroyNativeHandle() {
        innerLog("performDestroyNativeHandle");

        synchronized (nativeHandleLock) {
            // A zero handle means the isolate was never created or was already destroyed, so the
            // native destroy is not called twice.
            if (nativeHandle == 0) {
                innerLog("performDestroyNativeHandle:fail,has destroyed");
            } else {
                nDestroyCanvasIsolate(id);
                nativeHandle = 0;
            }
        }
    }

    public void onCanvasIsolateDestroyedByNative() {

    }

    /**
     * 检查 Isolate 是否被销毁
     */
    public synchronized boolean checkIsolateValid() {
        return nCheckIsolateValid(id);
    }

    public void destroy() {
        innerLog("destroy");
        innerDestroy();
    }

    public BaseCanvasImageLoader getCanvasImageLoader() {
        return imageLoader;
    }

    public CanvasIsolateConfig getConfig() {
        return config;
    }

    public BaseCanvasFrameAnimator getFrameAnimator() {
        return frameAnimator;
    }

    public String getId() {
        return id;
    }

    public long getNativeHandle() {
        synchronized (nativeHandleLock) {
            return nativeHandle;
        }
    }

    protected void innerDestroy() {
        // The flag is set before the thread check, so a second destroy is skipped even when no
        // canvas thread was set and nothing native was freed.
        if (hasDestroy.get()) {
            innerLog("destroy:skip, has destroyed");
            return;
        }

        innerLog("innerDestroy");
        hasDestroy.set(true);
        synchronized (threadLock) {
            if (threadWrap == null) {
                innerLog("innerDestroy:fail,no canvas thread");
            } else {
                // Native teardown runs on the canvas thread. It runs directly when already on that
                // thread; otherwise it is posted there, so destroy returns before the native
                // isolate is gone.
                if (threadWrap.isOnCanvasThread()) {
                    performDestroyNativeHandle();
                } else {
                    innerLog("innerDestroy:post");
                    threadWrap.post(new Runnable() {
                        @Override
                        public void run() {
                            performDestroyNativeHandle();
                        }
                    });
                }
            }
        }
    }

    public boolean loadFontFace(String name, String url) {
        return nLoadFontFace(id, name, url);
    }

    public void setCameraSourcePlugin(BaseMediaSourcePlugin plugin) {
        nSetCameraSourcePlugin(plugin);
    }

    public void setCanvasImageLoader(BaseCanvasImageLoader loader) {
        this.imageLoader = loader;
        // The loader is stored even when its native handle is empty, but native code is told about
        // it only when the handle is present.
        long loaderNativeHandle = loader.getNativeHandle();
        if (!CanvasUtil.isHandleEmpty(loaderNativeHandle)) {
            nSetCanvasImageLoader(id, loaderNativeHandle);
        }
    }

    public void setCanvasThreadWrap(BaseCanvasThreadWrap threadWrap) {
        synchronized (threadLock) {
            this.threadWrap = threadWrap;
        }
    }

    public void setFrameAnimator(BaseCanvasFrameAnimator animator) {
        this.frameAnimator = animator;
        nSetCanvasFrameAnimator(id, animator.getNativeHandle());
    }

    public void setMediaSourcePlugin(BaseMediaSourcePlugin plugin) {
        // Plugins are routed by getType: "CameraSourcePlugin" and "VideoDecoderPlugin" go to their
        // native setters, and any other type is ignored.
        if ("CameraSourcePlugin".equals(plugin.getType())) {
            nSetCameraSourcePlugin(plugin);
        } else if ("VideoDecoderPlugin".equals(plugin.getType())) {
            nSetVideoDecoderPlugin(plugin);
        }
    }

    public void setVideoSourcePlugin(BaseMediaSourcePlugin plugin) {
        nSetVideoDecoderPlugin(plugin);
    }

    /**
     * The backend given here still goes through normalizeConfig, so null or "unknown" is replaced
     * from the runtime config.
     */
    public CanvasIsolate(String id, String backendType) {
        CanvasIsolateConfig config = new CanvasIsolateConfig();
        config.isolateId = id;
        config.backend = backendType;

        create(config);
    }

    public CanvasIsolate(CanvasIsolateConfig config) {
        create(config);
    }

    private static native boolean nCheckIsolateValid(String isolateId);

    private static native long nCreateCanvasIsolate(String isolateId, String bakendType, boolean noUseGLSharedContext,
                                                    boolean syncMode, boolean noEglTerminate, Object isolateObj);

    private static native boolean nLoadFontFace(String isolateId, String name, String url);

    private static native void nSetCameraSourcePlugin(Object plugin);

    private static native void nDestroyCanvasIsolate(String isolateId);

    private static native void nSetCanvasFrameAnimator(String isolateId, long animatorNativeHandle);

    private static native void nSetCanvasImageLoader(String isolateId, long loaderNativeHandle);

    private static native void nSetVideoDecoderPlugin(Object plugin);
}
