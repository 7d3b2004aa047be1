/*
 * Hosts a canvas inside a web page as an embedded view and forwards the host's lifecycle, surface
 * and render callbacks to one EmbedCanvas. onCreate must run first: it boots the canvas runtime,
 * builds the TinyAppEnv from the outer app and page, creates the EmbedCanvas with its bindings,
 * then starts preloading fonts listed in config. Every later callback dereferences embedCanvas,
 * and the font preload reads tinyAppEnv. Loaded fonts are recorded in the static
 * FontFaceDownloader.loadSucceedFontMap, which CanvasPreloadImagePlugin also reads and writes
 * under the same key format.
 */
package com.alipay.mobile.canvas.tinyapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;
import android.webkit.ValueCallback;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.integration.embedview.BaseEmbedView;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.tinycanvas.CanvasBooter;
import com.alipay.mobile.tinycanvas.config.CanvasConfigService;
import com.alipay.mobile.tinycanvas.isolate.TinyCanvasIsolateManager;
import com.alipay.mobile.tinycanvas.misc.FontFaceDownloader;
import com.alipay.mobile.tinycanvas.misc.TinyAppEnv;
import com.alipay.mobile.tinycanvas.trace.perform.PerformanceEvent;
import com.alipay.mobile.tinycanvas.util.TinyCanvasUtil;
import com.alipay.mobile.tinycanvas.util.TinyLogUtils;
import com.alipay.mobile.tinycanvas.view.EmbedCanvas;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class CanvasEmbedViewController extends BaseEmbedView {
    /**
     * Created in onCreate; getSnapshot, getView, surface, render and destroy callbacks all call it
     * without a null check, so they rely on onCreate having run.
     */
    private EmbedCanvas embedCanvas;
    /**
     * Built by initTinyEnvData during onCreate and passed to the EmbedCanvas as the "tinyAppEnv"
     * binding.
     */
    private TinyAppEnv tinyAppEnv;

    /**
     * Returns a fixed literal while tinyAppEnv is still null, so callers such as the render
     * performance trace never get null.
     */
    private String getAppId() {
        return tinyAppEnv != null ? tinyAppEnv.getAppId() : "[AppIdStub]";
    }

    private Page getH5Page() {
        return mOuterPage;
    }

    /**
     * Downloads each font listed for this app and loads it into the canvas isolate for this app
     * and session. It reads tinyAppEnv directly, so it must run after initTinyEnvData. Entries
     * that lack "source" or "family" are skipped, and so are keys already recorded as loaded.
     */
    private void initCanvasFontFamily() {
        final String appId = getAppId();
        final String sessionId = tinyAppEnv.getAppSessionId();
        com.alibaba.fastjson.JSONArray needLoadFonts = CanvasConfigService.shouldPreloadFonts(appId);
        if (needLoadFonts != null) {
            for (int i = 0; i < needLoadFonts.size(); ++i) {
                com.alibaba.fastjson.JSONObject fontFace = needLoadFonts.getJSONObject(i);
                final String source = fontFace.getString("source");
                final String name = fontFace.getString("family");
                if (TextUtils.isEmpty(source) || TextUtils.isEmpty(name)) {
                    continue;
                }

                // Family "Foo" with source "f.ttf" gives the key "Foo_f.ttf". The plugin's
                // loadCanvasFontFace builds the same format, so a font loaded by either path
                // counts as loaded for both.
                final String key = name + "_" + source;
                innerLog("initCanvasFont  key:" + key);
                if (FontFaceDownloader.loadSucceedFontMap.containsKey(key)) {
                    innerLog("initCanvasFont already ready:" + key);
                    continue;
                }

                FontFaceDownloader.downloadFontFace(getH5Page(), source, new FontFaceDownloader.Callback() {
                    @Override
                    public void onComplete(JSONObject ret) {
                        String tempFilePath = null;
                        int error = 0;
                        // A null result throws inside this try and is caught, so the callback just
                        // logs and returns.
                        try {
                            tempFilePath = ret.getString("tempFilePath");
                            error = ret.getIntValue("error");
                        } catch (Exception e) {
                            innerLog("parse download result e.." + e);
                            return;
                        }

                        // A failed download is not put into the map, so the next onCreate or
                        // plugin call tries the same font again.
                        if (error > 0 || tempFilePath == null) {
                            innerLog(String.format("downloadFontFace error: %s, url: %s", error, source));
                            return;
                        }

                        // Two downloads of the same key can finish close together. Re-checking
                        // under this lock means only the first one loads the font and records it.
                        synchronized (FontFaceDownloader.class) {
                            if (FontFaceDownloader.loadSucceedFontMap.containsKey(key)) {
                                return;
                            }

                            // appId and sessionId were captured when the loop ran, so the font
                            // goes into that session's isolate even if the controller has moved
                            // on.
                            boolean loadFontFace = TinyCanvasIsolateManager.getInstance()
                                    .setupCanvasIsolate(appId, sessionId).loadFontFace(name, tempFilePath);
                            innerLog(String.format("initCanvasFont Family name: %s, result is: %s", name, loadFontFace));
                            if (loadFontFace) {
                                FontFaceDownloader.loadSucceedFontMap.put(key, tempFilePath);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * sessionId stays "" when the start params have none. The page id falls back to
     * "DefaultPageId" when none is available.
     */
    private void initTinyEnvData(Map<String, String> viewParams) {
        String appSessionId = "";
        if (mOuterApp != null) {
            appSessionId = BundleUtils.getString(mOuterApp.getStartParams(), "sessionId");
        }
        String appId = mOuterApp.getAppId();
        String pagePath = TinyCanvasUtil.getPathPathOfH5Page(mOuterPage.getPageURI());
        TinyAppEnv tinyAppEnv = new TinyAppEnv();
        tinyAppEnv.setClient("Mobile.Alipay");
        tinyAppEnv.setAppSessionId(appSessionId);
        tinyAppEnv.setAppId(appId);
        tinyAppEnv.setPagePath(pagePath);
        tinyAppEnv.setPageId(TinyCanvasUtil.getH5PageWebViewId(mOuterPage, "DefaultPageId"));
        this.tinyAppEnv = tinyAppEnv;
    }

    private void innerLog(String log) {
        // The instance hash code tags each line, so logs from several canvases on one page can be
        // told apart.
        String vConsole = String.format("CanvasEmbedViewController(%s):%s", String.valueOf(hashCode()), log);
        TinyLogUtils.i(vConsole);
    }

    @Override
    public Bitmap getSnapshot() {
        innerLog("getSnapshot");
        return embedCanvas.getSnapshot();
    }

    @Override
    public View getView(int width, int height, String cid, String componentHolderId, Map<String, String> params) {
        Map<String, Object> viewParams = new HashMap<>();
        viewParams.put("width", width);
        viewParams.put("height", height);
        viewParams.put("viewId", cid);
        for (String key : params.keySet()) {
            viewParams.put(key, params.get(key));
        }
        return embedCanvas.getView(viewParams);
    }

    @Override
    public void onAttachedToWebView() {
        embedCanvas.onEmbedViewAttachedToWebView();
    }

    @Override
    public void onCreate(Map<String, String> viewParams) {
        // The steps run in this order: boot the runtime, build tinyAppEnv, create embedCanvas with
        // bindings that need tinyAppEnv, then preload fonts, which also needs tinyAppEnv.
        super.onCreate(viewParams);
        String lifecycleInfo = String.format("CanvasEmbedView onCreated %s", String.valueOf(hashCode()));
        TinyLogUtils.logLifeCycle(lifecycleInfo);

        CanvasBooter.initIfNot(mOuterApp.getAppId());

        initTinyEnvData(viewParams);
        Map<String, Object> customBindings = new HashMap<>();
        customBindings.put("tinyAppEnv", tinyAppEnv);
        // The channel reaches the page only through a weak reference, so holding the channel does
        // not keep the page reachable.
        customBindings.put("tinyJsChannel", new WebJsChannel(new WeakReference<>(mOuterPage)));
        Activity activity = mOuterPage.getRender().getActivity();
        embedCanvas = new EmbedCanvas(activity, customBindings);
        initCanvasFontFamily();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The EmbedCanvas is told the web view is gone only after the base class has done its own
        // teardown.
        embedCanvas.onWebViewDestory();
    }

    @Override
    public void onDetachedToWebView() {
    }

    @Override
    public void onEmbedViewVisibilityChanged(int visibility) {
    }

    @Override
    public void onReceivedMessage(String event, JSONObject params, BridgeCallback callback) {
        // The message is only logged, and the callback is never answered.
        TinyLogUtils.e("CanvasEmbedViewController", "onReceivedMessage");
    }

    @Override
    public void onReceivedRender(JSONObject embedViewRender, BridgeCallback callback) {
        embedCanvas.onReceivedRender(embedViewRender, callback);
        // The render-ready timestamp is taken after the render data has been handed to the canvas.
        PerformanceEvent.stub(getAppId(), "Attr_NB_RENDER_READY", SystemClock.elapsedRealtime());
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onSurfaceAvailable(Surface surface, int width, int height, ValueCallback<Integer> callback) {
        embedCanvas.onSurfaceAvailable(surface, width, height, callback);
    }

    @Override
    public boolean onSurfaceDestroyed(Surface surface) {
        // The surface is reported as released (true) once the canvas has been told it is gone.
        embedCanvas.onSurfaceDestroyed(surface);
        return true;
    }

    @Override
    public void onSurfaceSizeChanged(Surface surface, int width, int height) {
        embedCanvas.onSurfaceSizeChanged(surface, width, height);
    }

    @Override
    public void onWebViewPause() {
    }

    @Override
    public void onWebViewResume() {
    }

    @Override
    public void triggerPreSnapshot() {
        innerLog("triggerPreSnapshot");
        try {
            embedCanvas.triggerSnapshot();
            LocalBroadcastManager localBroadcastManager
                    = LocalBroadcastManager.getInstance(mOuterPage.getRender().getActivity());
            Intent intent = new Intent();
            intent.setAction("embedview.snapshot.complete");
            localBroadcastManager.sendBroadcast(intent);
        } catch (Throwable e) {
            innerLog("triggerPreSnapshot..e:" + e);
        }
    }

    @Override
    public String getType() {
        // Embed view type string that this controller reports as its kind.
        return "canvas";
    }
}
