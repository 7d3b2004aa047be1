/*
 * Adapts the UC WebView engine to the APWebView interface that the rest of the runtime uses. The
 * constructor creates a ScrollAwareWebView and initWebView checks that the UC core and its
 * extension are active before configuring it. After that, most calls pass straight through to the
 * engine view. setWebViewClient installs the client wrapper, a UCClient for embed views, first
 * paint and engine events, and the number keyboard, so those features exist only after it is
 * called. The inner ScrollAwareWebView reads this wrapper's scrollDisabled, listener and
 * scrollCallback fields to route scroll and detach events.
 */
package com.mpaas.mriver.uc.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;

import androidx.annotation.Nullable;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVKernelUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.mpaas.mriver.nebula.api.webview.APDownloadListener;
import com.mpaas.mriver.nebula.api.webview.APHitTestResult;
import com.mpaas.mriver.nebula.api.webview.APWebBackForwardList;
import com.mpaas.mriver.nebula.api.webview.APWebChromeClient;
import com.mpaas.mriver.nebula.api.webview.APWebMessage;
import com.mpaas.mriver.nebula.api.webview.APWebMessagePort;
import com.mpaas.mriver.nebula.api.webview.APWebSettings;
import com.mpaas.mriver.nebula.api.webview.APWebView;
import com.mpaas.mriver.nebula.api.webview.APWebViewClient;
import com.mpaas.mriver.nebula.api.webview.APWebViewListener;
import com.mpaas.mriver.nebula.api.webview.APWebViewPerformance;
import com.mpaas.mriver.nebula.api.webview.H5ScrollChangedCallback;
import com.mpaas.mriver.nebula.api.webview.IH5EmbedViewJSCallback;
import com.mpaas.mriver.nebula.api.webview.WebViewType;
import com.mpaas.mriver.uc.MRUCInitProxy;
import com.uc.webview.export.Build;
import com.uc.webview.export.WebBackForwardList;
import com.uc.webview.export.WebMessage;
import com.uc.webview.export.WebMessagePort;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.EmbedViewConfig;
import com.uc.webview.export.extension.IEmbedView;
import com.uc.webview.export.extension.IEmbedViewContainer;
import com.uc.webview.export.extension.UCClient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class UCWebView implements APWebView, APWebViewPerformance {
    public static final String TAG = "AriverEngine:UCWebView";
    /**
     * Static, so it is shared across instances: the first initWebView call sets it, and only that
     * instance gets firstCreate true.
     */
    private static boolean sWebViewCreated = false;
    private H5ScrollChangedCallback scrollCallback;
    private APWebViewListener listener;
    private APWebSettings settings;
    private UCNumberInputKeyboard numberKeyboard;
    /**
     * Read by ScrollAwareWebView.coreOverScrollBy; disableScroll sets it and nothing in this class
     * clears it again.
     */
    private boolean scrollDisabled = false;
    private Page page = null;
    /**
     * Only stored and returned through setScale/getScale; it is never read from the engine and
     * stays 0 until setScale is called.
     */
    private float scale = 0;
    private WebView webView;
    @SuppressWarnings("FieldCanBeLocal")
    private UCWebViewClientWrapper clientWrapper;
    private boolean firstCreate = false;
    /**
     * 暂时没有用到
     */
    private final Set<String> supportedTags = new HashSet<String>() {{
        add("web-view");
        add("newembedbase");
        add("input");
    }};
    private final Set<String> blockedTags = new HashSet<String>();

    /**
     * page may be null; initWebView then uses an empty app id and the default priority value.
     */
    public UCWebView(Context context, @Nullable Page page) {
        this.page = page;
        // ScrollAwareWebView is an inner class, so its overrides see this wrapper's listener,
        // scroll callback and scroll flag.
        webView = new ScrollAwareWebView(context);
        initWebView();
    }

    private void initWebView() {
        // Settings are created before the core checks, so if either check throws, the constructor
        // fails and no wrapper is returned.
        settings = new UCWebSettings(webView);
        // core type 2: system android webview instead of the UC core
        if (WebView.getCoreType() == 2) {
            RVLogger.e(TAG, "abort uc android webview.");
            throw new IllegalStateException("abort uc android webview.");
        }
        // Later calls such as getCurrentPageSnapshot and setWebViewClient dereference
        // getUCExtension() directly; this check is what allows that.
        if (webView.getUCExtension() == null) {
            throw new IllegalStateException("abort uc no extension.");
        }
        // Fixes text zoom at 100 percent, so page text is not scaled by the system font size
        // setting.
        webView.getSettings().setTextZoom(100);
        // Example: a tiny app with id "abc" gives "alipay_1_abc"; a null page, or an app that is
        // not a tiny app, keeps 2, e.g. "alipay_2_" when there is no page.
        int highPriWpkBid = 2;
        String appId = "";
        if (page != null) {
            App app = page.getApp();
            if (app != null) {
                appId = app.getAppId();
            }
            if (app != null && app.isTinyApp()) {
                highPriWpkBid = 1;
            }
        }
        webView.getSettings().setHighPriWpkBid("alipay_" + highPriWpkBid + "_" + appId);
        if (RVKernelUtils.isDebug()) {
            WebView.setWebContentsDebuggingEnabled(false);
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // Marks only the first wrapper created while this class is loaded; later instances keep
        // firstCreate false.
        if (!sWebViewCreated) {
            sWebViewCreated = true;
            firstCreate = true;
        }
        // Runs last, so the proxy hook receives a view that has already passed the core checks and
        // been configured.
        RVProxy.get(MRUCInitProxy.class).afterCreateUCWeb(webView);
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    @Override
    public boolean canGoBack() {
        // Only reports "no history" once disabled; goBack and goBackOrForward still navigate if
        // called directly.
        if (backDisabled) {
            return false;
        }
        return webView.canGoBack();
    }

    @Override
    public boolean canGoBackOrForward(int steps) {
        return webView.canGoBackOrForward(steps);
    }

    @Override
    public boolean canGoForward() {
        return webView.canGoForward();
    }

    @Override
    public Picture capturePicture() {
        return webView.capturePicture();
    }

    @Override
    public void clearCache(boolean includeDiskFiles) {
        webView.clearCache(includeDiskFiles);
    }

    @Override
    public void clearFormData() {
        webView.clearFormData();
    }

    @Override
    public void clearHistory() {
        webView.clearHistory();
    }

    @Override
    public void clearSslPreferences() {
        // Any Throwable from the engine is logged and swallowed, so callers never see a failure
        // here.
        try {
            webView.clearSslPreferences();
        } catch (Throwable t) {
            RVLogger.e(TAG, "clearSslPreferences exception ", t);
        }
    }

    @Override
    public APWebBackForwardList copyBackForwardList() {
        // Wraps the engine list in UCWebBackForwardList; a null list from the engine is returned
        // as null.
        WebBackForwardList backForwardList = webView.copyBackForwardList();
        if (backForwardList != null) {
            return new UCWebBackForwardList(backForwardList);
        }
        return null;
    }

    @Override
    public APWebMessagePort[] createWebMessageChannel() {
        try {
            // Wraps both ends of the channel; any exception, including a result with fewer than
            // two ports, makes the method return null.
            WebMessagePort[] webMessagePorts = webView.createWebMessageChannel();
            return new APWebMessagePort[]{new UCWebMessagePort(webMessagePorts[0]), new UCWebMessagePort(webMessagePorts[1])};
        } catch (Throwable t) {

        }

        return null;
    }

    @Override
    public void destroy() {
        // Both the keyboard and the client wrapper are created only in setWebViewClient, hence the
        // null checks before the engine view is destroyed last.
        if (null != numberKeyboard) {
            numberKeyboard.destroy();
        }
        if (clientWrapper != null) {
            clientWrapper.clearPrecache();
        }
        webView.destroy();
    }

    /**
     * Set only by disableCanGoBack; no method here resets it, so it lasts for the life of the
     * wrapper.
     */
    private boolean backDisabled = false;

    @Override
    public void disableCanGoBack() {
        this.backDisabled = true;
    }

    @Override
    public void disableScroll() {
        this.scrollDisabled = true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return webView.dispatchKeyEvent(event);
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        webView.evaluateJavascript(script, resultCallback);
    }

    @Override
    public void execJavaScript4EmbedView(String js, IH5EmbedViewJSCallback callback) {
        // not supported
    }

    @Override
    public void flingScroll(int vX, int vY) {
        webView.flingScroll(vX, vY);
    }

    @Override
    public SslCertificate getCertificate() {
        return webView.getCertificate();
    }

    @Override
    public int getContentHeight() {
        return webView.getContentHeight();
    }

    /**
     * Always 0 here, unlike getContentHeight, which asks the engine.
     */
    @Override
    public int getContentWidth() {
        // not supported
        return 0;
    }

    @Override
    public boolean getCurrentPageSnapshot(final Rect rectSrc, final Rect rectDes, final Bitmap bitmap, final boolean isRGB565, final int maxSize) {
        // Delegates to the UC extension, which initWebView has already checked is present.
        return webView.getUCExtension().getCurrentPageSnapshot(rectSrc, rectDes, bitmap, isRGB565, maxSize);
    }

    @Override
    public Bitmap getFavicon() {
        return webView.getFavicon();
    }

    @SuppressWarnings("AlibabaClassNamingShouldBeCamel")
    private class HitTestResultAdapter implements APHitTestResult {
        WebView.HitTestResult result;

        HitTestResultAdapter(WebView.HitTestResult result) {
            this.result = result;
        }

        @Override
        public String getExtra() {
            return result.getExtra();
        }

        @Override
        public int getType() {
            return result.getType();
        }
    }

    @Override
    public APHitTestResult getHitTestResult() {
        // The engine may have no hit test result; in that case null is returned instead of an
        // adapter.
        WebView.HitTestResult hitTestResult = webView.getHitTestResult();
        if (hitTestResult == null) {
            return null;
        }
        return new HitTestResultAdapter(hitTestResult);
    }

    @Override
    public String[] getHttpAuthUsernamePassword(String host, String realm) {
        return webView.getHttpAuthUsernamePassword(host, realm);
    }

    @Override
    public String getOriginalUrl() {
        return webView.getOriginalUrl();
    }

    @Override
    public int getProgress() {
        return webView.getProgress();
    }

    @Override
    public float getScale() {
        // Returns the value last passed to setScale, not the engine's current zoom.
        return this.scale;
    }

    @Override
    public int getScrollY() {
        // Reads the scroll offset from the engine's core view instead of the wrapper view; returns
        // 0 when either is missing.
        if (webView != null && webView.getCoreView() != null) {
            return webView.getCoreView().getScrollY();
        }
        return 0;
    }

    @Override
    public APWebSettings getSettings() {
        return settings;
    }

    @Override
    public String getTitle() {
        return webView.getTitle();
    }

    @Override
    public WebViewType getType() {
        return WebViewType.THIRD_PARTY;
    }

    @Override
    public String getUrl() {
        return webView.getUrl();
    }

    @Override
    public String getVersion() {
        // Joins the UC SDK version name and its core build time with an underscore.
        return Build.Version.NAME + "_" + Build.CORE_TIME;
    }

    @Override
    public View getView() {
        return webView;
    }

    @Override
    public boolean pageDown(boolean bottom) {
        return webView.pageDown(bottom);
    }

    @Override
    public boolean pageUp(boolean top) {
        return webView.pageUp(top);
    }

    @Override
    public void getStartupPerformanceStatistics(ValueCallback<String> valueCallback) {
        // not supported
    }

    @Override
    public void goBack() {
        webView.goBack();
    }

    @Override
    public void goBackOrForward(int steps) {
        webView.goBackOrForward(steps);
    }

    @Override
    public void goForward() {
        webView.goForward();
    }

    @SuppressWarnings("UnusedReturnValue")
    public boolean hideKeyboard() {
        // Returns false when no keyboard exists yet, i.e. before setWebViewClient.
        if (numberKeyboard != null) {
            return numberKeyboard.hideAllkeyboard();
        }
        return false;
    }

    @Override
    public void invokeZoomPicker() {
        webView.invokeZoomPicker();
    }

    @Override
    public boolean isFirstCreateWebview() {
        // True only for the first instance created while this class is loaded; see
        // sWebViewCreated.
        return this.firstCreate;
    }

    @Override
    public boolean isPaused() {
        // not supported
        return false;
    }

    @Override
    public void loadData(String data, String mimeType, @Nullable String encoding) {
        webView.loadData(data, mimeType, encoding);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, @Nullable String encoding, @Nullable String historyUrl) {
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        webView.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void onPause() {
        webView.onPause();
    }

    @Override
    public void onResume() {
        // Resuming a destroyed engine is skipped; onPause has no such guard.
        if (webView.isDestroied()) {
            return;
        }
        webView.onResume();
    }

    @Override
    public boolean overlayHorizontalScrollbar() {
        // Fixed results: setHorizontalScrollbarOverlay and setVerticalScrollbarOverlay do not
        // change what these two methods report.
        return true;
    }

    @Override
    public boolean overlayVerticalScrollbar() {
        return false;
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        webView.postUrl(url, postData);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void postWebMessage(APWebMessage message, Uri targetOrigin) {
        try {
            // Each port must be a UCWebMessagePort, as returned by createWebMessageChannel; any
            // other type fails the cast, the Throwable is swallowed and the message is not posted.
            APWebMessagePort[] messagePorts = message.getPorts();
            // A message without ports is posted with a null port array.
            WebMessagePort[] ports = null;
            if (messagePorts != null) {
                ports = new WebMessagePort[messagePorts.length];
                for (int i = 0; i < messagePorts.length; i++) {
                    ports[i] = ((UCWebMessagePort) messagePorts[i]).getWebMessagePort();
                }
            }
            WebMessage webMessage = new WebMessage(message.getData(), ports);
            webView.postWebMessage(webMessage, targetOrigin);
        } catch (Throwable t) {

        }
    }

    @Override
    public void reload() {
        webView.reload();
    }

    @Override
    public void removeJavascriptInterface(String name) {
        webView.removeJavascriptInterface(name);
    }

    @Override
    public void savePassword(String host, String username, String password) {
        // not supported
    }

    @SuppressWarnings("deprecation")
    @Override
    public APWebBackForwardList restoreState(Bundle inState) {
        // Same wrapping rule as copyBackForwardList: null from the engine stays null.
        WebBackForwardList wList = webView.restoreState(inState);
        if (wList != null) {
            return new UCWebBackForwardList(wList);
        }
        return null;
    }

    @SuppressWarnings("deprecation")
    @Override
    public APWebBackForwardList saveState(Bundle outState) {
        WebBackForwardList wList = webView.saveState(outState);
        if (wList != null) {
            return new UCWebBackForwardList(wList);
        }
        return null;
    }

    public void sendBlurToFocusElement() {
        try {
            if (this.webView != null) {
                // Loads a javascript: URL that blurs the focused element if there is one; a page
                // with no active element is left alone.
                this.webView.loadUrl("javascript:document.activeElement && document.activeElement.blur()");
            }
        } catch (Throwable e) {
            RVLogger.e(TAG, "sendBlurToFocusElement", e);
        }
    }

    @Override
    public void setAPWebViewListener(APWebViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void setDownloadListener(APDownloadListener listener) {
        // Null clears the engine's listener; otherwise the listener is adapted through
        // UCDownloadListenerWrapper.
        if (listener == null) {
            webView.setDownloadListener(null);
            return;
        }
        webView.setDownloadListener(new UCDownloadListenerWrapper(listener));
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setHorizontalScrollbarOverlay(boolean overlay) {
        // not supported
    }

    @Override
    public void setHorizontalScrollBarEnabled(boolean horizontalScrollbarEnabled) {
        webView.setHorizontalScrollBarEnabled(horizontalScrollbarEnabled);
    }

    @Override
    public void setHttpAuthUsernamePassword(String host, String realm, String username, String password) {
        webView.setHttpAuthUsernamePassword(host, realm, username, password);
    }

    @Override
    public void setInitialScale(int scaleInPercent) {
        webView.setInitialScale(scaleInPercent);
    }

    /**
     * Does nothing until setWebViewClient has created the number keyboard.
     */
    public void setKeyboardType(String s, App app) {
        if (numberKeyboard != null) {
            numberKeyboard.setKeyboardType(s, app);
        }
    }

    @Override
    public void setNetworkAvailable(boolean networkUp) {
        webView.setNetworkAvailable(networkUp);
    }

    /**
     * The callback is invoked from ScrollAwareWebView.coreOnScrollChanged with scroll deltas, not
     * absolute positions.
     */
    @Override
    public void setOnScrollChangedCallback(H5ScrollChangedCallback scrollChangedCallback) {
        this.scrollCallback = scrollChangedCallback;
    }

    @Override
    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean verticalScrollbarEnabled) {
        webView.setVerticalScrollBarEnabled(verticalScrollbarEnabled);
    }

    @Override
    public void setVerticalScrollbarOverlay(boolean overlay) {
        webView.setVerticalScrollbarOverlay(overlay);
    }

    @Override
    public void setWebChromeClient(APWebChromeClient client) {
        // Null removes the engine's chrome client; otherwise the wrapper is given this instance so
        // its callbacks can refer back to it.
        if (client == null) {
            webView.setWebChromeClient(null);
            return;
        }
        webView.setWebChromeClient(new UCWebChromeClientWrapper(this, client));
    }

    @Override
    public void setWebContentsDebuggingEnabled(boolean enabled) {
        WebView.setWebContentsDebuggingEnabled(enabled);
    }

    @Override
    public void setWebViewClient(final APWebViewClient client) {
        // A null client returns at once, leaving the previous client, UCClient and keyboard in
        // place.
        if (client == null) {
            return;
        }
        clientWrapper = new UCWebViewClientWrapper(page, this, client);
        webView.setWebViewClient(clientWrapper);
        // Routes UC-specific callbacks (embed views, first paint, form prompts, engine events) to
        // the given client and listener.
        webView.getUCExtension().setClient(new UCClient() {
            @Override
            public IEmbedView getEmbedView(EmbedViewConfig embedViewConfig, IEmbedViewContainer viewid) {
                RVLogger.d(TAG, "getEmbedView viewid " + viewid + " mType= " + embedViewConfig.mType + "mIsCurrentPage= " + embedViewConfig.mIsCurrentPage);
                // Embed views for other pages get the engine's default handling; for the current
                // page the view comes from the listener's embed view manager, so
                // setAPWebViewListener must already have been called.
                if (!embedViewConfig.mIsCurrentPage) {
                    RVLogger.d(TAG, "UCWebView onEmbedView !embedViewConfig.mIsCurrentPage return super");
                    return super.getEmbedView(embedViewConfig, viewid);
                }
                RVLogger.d(TAG, "UCWebView getEmbedView for NebulaX!!!");
                return EmbedViewUtils.getIEmbedViewForMR(listener.getEmbedViewManager(), embedViewConfig, viewid);
            }

            @Override
            public void onFirstVisuallyNonEmptyDraw() {
                // Passes the first non-empty paint to the client as its first-visual-render
                // callback.
                client.onFirstVisuallyRender(UCWebView.this);
            }

            @Override
            public void onSaveFormDataPrompt(int type, ValueCallback<Boolean> callback) {
                // Every prompt to save form data is answered with false.
                callback.onReceiveValue(false);
            }

            @Override
            public void onWebViewEvent(WebView webView, int event, Object extra) {
                // Only HashMap extras are normalized; other values reach the client unchanged.
                if (extra instanceof HashMap) {
                    @SuppressWarnings("unchecked")
                    Map<String, String> extraMap = (Map<String, String>) extra;
                    // Adds a millisecond "ts" when it is missing, taken from "time" in seconds:
                    // "1.5" becomes "1500"; if "time" is absent, not a String or not parseable,
                    // the current time is used.
                    if (extraMap.get("ts") == null) {
                        Object time = extraMap.get("time");
                        long currentTimeMillis = System.currentTimeMillis();
                        if (time instanceof String) {
                            try {
                                currentTimeMillis = (long) (Double.parseDouble((String) time) * 1000);
                            } catch (Throwable t) {
                                RVLogger.w(TAG, "", t);
                            }
                        }
                        extraMap.put("ts", String.valueOf(currentTimeMillis));
                    }
                }
                client.onWebViewEvent(UCWebView.this, event, extra);
            }
        });
        // A new keyboard is created on each call and registered with the UC extension as its soft
        // keyboard listener.
        numberKeyboard = new UCNumberInputKeyboard(UCWebView.this);
        webView.getUCExtension().setSoftKeyboardListener(numberKeyboard);
        // Tagging the engine view with this wrapper lets code that holds only the view find the
        // wrapper.
        webView.setTag(this);
    }

    @Override
    public void stopLoading() {
        webView.stopLoading();
    }

    @Override
    public boolean zoomIn() {
        return webView.zoomIn();
    }

    @Override
    public boolean zoomOut() {
        return webView.zoomOut();
    }

    /**
     * No-op; the engine's memory is not touched.
     */
    @Override
    public void freeMemory() {

    }

    /**
     * UC WebView that forwards scroll, over-scroll and detach events to the listeners of this wrapper.
     */
    private final class ScrollAwareWebView extends WebView {
        private ScrollAwareWebView(Context context) {
            super(context);
        }

        @Override
        public final boolean coreOverScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            // With scrolling disabled, false is returned without calling super, so the engine does
            // not apply the over-scroll.
            if (scrollDisabled) {
                return false;
            }
            // pulling down at the top is handed to the listener
            if (deltaY < 0 && scrollY == 0 && listener != null) {
                return listener.overScrollBy(deltaX, deltaY, scrollX, scrollY);
            }
            return super.coreOverScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
        }

        @Override
        public final void coreOnScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            if (scrollCallback != null) {
                // Reports deltas: scrolling from y 100 to 140 calls onScroll(0, 40); super still
                // runs afterwards.
                scrollCallback.onScroll(scrollX - oldScrollX, scrollY - oldScrollY);
            }
            super.coreOnScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
        }

        @Override
        protected final void onDetachedFromWindow() {
            // The view detaches first, then the listener is told; its exceptions are logged at
            // debug level and not rethrown.
            super.onDetachedFromWindow();
            try {
                if (listener != null) {
                    listener.onDetachedFromWindow();
                }
            } catch (Exception e) {
                RVLogger.d(TAG, "apWebViewListener.onDetachedFromWindow error" + e.getMessage());
            }
        }
    }
}
