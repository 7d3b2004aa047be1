/*
 * Adapts UC WebView callbacks to an APWebView client. Each UC callback is forwarded to the wrapped
 * APWebViewClient, with the APWebView instance put in place of the UC WebView, and UC handlers and
 * requests are wrapped in adapter types. Config read through RVConfigService decides two things in
 * the constructor: which shouldInterceptRequest overload reaches the delegate, and whether a tiny
 * app gets UC precache state. It also decides, at crash time, whether a lost render process is
 * reloaded. Intercepted android.webkit responses are rebuilt as UC responses with fixed headers,
 * and precache state is cleared when a page finishes loading.
 */
package com.mpaas.mriver.uc.webview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.annotation.Nullable;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.resources.ResourceLoadPoint;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.UrlUtils;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.nebula.api.webview.APWebView;
import com.mpaas.mriver.nebula.api.webview.APWebViewClient;
import com.uc.webview.export.HttpAuthHandler;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.RenderProcessGoneDetail;
import com.uc.webview.export.extension.UCCore;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UCWebViewClientWrapper extends WebViewClient {

    /**
     * The intercept mode is fixed here for the wrapper's lifetime. Precache state (load point and
     * map) is created only for a tiny app whose id, or the literal "all", appears in the
     * ta_nebulax_uc_precache array. Otherwise precacheResources stays null and clearPrecache does
     * nothing.
     */
    UCWebViewClientWrapper(Page page, APWebView webView, APWebViewClient webViewClient) {
        this.page = page;
        this.webView = webView;
        this.webViewClient = webViewClient;
        useNewShouldInterceptRequest = isRequestOverrideEnabled();
        if(page != null && page.getApp() != null && page.getApp().isTinyApp()) {
            String appId = page.getApp().getAppId();
            JSONArray precacheApps = RVProxy.get(RVConfigService.class).getConfigJSONArray("ta_nebulax_uc_precache");
            if(precacheApps != null && (precacheApps.contains(appId) || precacheApps.contains("all"))) {
                precacheEnabled = true;
                resourceLoadPoint = ExtensionPoint.as(ResourceLoadPoint.class).node(page).create();
                precacheResources = new ConcurrentHashMap<>();
            }
            // Separately from the precache list, any tiny app drops UC's precached copy of APPX_JS
            // when ta_nebulax_uc_clear_precache is true.
            if(RVProxy.get(RVConfigService.class).getConfigBoolean("ta_nebulax_uc_clear_precache", false)) {
                UCCore.clearPrecacheResources(new String[]{APPX_JS});
            }
        }
    }

    /**
     * Passed to the delegate in place of the UC WebView argument in forwarded callbacks, and the
     * target of render-process reloads.
     */
    private APWebView webView;
    /**
     * Delegate for forwarded callbacks; when null, void callbacks do nothing, boolean overrides
     * return false and request interception returns null.
     */
    private APWebViewClient webViewClient;
    /**
     * True makes the WebResourceRequest overload of shouldInterceptRequest consult the delegate;
     * false makes the String overload do so.
     */
    private boolean useNewShouldInterceptRequest;

    public static final String APPX_JS = "https://appx/af-appx.min.js";
    private ResourceLoadPoint resourceLoadPoint;
    private Map precacheResources;

    private long getTrafficFlow() {
        return 0;
    }

    /**
     * Reading of getTrafficFlow taken in onPageStarted; onPageFinished passes the delegate the
     * difference between a new reading and this one.
     */
    private long trafficStart;


    @Override
    public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
        if (webViewClient != null) {
            webViewClient.doUpdateVisitedHistory(this.webView, url, isReload);
        }
    }

    @Override
    public void onFormResubmission(WebView webView, Message message, Message message1) {
        if (webViewClient != null) {
            webViewClient.onFormResubmission(this.webView, message, message1);
        }
    }

    @Override
    public void onLoadResource(WebView webView, String s) {
        if (webViewClient != null) {
            webViewClient.onLoadResource(this.webView, s);
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        // Precache entries are dropped before the delegate check, so they are cleared even when no
        // delegate is set.
        clearPrecache();
        if (webViewClient != null) {
            long traffic = getTrafficFlow() - trafficStart;
            webViewClient.onPageFinished(this.webView, url, traffic);
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        if (webViewClient != null) {
            trafficStart = getTrafficFlow();

            webViewClient.onPageStarted(this.webView, url, favicon);
        }
    }

    @Override
    public void onReceivedError(WebView webView, int i, String s, String s1) {
        if (webViewClient != null) {
            webViewClient.onReceivedError(this.webView, i, s, s1);
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler httpAuthHandler, String host, String realm) {
        if (webViewClient != null) {
            webViewClient.onReceivedHttpAuthRequest(this.webView, new HttpAuthHandlerWrapper(httpAuthHandler), host, realm);
        }
    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest,
                                    WebResourceResponse webResourceResponse) {
        if (webViewClient != null) {
            // A missing response or request falls back to status 0 or an empty URL rather than
            // failing on null.
            int statusCode = 0;
            if (webResourceResponse != null) {
                statusCode = webResourceResponse.getStatusCode();
            }
            String requestUrl = "";
            if (webResourceRequest != null) {
                requestUrl = webResourceRequest.getUrl().toString();
            }
            webViewClient.onReceivedHttpError(this.webView, statusCode, requestUrl);
        }

    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        if (webViewClient != null) {
            webViewClient.onReceivedSslError(this.webView, new SslErrorHandlerWrapper(sslErrorHandler), sslError);
        }
    }

    /**
     * Counts render-process losses that got past the device and SDK exclusions; it is never reset,
     * so the reload limit covers this wrapper's whole lifetime.
     */
    private int renderProcessCrashCount = 0;
    @Override
    public boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail renderProcessGoneDetail) {
        RVLogger.d("H5UCWebViewClient", "onRenderProcessGone");
        // Returning true reports the loss as handled to the UC engine. The reload runs on the main
        // thread after 100 ms and rechecks webView when it runs.
        if(shouldRestoreRenderProcess() && this.webView != null) {
            RVLogger.d("H5UCWebViewClient", "MRUCWebViewClient onRenderProcessGone");
            ExecutorUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    try {
                        if(UCWebViewClientWrapper.this.webView != null) {
                            UCWebViewClientWrapper.this.webView.reload();
                        }
                    } catch (Throwable e) {
                        RVLogger.w("H5UCWebViewClient", "uc webview reload failed!", e);
                    }
                }
            }, 100L);
            return true;
        }
        return false;
    }

    @Override
    public void onScaleChanged(WebView webView, float v, float v1) {
        if (webViewClient != null) {
            webViewClient.onScaleChanged(this.webView, v, v1);
        }

    }

    @Override
    public void onUnhandledKeyEvent(WebView webView, KeyEvent keyEvent) {
        if (webViewClient != null) {
            webViewClient.onUnhandledKeyEvent(this.webView, keyEvent);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        WebResourceResponse resp = null;
        // Without a delegate or a UC WebView the request is not intercepted and null is returned.
        if (webViewClient != null && webView != null) {
            // In the old mode this overload defers to the base class, leaving the delegate to the
            // String overload.
            if (!useNewShouldInterceptRequest) {
                RVLogger.d("H5UCWebViewClient", "shouldInterceptRequest not use new shouldInterceptRequest");
                return super.shouldInterceptRequest(webView, webResourceRequest);
            } else {
                String url = "";
                if (webResourceRequest != null) {
                    Uri uri = webResourceRequest.getUrl();
                    if (uri != null) {
                        url = uri.toString();
                        // A request with a URL is wrapped for the delegate and its android.webkit
                        // response converted; a request with no URL falls through to the base
                        // class.
                        return toUcResponse(webViewClient.shouldInterceptRequest(this.webView, new UCWebResourceRequest(webResourceRequest)), url);
                    }
                }
                return super.shouldInterceptRequest(webView, webResourceRequest);
            }
        }
        return resp;
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView webView, KeyEvent event) {
        // Both overrides answer false when no delegate is set, leaving the key event or URL to the
        // engine.
        return webViewClient != null && webViewClient.shouldOverrideKeyEvent(this.webView, event);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        return webViewClient != null && webViewClient.shouldOverrideUrlLoading(this.webView, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        if(webViewClient != null && webView != null) {
            // Mirror of the request overload: in either mode only one of the two overloads
            // consults the delegate.
            if(useNewShouldInterceptRequest) {
                RVLogger.d("H5UCWebViewClient", "shouldInterceptRequest use new shouldInterceptRequest");
                return super.shouldInterceptRequest(webView, url);
            } else {
                return toUcResponse(webViewClient.shouldInterceptRequest(this.webView, url), url);
            }
        }
        return null;
    }

    @Nullable
    private Page page;

    /**
     * Returns null when the delegate returned null, which by WebViewClient convention lets the
     * engine load the resource itself. Only MIME type, encoding and body stream are carried over.
     * Headers are replaced by no-cache plus, when a page is known, an Access-Control-Allow-Origin
     * built from the page URI by UrlUtils.getCORSUrl.
     */
    private WebResourceResponse toUcResponse(android.webkit.WebResourceResponse webResourceResponse, String url) {
        WebResourceResponse responseNew = null;
        if (webResourceResponse != null) {
            responseNew = new WebResourceResponse(webResourceResponse.getMimeType(), webResourceResponse.getEncoding(),
                    webResourceResponse.getData());
            Map<String, String> headers = new HashMap<>();
            headers.put("Cache-Control", "no-cache");
            if (page != null) {
                headers.put("Access-Control-Allow-Origin", UrlUtils.getCORSUrl(page.getPageURI()));
            }
            responseNew.setResponseHeaders(headers);
        }
        return responseNew;
    }

    /**
     * Set only in the constructor, for tiny apps on the precache list.
     */
    private boolean precacheEnabled = false;
    private volatile boolean precacheActive = false;
    /**
     * Removes every recorded URL (the map's keys) from UC's precache and empties the map. A null
     * or empty map makes this a no-op, so repeated calls, such as one per finished page, are
     * harmless.
     */
    void clearPrecache() {
        if (this.precacheResources != null && !this.precacheResources.isEmpty()) {
            RVLogger.d("H5UCWebViewClient", "clear ucprecache");
            UCCore.clearPrecacheResources((String[])this.precacheResources.keySet().toArray(new String[3]));
            this.precacheActive = false;
            this.precacheResources.clear();
        }
    }

    /**
     * Decides per crash whether to reload, using the h5_ucDisableRenderProcessReload config
     * object. Checks run in order: all=true disables, a deviceList entry equal to
     * MANUFACTURER#MODEL#SDK_INT disables, and an sdkIntList entry equal to the running SDK level
     * disables. Otherwise the crash count is incremented and compared with reloadTime, which
     * defaults to 3.
     */
    private boolean shouldRestoreRenderProcess() {
        JSONObject renderProcessProcess = RVProxy.get(RVConfigService.class).getConfigJSONObject("h5_ucDisableRenderProcessReload");
        if(JSONUtils.getBoolean(renderProcessProcess, "all", false)) {
            RVLogger.d("H5UCWebViewClient", "disableRenderProcessReload all");
            return false;
        }
        JSONArray deviceArray = JSONUtils.getJSONArray(renderProcessProcess, "deviceList", null);
        if(deviceArray != null && !deviceArray.isEmpty()) {
            // Example: a device reporting manufacturer "maker" and model "m1" on API 29 is matched
            // by the entry "maker#m1#29".
            String deviceName = Build.MANUFACTURER + "#" + Build.MODEL + "#" + Build.VERSION.SDK_INT;
            for(int i=0; i<deviceArray.size(); i++) {
                if(TextUtils.equals(deviceName, deviceArray.getString(i))) {
                    RVLogger.d("H5UCWebViewClient", "disableRenderProcessReload device " + deviceName);
                    return false;
                }
            }
        }
        JSONArray sdkIntArray = JSONUtils.getJSONArray(renderProcessProcess, "sdkIntList", null);
        if(sdkIntArray != null && !sdkIntArray.isEmpty()) {
            for(int i=0; i<sdkIntArray.size(); i++) {
                int sdkInt = Build.VERSION.SDK_INT;
                if(sdkInt == sdkIntArray.getIntValue(i)) {
                    RVLogger.d("H5UCWebViewClient", "disableRenderProcessReload sdkint" + sdkInt);
                    return false;
                }
            }
        }
        // The count is incremented before the comparison. With the default of 3, the first three
        // qualifying crashes return true and the fourth and later return false. A reloadTime of 0
        // disables reloads from the first crash.
        int crashCountLimit = JSONUtils.getInt(renderProcessProcess, "reloadTime", 3);
        renderProcessCrashCount ++;
        if(renderProcessCrashCount > crashCountLimit) {
            RVLogger.d("H5UCWebViewClient", "render process crash many times, do not restore");
            return false;
        }
        return true;
    }

    /**
     * Any value other than "yes" (case-insensitive), including an empty one, yields false. The new
     * mode also requires API level 21 or higher.
     */
    private boolean isRequestOverrideEnabled() {
        String value = RVProxy.get(RVConfigService.class).getConfig("h5_ucRequestOverride", "no");
        if(TextUtils.isEmpty(value)) {
            value = "no";
        }
        return "yes".equalsIgnoreCase(value) && Build.VERSION.SDK_INT >= 21;
    }
}
