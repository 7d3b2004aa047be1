/*
 * Wraps the base canvas isolate with an app id and session id, and wires its rendering services
 * when it is built. Instances come only from createTinyCanvasIsolate, which builds the config from
 * the session id and backend name and can derive a missing app id from the session id. The
 * constructor then installs a frame animator, the shared image loader from
 * TinyCanvasIsolateManager, and video or camera plugins when their config switches are on. Views
 * register and unregister themselves as holders, and innerDestroy marks the isolate destroyed and
 * zeroes its native handle.
 */
package com.alipay.mobile.tinycanvas.isolate;

import com.alipay.antgraphic.isolate.CanvasIsolate;
import com.alipay.antgraphic.isolate.CanvasIsolateConfig;
import com.alipay.antgraphic.isolate.DefaultCanvasFrameAnimator;
import com.alipay.mobile.canvas.media.CameraSourcePlugin;
import com.alipay.mobile.canvas.media.VideoDecoderPlugin;
import com.alipay.mobile.tinycanvas.TinyCanvasElementManager;
import com.alipay.mobile.tinycanvas.config.CanvasConfigService;
import com.alipay.mobile.tinycanvas.util.TinyLogUtils;

import java.util.ArrayList;
import java.util.List;

public class TinyCanvasIsolate extends CanvasIsolate {
    private TinyCanvasElementManager mCanvasMgr;
    private final String mAppId;

    private final String sessionId;

    private List<Object> holders;

    public static TinyCanvasIsolate createTinyCanvasIsolate(String appId, String sessionId, String
            backend) {
        CanvasIsolateConfig config = new CanvasIsolateConfig();
        config.isolateId = sessionId;
        config.backend = backend;
        String tempAppid = appId;
        // An empty appId is recovered from a session id of exactly three underscore-separated
        // parts, e.g. "a_123_b" gives "123"; any other shape keeps the empty appId, and the
        // warning is logged either way.
        if (tempAppid.isEmpty()) {
            // sessionId 形如 xxx_appId_xxx 时从中取出 appId
            String[] tmp = sessionId.split("_");
            if (tmp.length == 3) {
                tempAppid = tmp[1];
            }
            TinyLogUtils.w("createTinyCanvasIsolate without appId: " + sessionId + "," + tempAppid);
        }
        TinyCanvasIsolate isolate = new TinyCanvasIsolate(config, tempAppid);
        return isolate;
    }

    private TinyCanvasIsolate(CanvasIsolateConfig config, String appId) {
        super(config);
        // The session id is the config's isolate id, and the manager uses it as its cache key.
        sessionId = config.isolateId;
        mAppId = appId;
        // 持有唯一引用
        holders = new ArrayList<>();
        // 等待 Native Isolate 实例创建完成再设置相关 loader
        setLoaderAfterNativeIsolateCreated();
    }

    /**
     * 设置相关 loader 要等待 Native Isolate 实例创建完成再调用，不能早于 {@link #nativeHandle} 的初始化
     */
    public void setLoaderAfterNativeIsolateCreated() {
        // 设置 Render, Image Loader 等服务
        setFrameAnimator(new DefaultCanvasFrameAnimator());
        setCanvasImageLoader(TinyCanvasIsolateManager.getInstance().getImageLoader());

        // Both switches are read each time an isolate is built and compared case-insensitively
        // with "yes"; with both on, setMediaSourcePlugin is called twice, camera last.
        if ("yes".equalsIgnoreCase(CanvasConfigService.getConfigServiceValue("SWITCH_KEY_CANVAS_RENDER_VIDEO"))) {
            // 注册视频解码plugin
            setMediaSourcePlugin(new VideoDecoderPlugin());
        }

        if ("yes".equalsIgnoreCase(CanvasConfigService.getConfigServiceValue("SWITCH_KEY_CANVAS_RENDER_CAMERA"))) {
            // 注册相机渲染plugin
            setMediaSourcePlugin(new CameraSourcePlugin());
        }
    }

    public String getAppId(){
        return mAppId;
    }

    public TinyCanvasElementManager getCanvasElementMgr() {
        return mCanvasMgr;
    }

    public String getSessionId() {
        return sessionId;
    }

    @Override
    protected void innerDestroy() {
        // Repeated calls return early, so the flag and the handle are reset only on the first
        // call.
        if (hasDestroy.get()) {
            return;
        }
        // 设置 isolate 销毁标记
        hasDestroy.set(true);
        nativeHandle = 0L;
    }

    /**
     * Synchronized with removeCanvasView; the contains check keeps each holder in the list at most
     * once, so a single remove drops it.
     */
    public synchronized void addCanvasView(Object holder) {
        if(!holders.contains(holder)) {
            holders.add(holder);
        }
    }

    public synchronized void removeCanvasView(Object holder) {
        holders.remove(holder);
    }

    public void setCanvasElementMgr(TinyCanvasElementManager mgr) {
        mCanvasMgr = mgr;
    }
}
