/*
 * Bridge extension that serves two page calls: preloadCanvasImage batch-loads images for the
 * canvas, and loadCanvasFontFace downloads a font and registers it with the canvas isolate. Each
 * call first boots the canvas runtime for the app, then answers through the BridgeCallback, either
 * at once or from the loader's completion callback. The instance keeps appId and sessionId between
 * calls. Font results are cached in the static FontFaceDownloader.loadSucceedFontMap, which the
 * embed view controller also uses.
 */
package com.alipay.mobile.canvas.tinyapp;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.tinycanvas.CanvasBooter;
import com.alipay.mobile.tinycanvas.config.CanvasConfigService;
import com.alipay.mobile.tinycanvas.image.BatchImageLoader;
import com.alipay.mobile.tinycanvas.image.TinyImageBatchLoadParams;
import com.alipay.mobile.tinycanvas.image.TinyImageLoadResult;
import com.alipay.mobile.tinycanvas.isolate.TinyCanvasIsolateManager;
import com.alipay.mobile.tinycanvas.misc.FontFaceDownloader;
import com.alipay.mobile.tinycanvas.trace.error.RenderErrorEvent;
import com.alipay.mobile.tinycanvas.util.TinyCanvasUtil;
import com.alipay.mobile.tinycanvas.util.TinyLogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Keep
public class CanvasPreloadImagePlugin extends SimpleBridgeExtension {
    private static final String ACTION_PRELOAD_IMAGE = "preloadCanvasImage";
    private static final String ACTION_LOAD_FONT_FACE = "loadCanvasFontFace";
    /**
     * Read once in the constructor. When false, every font request is refused with error 10.
     */
    private boolean enableLoadFontFace = true;

    /**
     * Assigned only by onPreloadImage; onLoadFontFace's exception trace reads it.
     */
    private String appId;
    /**
     * onPreloadImage refreshes it on every call, while onLoadFontFace fills it only when it is
     * still null.
     */
    private String sessionId;

    /**
     * Font loading is disabled only when the config value is exactly "true". A null value or any
     * other value leaves it enabled.
     */
    public CanvasPreloadImagePlugin() {
        TinyLogUtils.d("CanvasPreloadImagePlugin", "init");
        String enable = CanvasConfigService.getConfigServiceValue("tiny_closeLoadCanvasFontFace");
        if (enable != null && enable.equals("true")) {
            this.enableLoadFontFace = false;
        }
    }

    /**
     * Converts each loader result into a bridge object, renaming path to "url". For example, id
     * "a", 100x50 and path "/x.png" become {"id":"a","width":100,"height":50,"url":"/x.png"}.
     */
    private com.alibaba.fastjson.JSONArray imageLoadResultToJsBridgeList(List<TinyImageLoadResult> resultList) {
        com.alibaba.fastjson.JSONArray data = new com.alibaba.fastjson.JSONArray();
        for (int i = 0; i < resultList.size(); ++i) {
            TinyImageLoadResult ret = resultList.get(i);
            com.alibaba.fastjson.JSONObject temp = new com.alibaba.fastjson.JSONObject();
            temp.put("id", ret.id);
            temp.put("width", ret.width);
            temp.put("height", ret.height);
            temp.put("url", ret.path);
            data.add(temp);
        }
        return data;
    }

    /**
     * Answers with error 10 when the feature is disabled, error 20 when source or family is
     * missing, success 0 at once when the key is already loaded, and otherwise with the download
     * outcome: 0, 30 or 40. Any exception thrown before the download starts gives error 50.
     */
    private void onLoadFontFace(JSONObject args, final Page h5page, final App app, final BridgeCallback bridgeCallback) {
        try {
            if (!enableLoadFontFace) {
                com.alibaba.fastjson.JSONObject response = new com.alibaba.fastjson.JSONObject();
                response.put("error", 10);
                response.put("errorMessage", "自定义字体功能不可用");
                bridgeCallback.sendJSONResponse(response);
                return;
            }

            TinyLogUtils.i("onLoadFontFace:" + args);
            final String appId = app.getAppId();
            if (this.sessionId == null) {
                this.sessionId = TinyCanvasUtil.getTinyAppSessionId(app);
            }
            final String source = args.getString("source");
            final String name = args.getString("family");
            if (TextUtils.isEmpty(source) || TextUtils.isEmpty(name)) {
                com.alibaba.fastjson.JSONObject response = new com.alibaba.fastjson.JSONObject();
                response.put("error", 20);
                response.put("errorMessage", "source or family is null");
                bridgeCallback.sendJSONResponse(response);
                return;
            }

            // The key has the same "family_source" format as CanvasEmbedViewController's preload,
            // so "Foo" and "f.ttf" give "Foo_f.ttf".
            final String key = name + "_" + source;
            // Any non-empty cached path counts as already loaded, so no second download or isolate
            // load takes place.
            if (!TextUtils.isEmpty(FontFaceDownloader.loadSucceedFontMap.get(key))) {
                com.alibaba.fastjson.JSONObject response = new com.alibaba.fastjson.JSONObject();
                response.put("success", 0);
                bridgeCallback.sendJSONResponse(response);
                return;
            }

            FontFaceDownloader.downloadFontFace(h5page, source, new FontFaceDownloader.Callback() {
                @Override
                public void onComplete(JSONObject ret) {
                    // A null result, or one without "tempFilePath", is reported as error 30 and
                    // traced together with the source.
                    if (ret != null && ret.containsKey("tempFilePath")) {
                        String tempFilePath = ret.getString("tempFilePath");
                        // The isolate for this app and session is prepared or looked up, and then
                        // loads the file under the requested family name. Only a successful load
                        // is recorded in the shared map.
                        boolean loadFontFace = TinyCanvasIsolateManager.getInstance()
                                .setupCanvasIsolate(appId, sessionId).loadFontFace(name, tempFilePath);
                        com.alibaba.fastjson.JSONObject response = new com.alibaba.fastjson.JSONObject();
                        if (loadFontFace) {
                            response.put("success", 0);
                            FontFaceDownloader.loadSucceedFontMap.put(key, tempFilePath);
                        } else {
                            response.put("error", 40);
                            response.put("errorMessage", "文件解析失败");
                            RenderErrorEvent.traceErrorEvent(appId, "4", "font parse error");
                        }
                        bridgeCallback.sendJSONResponse(response);
                    } else {
                        com.alibaba.fastjson.JSONObject response = new com.alibaba.fastjson.JSONObject();
                        response.put("error", 30);
                        response.put("errorMessage", "文件下载失败");
                        RenderErrorEvent.traceErrorEvent(appId, "4",
                                "font load error", source);
                        bridgeCallback.sendJSONResponse(response);
                    }
                }
            });
        } catch (Exception e) {
            com.alibaba.fastjson.JSONObject response = new com.alibaba.fastjson.JSONObject();
            response.put("error", 50);
            response.put("errorMessage", "文件解析失败");

            TinyLogUtils.e("AntCanvas:Tiny", e.toString());
            // Uses the appId field, which is set only after a preloadCanvasImage call on this
            // instance.
            RenderErrorEvent.traceErrorEvent(this.appId, "4", "font use exception");
            bridgeCallback.sendJSONResponse(response);
        }
    }

    /**
     * Answers {"data": ""} when the list is empty or anything throws. Otherwise it answers later
     * with one object per loaded image.
     */
    private void onPreloadImage(JSONObject args, Page h5page, App app, final BridgeCallback bridgeCallback) {
        try {
            TinyLogUtils.i("onPreloadImage:" + args);
            // Both fields are overwritten on each call, so later font calls use this session.
            appId = app.getAppId();
            this.sessionId = TinyCanvasUtil.getTinyAppSessionId(app);
            com.alibaba.fastjson.JSONArray urls = args.getJSONArray("urls");
            if (urls == null || urls.size() <= 0) {
                // response
                com.alibaba.fastjson.JSONObject response = new com.alibaba.fastjson.JSONObject();
                response.put("data", "");
                bridgeCallback.sendJSONResponse(response);
                return;
            }

            TinyLogUtils.i("onPreloadImage sessionId=" + sessionId);
            JSONUtils.getString(args, "url");
            JSONUtils.getString(args, "version");
            List<String> newUrls = new ArrayList<>();
            // Null and empty entries are dropped, so ["a.png", "", null] becomes ["a.png"].
            for (int i = 0; i < urls.size(); ++i) {
                String url = urls.getString(i);
                if (!TextUtils.isEmpty(url)) {
                    newUrls.add(url);
                }
            }
            // The isolate for this app and session is set up before the shared batch loader is
            // asked to load for that session.
            TinyCanvasIsolateManager.getInstance().setupCanvasIsolate(appId, this.sessionId);
            TinyImageBatchLoadParams imageBatchLoadParams = new TinyImageBatchLoadParams(
                    this.sessionId, newUrls, new HashMap<>());
            // The page is passed to the loader through extParams under the key "h5Page".
            imageBatchLoadParams.extParams.put("h5Page", h5page);
            TinyCanvasIsolateManager.getInstance().getBatchImageLoader()
                    .batchLoadImage(imageBatchLoadParams, new BatchImageLoader.ImageBatchLoadCallback() {
                        @Override
                        public void onLoadComplete(List<TinyImageLoadResult> results) {
                            // response
                            com.alibaba.fastjson.JSONObject response = new com.alibaba.fastjson.JSONObject();
                            // The data array follows the order of results as the loader returns
                            // it.
                            response.put("data", imageLoadResultToJsBridgeList(results));
                            TinyLogUtils.i("onPreloadImageComplete:" + response.toJSONString());
                            bridgeCallback.sendJSONResponse(response);
                        }
                    });
        } catch (Exception e) {
            TinyLogUtils.e("AntCanvas:Tiny", e);
            com.alibaba.fastjson.JSONObject response = new com.alibaba.fastjson.JSONObject();
            response.put("data", "");
            bridgeCallback.sendJSONResponse(response);
        }
    }

    /**
     * Boots the canvas runtime for the app if it is not booted yet; both actions call this before
     * doing any work.
     */
    private void performLoadAntGfx(String appId) {
        CanvasBooter.initIfNot(appId);
    }

    @ActionFilter
    public void loadCanvasFontFace(@BindingNode(App.class) App app,
                                   @BindingNode(Page.class) Page page,
                                   @BindingApiContext ApiContext apiContext,
                                   @BindingRequest JSONObject args,
                                   @BindingCallback BridgeCallback bridgeCallback) {

        performLoadAntGfx(app.getAppId());
        onLoadFontFace(args, page, app, bridgeCallback);
    }

    @ActionFilter
    public void preloadCanvasImage(@BindingNode(App.class) App app,
                                   @BindingNode(Page.class) Page page,
                                   @BindingApiContext ApiContext apiContext,
                                   @BindingRequest JSONObject args,
                                   @BindingCallback BridgeCallback bridgeCallback) {
        performLoadAntGfx(app.getAppId());
        onPreloadImage(args, page, app, bridgeCallback);
    }
}
