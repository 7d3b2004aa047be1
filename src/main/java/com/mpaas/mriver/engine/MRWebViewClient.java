/*
 * Connects web view callbacks for one Page to the engine's extension points and proxies. Resource
 * requests go through the resource loader, and hits come back as WebResourceResponse objects.
 * onPageStarted clears the finished flag. onPageFinished sets it, injects the JS bridge built by
 * WebRenderUtils, then posts a PageFinishedPoint notification through a lazily created Handler.
 * Load, HTTP and SSL errors are forwarded to H5WebClientProxy, and load and SSL errors also mark
 * the render as ERROR. onWebViewEvent pairs a loading-start event with a later T2 event to report
 * render time as an APM event.
 */
package com.mpaas.mriver.engine;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebResourceResponse;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.point.page.PageStartedPoint;
import com.alibaba.ariver.engine.api.extensions.resources.model.ResourceLoadContext;
import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.engine.api.resources.ResourceLoadPoint;
import com.alibaba.ariver.engine.api.resources.ResourceSourceType;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.UrlUtils;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.base.proxy.PrepareNotifyProxy;
import com.mpaas.mriver.base.util.MREngineUtils;
import com.mpaas.mriver.base.util.MRTinyAppUtil;
import com.mpaas.mriver.engine.extensions.page.PageFinishedContext;
import com.mpaas.mriver.engine.extensions.page.PageFinishedPoint;
import com.mpaas.mriver.engine.extensions.url.ShouldLoadUrlPoint;
import com.mpaas.mriver.engine.misc.proxy.H5WebClientProxy;
import com.mpaas.mriver.nebula.api.PageStatus;
import com.mpaas.mriver.nebula.api.webview.APHttpAuthHandler;
import com.mpaas.mriver.nebula.api.webview.APSslErrorHandler;
import com.mpaas.mriver.nebula.api.webview.APWebBackForwardList;
import com.mpaas.mriver.nebula.api.webview.APWebResourceRequest;
import com.mpaas.mriver.nebula.api.webview.APWebView;
import com.mpaas.mriver.nebula.api.webview.APWebViewClient;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MRWebViewClient implements APWebViewClient {
    /**
     * Event type codes handled by onWebViewEvent, which compares against the literals 4 and 7
     * rather than these names.
     */
    public static final int WEBVIEW_EVENT_TYPE_LOADING_STATUS_START = 4;
    public static final int WEBVIEW_EVENT_TYPE_LOADING_STATUS_T2 = 7;
    private Page page;
    /**
     * Set by onPageFinished and cleared by onPageStarted; only read in the intercept log of
     * shouldOverrideUrlLoading.
     */
    private boolean pageFinished;
    /**
     * Created on first use inside onPageFinished, so it binds to the looper of the thread that
     * first finishes a page.
     */
    private Handler uiHandler = null;
    /**
     * Timestamp of the last type-4 event; onWebViewEvent reports T2 only while this is above zero,
     * so a T2 with no earlier start is skipped.
     */
    private volatile long loadStartTs;

    public MRWebViewClient(Page page) {
        this.page = page;
        this.pageFinished = false;
    }

    // Returns the web view title unless it looks like part of the url or a file name
    private String getTitleNotInUrl(APWebView webView, String url) {
        String title = webView.getTitle();
        if (url != null && title != null) {
            if (url.contains(title) || title.contains(".html") || title.contains(".htm")) {
                title = null;
            } else {
                RVLogger.d("AriverEngine:WebViewClientImpl", "!titlePartOfUrl");
            }
        }
        return title;
    }

    /**
     * Does nothing when the page is null or its render is not an MRRender, so status updates are
     * best effort.
     */
    private void updateRenderStatus(int status) {
        if (this.page != null && (this.page.getRender() instanceof MRRender)) {
            ((MRRender) this.page.getRender()).updatePageStatus(status);
        }
    }

    /**
     * Asks the ResourceLoadPoint chain for the resource and wraps it in a response; null lets the
     * web view load the URL itself. The method and headers arguments are not used here.
     */
    private WebResourceResponse interceptResource(APWebView webView, Uri uri, String method, Map<String, String> headers, boolean isBackground) {
        ResourceLoadContext resourceLoadContext = ResourceLoadContext.newBuilder().uri(uri).originUrl(uri.toString()).isMainDoc(isBackground).canUseFallback(true).build();
        Resource resource = ExtensionPoint.as(ResourceLoadPoint.class).node(this.page).create().load(resourceLoadContext);
        if (resource != null) {
            RVLogger.d("AriverEngine:WebViewClientImpl", "shouldInterceptRequest got resource: " + resource);
            WebResourceResponse response = new WebResourceResponse(resource.getMimeType(), resource.getEncoding(), resource.getStream());
            // A fallback resource with zero bytes is reported as an error with code 0 only when
            // the mr_enable_check_fallback config is "yes", in any letter case; the empty response
            // is still returned.
            boolean isFallback = resource.getSourceType() == ResourceSourceType.FALLBACK;
            boolean switchOn = isFallback && "yes".equalsIgnoreCase(RVProxy.get(RVConfigService.class).getConfig("mr_enable_check_fallback", ""));
            if (isFallback && switchOn && resource.getBytes() != null && resource.getBytes().length == 0) {
                H5WebClientProxy webClientProxy = RVProxy.get(H5WebClientProxy.class);
                if (webClientProxy != null) {
                    webClientProxy.onReceivedError(this.page, webView, 0, "", resource.getUrl());
                }
            }
            // setResponseHeaders exists only from API 21, so older devices get the response
            // without the CORS header.
            if (Build.VERSION.SDK_INT >= 21) {
                Map<String, String> responseHeaders = new HashMap<>();
                // Allows the origin derived from the page URI to read the served resource.
                responseHeaders.put("Access-Control-Allow-Origin", UrlUtils.getCORSUrl(this.page.getPageURI()));
                response.setResponseHeaders(responseHeaders);
            }
            return response;
        }
        return null;
    }

    @Override // com.mpaas.mriver.nebula.api.webview.APWebViewClient
    public void doUpdateVisitedHistory(APWebView apWebView, String str, boolean z) {
    }

    @Override // com.mpaas.mriver.nebula.api.webview.APWebViewClient
    public String getJSBridge() {
        return null;
    }

    @Override // com.mpaas.mriver.nebula.api.webview.APWebViewClient
    public String getPageUrl() {
        if (this.page != null) {
            this.page.getPageURI();
            return null;
        }
        return null;
    }

    @Override // com.mpaas.mriver.nebula.api.webview.APWebViewClient
    public Map getRequestMap() {
        return null;
    }

    @Override // com.mpaas.mriver.nebula.api.webview.APWebViewClient
    public void onFirstVisuallyRender(APWebView apWebView) {
    }

    @Override // com.mpaas.mriver.nebula.api.webview.APWebViewClient
    public void onFormResubmission(APWebView apWebView, Message message, Message message1) {
    }

    @Override // com.mpaas.mriver.nebula.api.webview.APWebViewClient
    public void onLoadResource(APWebView apWebView, String str) {
    }

    @Override // com.mpaas.mriver.nebula.api.webview.APWebViewClient
    public void onPageFinished(final APWebView webView, final String url, long loadTime) {
        RVLogger.d("AriverEngine:WebViewClientImpl", "onPageFinished " + url + " pageSize " + loadTime);
        this.pageFinished = true;
        Map<String, String> map = new HashMap<>();
        // Start params are copied into JSON so they can be handed to the bridge script as
        // startupParams.
        JSONObject params = BundleUtils.toJSONObject(this.page.getStartParams());
        String pageUrl = params.getString("url");
        // A url holding a query is URL-encoded before serialising. Example: "a.html?x=1" becomes
        // "a.html%3Fx%3D1".
        if (!TextUtils.isEmpty(pageUrl) && pageUrl.contains("?")) {
            params.put("url", URLEncoder.encode(pageUrl));
        }
        map.put("startupParams", params.toString());
        // The map's value is JSON object text, which loadJsBridge inserts as an unquoted JS
        // expression.
        String data = WebRenderUtils.loadJsBridge(map, this.page, this.page.getRender().getRenderId());
        RVLogger.d("AriverEngine:WebViewClientImpl", "onPageFinished, inject bridge: " + data);
        // The bridge runs as a javascript: URL in the finished page and is injected again on every
        // finish.
        webView.loadUrl("javascript:" + data);
        try {
            int historySize = 0;
            int pageIndex = 0;
            // History size and index stay 0 when the web view gives no back/forward list.
            APWebBackForwardList backForwardList = webView.copyBackForwardList();
            if (backForwardList != null) {
                historySize = backForwardList.getSize();
                pageIndex = backForwardList.getCurrentIndex();
            }
            final PageFinishedContext pfc = new PageFinishedContext();
            pfc.url = url;
            // Title is null when it looks like part of the url or a file name.
            pfc.title = getTitleNotInUrl(webView, url);
            pfc.historySize = historySize;
            pfc.pageIndex = pageIndex;
            pfc.pageUpdated = false;
            if (this.uiHandler == null) {
                this.uiHandler = new Handler();
            }
            // The status update and extension call run later on the handler's thread; the page is
            // checked again there because it may be cleared by then.
            this.uiHandler.post(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    if (MRWebViewClient.this.page != null) {
                        MRWebViewClient.this.updateRenderStatus(PageStatus.FINISHED);
                        PageFinishedPoint finishedPoint = ExtensionPoint.as(PageFinishedPoint.class).node(MRWebViewClient.this.page).create();
                        finishedPoint.onPageFinish(pfc);
                    }
                }
            });
        } catch (Throwable t) {
            // Failures after the bridge injection are only logged, so the finish notification may
            // be lost.
            RVLogger.w("AriverEngine:WebViewClientImpl", "onPageFinish invoke err", t);
        }
    }

    @Override // com.mpaas.mriver.nebula.api.webview.APWebViewClient
    public void onPageStarted(APWebView apWebView, String url, Bitmap bitmap) {
        // Extensions hear about the start before the finished flag is reset.
        PageStartedPoint point = ExtensionPoint.as(PageStartedPoint.class).node(this.page).create();
        point.onStarted(url);
        this.pageFinished = false;
    }

    @Override // com.mpaas.mriver.nebula.api.webview.APWebViewClient
    public void onReceivedError(APWebView apWebView, int i, String s, String s1) {
        RVLogger.d("AriverEngine:WebViewClientImpl", "onReceivedError: " + i + " " + s + " " + s1);
        H5WebClientProxy webClientProxy = RVProxy.get(H5WebClientProxy.class);
        if (webClientProxy != null) {
            webClientProxy.onReceivedError(this.page, apWebView, i, s, s1);
        }
        // Marks the render as failed after the proxy has handled the error.
        updateRenderStatus(PageStatus.ERROR);
    }

    @Override // com.mpaas.mriver.nebula.api.webview.APWebViewClient
    public void onReceivedHttpAuthRequest(APWebView apWebView, APHttpAuthHandler aPHttpAuthHandler, String s, String s1) {
    }

    @Override // com.mpaas.mriver.nebula.api.webview.APWebViewClient
    public void onReceivedHttpError(APWebView apWebView, int i, String url) {
        RVLogger.d("AriverEngine:WebViewClientImpl", "onReceivedHttpError: " + i + " " + url);
        H5WebClientProxy webClientProxy = RVProxy.get(H5WebClientProxy.class);
        if (webClientProxy != null) {
            // Unlike onReceivedError, HTTP errors leave the render status unchanged.
            webClientProxy.onReceivedHttpError(this.page, apWebView, i, url);
        }
    }

    @Override // com.mpaas.mriver.nebula.api.webview.APWebViewClient
    public void onReceivedLoginRequest(APWebView apWebView, String s, String s1, String s2) {
    }

    @Override // com.mpaas.mriver.nebula.api.webview.APWebViewClient
    public void onReceivedResponseHeader(String s, Map<String, List<String>> map) {
    }

    @Override // com.mpaas.mriver.nebula.api.webview.APWebViewClient
    public void onReceivedSslError(APWebView apWebView, APSslErrorHandler aPSslErrorHandler, SslError sslError) {
        // The SSL error handler goes to the proxy, which decides whether to proceed or cancel;
        // nothing here calls either.
        H5WebClientProxy webClientProxy = RVProxy.get(H5WebClientProxy.class);
        if (webClientProxy != null) {
            webClientProxy.onReceivedSslError(this.page, apWebView, aPSslErrorHandler, sslError);
        }
        updateRenderStatus(PageStatus.ERROR);
    }

    public void onRelease() {
    }

    @Override // com.mpaas.mriver.nebula.api.webview.APWebViewClient
    public boolean onRenderProcessGone(APWebView apWebView, boolean z) {
        return false;
    }

    @Override // com.mpaas.mriver.nebula.api.webview.APWebViewClient
    public void onResourceFinishLoad(APWebView apWebView, String str, long j) {
    }

    @Override // com.mpaas.mriver.nebula.api.webview.APWebViewClient
    public void onResourceResponse(APWebView apWebView, HashMap<String, String> hashMap) {
    }

    @Override // com.mpaas.mriver.nebula.api.webview.APWebViewClient
    public void onScaleChanged(APWebView apWebView, float v, float v1) {
    }

    @Override // com.mpaas.mriver.nebula.api.webview.APWebViewClient
    public void onTooManyRedirects(APWebView apWebView, Message message, Message message1) {
    }

    @Override // com.mpaas.mriver.nebula.api.webview.APWebViewClient
    public void onUnhandledKeyEvent(APWebView apWebView, KeyEvent keyEvent) {
    }

    @Override // com.mpaas.mriver.nebula.api.webview.APWebViewClient
    public void onWebViewEvent(APWebView view, int type, Object obj) {
        HashMap<String, String> eventMap;
        long ts;
        String miniAppStartTS = "";
        Map<String, String> performance = new HashMap<>();
        // Events are ignored unless the page and its app exist; the map collects fields for the
        // APM record.
        if (this.page != null && this.page.getApp() != null) {
            performance.put("appId", this.page.getApp().getAppId());
            performance.put("appVer", this.page.getApp().getAppVersion());
            performance.put("appPage", this.page.getPageURI());
            // The event payload must be a HashMap carrying a "ts" string.
            if (!(obj instanceof HashMap)) {
                return;
            }
            eventMap = (HashMap) obj;
            ts = Long.valueOf(eventMap.get("ts"));
            RVLogger.d("AriverEngine:WebViewClientImpl", "type: " + type + " " + ts);
            // A start event only records its timestamp and sends nothing.
            if (type == 4) {
                this.loadStartTs = ts;
                return;
            } else if (type == 7 && this.loadStartTs > 0) {
                boolean isFirstPage = false;
                try {
                    // The page counts as first when it is the app's page at index 0; on exception
                    // it is treated as not first.
                    if (this.page.getApp().getActivePage() == this.page.getApp().getPageByIndex(0)) {
                        isFirstPage = true;
                    } else {
                        isFirstPage = false;
                    }
                } catch (Exception e) {
                    RVLogger.w("AriverEngine:WebViewClientImpl", "", e);
                }
                // Example: start ts 1000 and T2 ts 1250 give renderTime "250".
                long loadTime = ts - this.loadStartTs;
                performance.put("renderTime", Long.toString(loadTime));
                performance.put("renderTS", Long.toString(ts));
                performance.put("isFirstPage", Boolean.toString(isFirstPage));
                // The T2 time is stored back into the app start params so later readers can see
                // it.
                Bundle startParams = this.page.getApp().getStartParams();
                if (startParams != null) {
                    miniAppStartTS = BundleUtils.getString(startParams, "miniapp_start_ts");
                    startParams.putLong("mini_t2_ts", ts);
                }
                performance.put("miniappStartTS", miniAppStartTS);
                MRTinyAppUtil.putStartData(performance, startParams);
                try {
                    if (this.page.getRender() != null) {
                        JSONObject param = new JSONObject();
                        param.put("mini_t2_ts", Long.valueOf(ts));
                        // The app start time is sent to the render only when it is above zero.
                        long startTs = BundleUtils.getLong(startParams, "miniapp_start_ts");
                        if (startTs > 0) {
                            param.put("miniapp_start_ts", Long.valueOf(startTs));
                        }
                        MREngineUtils.sendToRender(this.page.getRender(), "onTinyPerfListener", param, null);
                    }
                } catch (Throwable t) {
                    RVLogger.w("AriverEngine:WebViewClientImpl", "perfData", t);
                }
                // Joins entries as key=value separated by "^", for example
                // "appId=x^renderTime=250"; HashMap order is not fixed.
                StringBuilder performanceValue = new StringBuilder();
                boolean isFirst = true;
                for (String key : performance.keySet()) {
                    if (isFirst) {
                        isFirst = false;
                    } else {
                        performanceValue.append("^");
                    }
                    performanceValue.append(key).append("=").append(performance.get(key));
                }
                RVLogger.d("AriverEngine:WebViewClientImpl", "loadTime: " + loadTime + " " + this.page.getPageURI());
                RVProxy.get(PrepareNotifyProxy.class).apmEvent("MiniPage_Load_T2", null, null, null, performanceValue.toString());
            }
        }
    }

    @Override // com.mpaas.mriver.nebula.api.webview.APWebViewClient
    public boolean shouldInterceptResponse(APWebView apWebView, HashMap<String, String> hashMap) {
        return false;
    }

    @Override // com.mpaas.mriver.nebula.api.webview.APWebViewClient
    public WebResourceResponse shouldInterceptRequest(APWebView webView, APWebResourceRequest request) {
        // Passes isForMainFrame into interceptResource as its isBackground argument.
        return interceptResource(webView, request.getUrl(), request.getMethod(), request.getRequestHeaders(), request.isForMainFrame());
    }

    @Override // com.mpaas.mriver.nebula.api.webview.APWebViewClient
    public WebResourceResponse shouldInterceptRequest(APWebView webView, String s) {
        // This older overload has no request details, so it assumes GET, no headers and a
        // non-main-frame request.
        Uri uri = UrlUtils.parseUrl(s);
        return interceptResource(webView, uri, "GET", null, false);
    }

    @Override // com.mpaas.mriver.nebula.api.webview.APWebViewClient
    public boolean shouldOverrideKeyEvent(APWebView apWebView, KeyEvent keyEvent) {
        return false;
    }

    @Override // com.mpaas.mriver.nebula.api.webview.APWebViewClient
    public boolean shouldOverrideUrlLoading(APWebView apWebView, String url) {
        boolean handled = false;
        JSONObject params = new JSONObject();
        params.put("url", url);
        // The default resolver combines the extension results; with no extension the result
        // defaults to pass.
        ShouldLoadUrlPoint point = ExtensionPoint.as(ShouldLoadUrlPoint.class).node(this.page).defaultValue(ShouldLoadUrlPoint.LoadResult.pass()).resolve(ShouldLoadUrlPoint.DEFAULT_RESOLVER).create();
        ShouldLoadUrlPoint.LoadResult res = point.shouldLoad(params, url, ShouldLoadUrlPoint.LoadType.SHOULD_OVERRIDE_URL_LOADING);
        // A null result is treated as pass so the web view loads the URL.
        if (res == null) {
            res = ShouldLoadUrlPoint.LoadResult.pass();
        }
        RVLogger.d("AriverEngine:WebViewClientImpl", "shouldLoadUrl result: " + res);
        // Only INTERCEPT returns true, which stops the web view from loading the URL; every other
        // type lets it load.
        switch (res.type) {
            case INTERCEPT:
                RVLogger.d("AriverEngine:WebViewClientImpl", " shouldOverrideUrlLoading is intercept. mPageFinished =" + this.pageFinished);
                handled = true;
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    @Override // com.mpaas.mriver.nebula.api.webview.APWebViewClient
    public boolean shouldOverrideUrlLoadingForUC(APWebView apWebView, String str, int i) {
        return false;
    }
}
