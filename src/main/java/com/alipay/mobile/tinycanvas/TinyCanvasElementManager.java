/*
 * Builds canvas options and creates canvas elements, with one cache per isolate. Static helpers
 * combine a business id, JSON extra info and per-app feature flags into CanvasOptions.
 * createCanvasElement finds the isolate, attaches a manager instance to it on first use, and hands
 * off to tryCreateCanvasElement. Requests with null options come from a worker: a feature flag
 * gates them, they get stub 1x1 options, and their element is cached by canvas id. The next
 * request with that id takes the cached element out of the map instead of building a new one.
 */
package com.alipay.mobile.tinycanvas;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.fastjson.JSON;
import com.alipay.antgraphic.misc.CanvasOptions;
import com.alipay.antgraphic.misc.CanvasUtil;
import com.alipay.mobile.canvas.extension.util.LogUtils;
import com.alipay.mobile.tinycanvas.config.CanvasConfigService;
import com.alipay.mobile.tinycanvas.config.CanvasFeatureConfigItem;
import com.alipay.mobile.tinycanvas.isolate.TinyCanvasIsolate;
import com.alipay.mobile.tinycanvas.isolate.TinyCanvasIsolateManager;
import com.alipay.mobile.tinycanvas.util.TinyCanvasUtil;
import com.alipay.mobile.tinycanvas.util.TinyLogUtils;
import com.alipay.mobile.tinycanvas.widget.TinyCanvasWidgetParams;

import java.util.HashMap;
import java.util.Map;

public class TinyCanvasElementManager {

    private final Object mMutex = new Object();
    /**
     * Holds worker-created elements until a later request with the same canvas id claims them;
     * read and written only under mMutex.
     */
    private final Map<String, TinyCanvasElement> mCanvasElementMap = new HashMap<>();

    /**
     * Instances are made only by createCanvasElement and stored on the isolate, so all calls for
     * that isolate share one map.
     */
    private TinyCanvasElementManager() {

    }

    /**
     * Null or empty parts are replaced by fixed placeholders before joining with commas; e.g.
     * appId "a", empty pagePath and canvasId "c" give "a,TinyPathPath,c".
     */
    public static String buildCanvasBizId(String appId, String pagePath, String canvasId) {
        return TextUtils.join(",", new String[] {
                TextUtils.isEmpty(appId) ? "TinyAppId" : appId,
                TextUtils.isEmpty(pagePath) ? "TinyPathPath" : pagePath,
                TextUtils.isEmpty(canvasId) ? "CanvasId" : canvasId });
    }

    /**
     * canvasIsolate and params are dereferenced, so both must be non-null. The background color is
     * converted only when notifySurfaceUpdate is set; otherwise the option keeps its default.
     */
    public static CanvasOptions buildCanvasOpt(TinyCanvasIsolate canvasIsolate,
                                               String canvasId, boolean offscreenSurface,
                                               boolean notifySurfaceUpdate, String pagePath,
                                               String canvasDomId, String canvasIdPrefix,
                                               TinyCanvasWidgetParams params) {
        String appId = canvasIsolate.getAppId();
        Application applicationContext = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        String canvasBizId = buildCanvasBizId(appId, pagePath, canvasId);
        float displayDensity = CanvasUtil.queryDeviceDensity(applicationContext);
        String extraInfo = createCanvasExtraInfo(canvasBizId,
                params.getCanvasWidth(), params.getCanvasHeight(), appId, pagePath, canvasDomId);
        CanvasOptions canvasOptions = new CanvasOptions();
        canvasOptions.canvasBiz.canvasBizType = "tinycanvas";
        canvasOptions.canvasBiz.canvasBizId = canvasBizId;
        canvasOptions.canvasIsolate = canvasIsolate;
        canvasOptions.canvasId = canvasId;
        canvasOptions.extraInfo = extraInfo;
        canvasOptions.asyncRender = false;
        canvasOptions.offscreen = params.isOffscreen();
        canvasOptions.canvasWidth = params.getCanvasWidth();
        canvasOptions.canvasHeight = params.getCanvasHeight();
        canvasOptions.canvasIdPrefix = canvasIdPrefix;
        canvasOptions.notifySurfaceUpdate = notifySurfaceUpdate;
        if (notifySurfaceUpdate) {
            canvasOptions.backgroundColor =
                    TinyCanvasUtil.convertColor(params.getBackgroundColor(), true);
        }
        canvasOptions.devicePixelRatio = displayDensity;
        canvasOptions.renderScene = "web";
        // Each flag below falls back to its second argument when no config item is parsed, and
        // otherwise is resolved for this app id.
        canvasOptions.preserveBackBuffer =
                getCanvasFeatureConfig("tiny_native_canvas_perservebackbuffer", false, appId);
        canvasOptions.enableMsaa =
                getCanvasFeatureConfig("native_canvas_msaa", true, appId);
        canvasOptions.enableTextureViewCanvasUpdate =
                getCanvasFeatureConfig("tiny_nativeCanvasCustomTextureviewUpdate", false, appId);
        canvasOptions.postInvalidateAfterLayerUpdate =
                getCanvasFeatureConfig("tiny_nativeCanvasPostUpdateUc", true, appId);
        canvasOptions.syncCanvasFrameVsync =
                getCanvasFeatureConfig("native_canvas_sync_canvas_frame_vsync", true, appId);
        canvasOptions.gameMode =
                getCanvasFeatureConfig("tiny_nativeCanvasGameMode", false, appId);
        // Canvas reuse and automatic isolate destruction are fixed off here, whatever the config
        // says.
        canvasOptions.enableCanvasReuse = false;
        canvasOptions.autoDestroyIsolate = false;
        canvasOptions.instructionReplay = CanvasConfigService.enableInstructionReplay(appId);

        canvasOptions.enableOffscreenSurface = offscreenSurface;
        return canvasOptions;
    }

    /**
     * Returns null when no isolate is registered under id, or when a worker request (null opt)
     * arrives while tiny_canvasOffscreenSurface is off for the app.
     */
    public static TinyCanvasElement createCanvasElement(String id, String canvasId, CanvasOptions opt) {
        TinyCanvasIsolate canvasIsolate =
                TinyCanvasIsolateManager.getInstance().getCanvasIsolate(id);
        if (canvasIsolate == null) {
            return null;
        }
        String appId = canvasIsolate.getAppId();
        if (opt == null) {//from worker
            boolean enableOffscreenSurface =
                    getCanvasFeatureConfig("tiny_canvasOffscreenSurface", true, appId);
            TinyLogUtils.i("createCanvasElement from worker enable: " + enableOffscreenSurface + " " + appId);
            if (!enableOffscreenSurface) {
                return null;
            }
        }
        TinyCanvasElementManager tinyCanvasElementManager = canvasIsolate.getCanvasElementMgr();
        // The first call for an isolate creates its manager and stores it, so later calls reuse
        // the same cache.
        if (tinyCanvasElementManager == null) {
            tinyCanvasElementManager = new TinyCanvasElementManager();
            canvasIsolate.setCanvasElementMgr(tinyCanvasElementManager);
        }
        return tinyCanvasElementManager.tryCreateCanvasElement(canvasIsolate, canvasId, opt);
    }

    /**
     * Puts the fields into a map and serializes it as a JSON object; width and height are written
     * as float text, e.g. 300f becomes "300.0". Any serialization exception is logged and an empty
     * string is returned.
     */
    public static String createCanvasExtraInfo(
            String canvasBizId, float width, float height, String appId,
            String pagePath, String canvasDomId) {
        String result = "";
        try {
            Map<String, String> extraInfo = new HashMap<>();
            extraInfo.put("appId", appId);
            extraInfo.put("canvasBizType", "tinycanvas");
            extraInfo.put("canvasBizId", canvasBizId);
            extraInfo.put("width", String.valueOf(width));
            extraInfo.put("height", String.valueOf(height));
            extraInfo.put("pagePath", pagePath);
            extraInfo.put("canvasDomId", canvasDomId);
            result = JSON.toJSONString(extraInfo);
        } catch (Exception e) {
            TinyLogUtils.w("AntCanvas:Tiny", e);
        }
        return result;
    }

    /**
     * Returns defValue when the feature config cannot be parsed into an item; otherwise the item
     * decides for the given app id.
     */
    public static boolean getCanvasFeatureConfig(String config, boolean defValue, String appId) {
        CanvasFeatureConfigItem canvasFeatureConfigItem = CanvasConfigService.parseFeatureConfig(config, defValue);
        return canvasFeatureConfigItem != null ? canvasFeatureConfigItem.isEnabled(appId) : defValue;
    }

    private TinyCanvasElement tryCreateCanvasElement(TinyCanvasIsolate canvasIsolate, String canvasId, CanvasOptions options) {
        // The whole check, then create or take, runs under mMutex, so two calls for the same id
        // cannot both miss the cache.
        synchronized (mMutex) {
            boolean cachable = false;
            try {
                if (!mCanvasElementMap.containsKey(canvasId)) {
                    TinyCanvasElement canvasElement;
                    Application applicationContext =
                            RVProxy.get(RVEnvironmentService.class).getApplicationContext();
                    if (options == null) { //from worker
                        cachable = true;
                        TinyCanvasWidgetParams tinyCanvasInfo = new TinyCanvasWidgetParams();
                        tinyCanvasInfo.setCanvasWidth(1);
                        tinyCanvasInfo.setCanvasHeight(1);
                        tinyCanvasInfo.setOffscreen(false);
                        // Worker stub: offscreen surface on, no surface-update notification,
                        // placeholder page path and prefix "null". The DOM id is the text after
                        // the first underscore, e.g. "worker_42" gives "42"; an id with no
                        // underscore is used whole, since indexOf returns -1.
                        options = TinyCanvasElementManager.buildCanvasOpt(canvasIsolate, canvasId, true,
                                false, "[PagePathStub]",
                                canvasId.substring(canvasId.indexOf("_") + 1), "null", tinyCanvasInfo);
                    }
                    canvasElement = createCanvasElement(applicationContext, options, cachable);
                    // Only worker-created elements are cached; elements built from caller options
                    // are returned without being stored.
                    if (cachable) {
                        mCanvasElementMap.put(canvasId, canvasElement);
                    }
                    return canvasElement;
                } else {
                    // A cache hit hands out the element once and removes it, so the following
                    // request for the same id creates a new element.
                    TinyCanvasElement tinyCanvasElement = mCanvasElementMap.get(canvasId);
                    mCanvasElementMap.remove(canvasId);
                    return tinyCanvasElement;
                }
            } catch (Exception e) {
                // Any exception during creation is logged, and control falls through to return
                // null.
                LogUtils.e("tryCreateCanvasElement..e:" + e.getMessage());
            }
        }
        return null;
    }

    /**
     * The element receives cachable as true only on the worker path, where it is also stored in
     * the map.
     */
    private static TinyCanvasElement createCanvasElement(Context context, CanvasOptions opt, boolean cachable) {
        return new TinyCanvasElement(context, opt, cachable);
    }
}
