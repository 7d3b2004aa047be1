/*
 * Stand-in for com.uc.webview.export.WebView (UC web engine SDK, the maker's; not fetched). Host stand-in: a FrameLayout that holds an android.webkit.WebView and hands every call to it; each <embed> element of HTML it loads is handed to the page's UCClient for a native view; UC clients and settings are adapted to the platform ones.
 * The core it reports is the system WebView's, unless the setting uc.core is "u4" (a device whose U4 core is loaded); as
 * the U4 core it also loads an http(s) page's document itself (Robolectric's WebView fetches nothing), lays out its
 * embeds and tells the client the page started and finished.
 */
package com.uc.webview.export;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.uc.webview.export.extension.UCExtension;

import java.util.Map;

/**
 * Every call reaches the one platform WebView made in the constructor. Embedded views are added
 * after that WebView as further FrameLayout children, sized from the element's width and height,
 * so they are drawn over it. Scrolling reaches this view only through coreOnScrollChanged and
 * coreOverScrollBy, which a subclass can override.
 */
public class WebView extends FrameLayout {

    public static final int CORE_TYPE_U3 = 1;
    public static final int CORE_TYPE_ANDROID = 2;
    public static final int CORE_TYPE_U4 = 3;
    public static final String SCHEME_TEL = "tel:";
    public static final String SCHEME_MAILTO = "mailto:";
    public static final String SCHEME_GEO = "geo:0,0?q=";

    private final CoreWebView mCore;
    private WebSettings mSettings;
    private WebViewClient mWebViewClient;
    private WebChromeClient mWebChromeClient;
    private UCExtension mExtension;
    private boolean mDestroyed;

    public static class HitTestResult {
        public static final int UNKNOWN_TYPE = 0;
        public static final int ANCHOR_TYPE = 1;
        public static final int PHONE_TYPE = 2;
        public static final int GEO_TYPE = 3;
        public static final int EMAIL_TYPE = 4;
        public static final int IMAGE_TYPE = 5;
        public static final int IMAGE_ANCHOR_TYPE = 6;
        public static final int SRC_ANCHOR_TYPE = 7;
        public static final int SRC_IMAGE_ANCHOR_TYPE = 8;
        public static final int EDIT_TEXT_TYPE = 9;
        private final int mType;
        private final String mExtra;

        public HitTestResult(int type, String extra) {
            mType = type;
            mExtra = extra;
        }

        public int getType() {
            return mType;
        }

        public String getExtra() {
            return mExtra;
        }
    }

    /** The platform web view inside; scroll changes go back to the UC WebView. */
    private final class CoreWebView extends android.webkit.WebView {
        CoreWebView(Context context) {
            super(context);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            WebView.this.coreOnScrollChanged(l, t, oldl, oldt);
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                                       int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            return WebView.this.coreOverScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
        }

        boolean platformOverScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                                     int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
        }
    }

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCore = new CoreWebView(context);
        super.addView(mCore, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public WebView(Context context, boolean privateBrowsing) {
        this(context, null, 0);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        this(context, attrs, defStyleAttr);
    }

    // ---------------------------------------------------------------- core access

    public View getCoreView() {
        return mCore;
    }

    public View getView() {
        return mCore;
    }

    android.webkit.WebView core() {
        return mCore;
    }

    public static int getCoreType() {
        // In this stub the core type is read from the JVM system property uc.core on every call,
        // not from any engine that is loaded. Only the exact value u4 gives CORE_TYPE_U4. Any
        // other value, or none, gives CORE_TYPE_ANDROID, so CORE_TYPE_U3 is never reported.
        return "u4".equals(System.getProperty("uc.core")) ? CORE_TYPE_U4 : CORE_TYPE_ANDROID;
    }

    public int getCurrentViewCoreType() {
        return getCoreType();
    }

    public boolean isDestroied() {
        return mDestroyed;
    }

    public UCExtension getUCExtension() {
        if (mExtension == null) {
            mExtension = new UCExtension(this);
        }
        return mExtension;
    }

    /** The core's over-scroll; a subclass may take it over. */
    public boolean coreOverScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                                    int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        return mCore.platformOverScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    protected void coreOnScrollChanged(int l, int t, int oldl, int oldt) {
        onScrollChanged(l, t, oldl, oldt);
    }

    // ---------------------------------------------------------------- settings and clients

    public WebSettings getSettings() {
        if (mSettings == null) {
            mSettings = new WebSettings(mCore.getSettings());
        }
        return mSettings;
    }

    public void setWebViewClient(WebViewClient client) {
        mWebViewClient = client;
        mCore.setWebViewClient(client == null ? new android.webkit.WebViewClient() : client.adapter(this));
    }

    public WebViewClient getWebViewClient() {
        return mWebViewClient;
    }

    public void setWebChromeClient(WebChromeClient client) {
        mWebChromeClient = client;
        mCore.setWebChromeClient(client == null ? null : client.adapter(this));
    }

    public WebChromeClient getWebChromeClient() {
        return mWebChromeClient;
    }

    public void setDownloadListener(final DownloadListener listener) {
        mCore.setDownloadListener(listener == null ? null : new android.webkit.DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                    long contentLength) {
                listener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
            }
        });
    }

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        android.webkit.WebView.setWebContentsDebuggingEnabled(enabled);
    }

    // ---------------------------------------------------------------- loading

    public void loadUrl(String url) {
        mCore.loadUrl(url);
        if (getCoreType() == CORE_TYPE_U4 && url != null && url.startsWith("http")) {
            loadDocument(url);
        }
    }

    /** As the U4 core loads a page: its document from the network, then (on the main thread) the client's start, the document's embeds and the client's finish. */
    private void loadDocument(final String url) {
        final android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
        new Thread(() -> {
            String html;
            try {
                java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
                try (java.io.InputStream in = connection.getInputStream()) {
                    html = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
                }
            } catch (java.io.IOException e) {
                html = null;
            }
            final String document = html;
            // In this stub both client callbacks run together, after the whole document has been
            // fetched, and onPageStarted gets a null favicon. If the fetch fails, both callbacks
            // still run, but no embeds are made.
            main.post(() -> {
                WebViewClient client = mWebViewClient;
                if (client != null) {
                    client.onPageStarted(this, url, null);
                }
                embedViews(document);
                if (client != null) {
                    client.onPageFinished(this, url);
                }
            });
        }, "u4-load").start();
    }

    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        mCore.loadUrl(url, additionalHttpHeaders);
    }

    public void postUrl(String url, byte[] postData) {
        mCore.postUrl(url, postData);
    }

    public void loadData(String data, String mimeType, String encoding) {
        mCore.loadData(data, mimeType, encoding);
        embedViews(data);
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        mCore.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        embedViews(data);
    }

    // ---------------------------------------------------------------- embedded native views

    private static final java.util.regex.Pattern EMBED = java.util.regex.Pattern.compile("<embed\\b([^>]*)>", java.util.regex.Pattern.CASE_INSENSITIVE);
    private static final java.util.regex.Pattern ATTR = java.util.regex.Pattern.compile("([\\w-]+)\\s*=\\s*\"([^\"]*)\"");
    private int mEmbedViewIds;

    /** As the engine does for each <embed> element of a page: asks the page's UCClient for a native view and lays it out in the element's size. */
    private void embedViews(String html) {
        com.uc.webview.export.extension.UCClient client = mExtension == null ? null : mExtension.getClient();
        if (client == null || html == null) {
            return;
        }
        java.util.regex.Matcher element = EMBED.matcher(html);
        while (element.find()) {
            Map<String, String> params = new java.util.HashMap<>();
            java.util.regex.Matcher attr = ATTR.matcher(element.group(1));
            while (attr.find()) {
                params.put(attr.group(1), android.text.Html.fromHtml(attr.group(2), android.text.Html.FROM_HTML_MODE_LEGACY).toString());
            }
            int width = parseSize(params.get("width"));
            int height = parseSize(params.get("height"));
            EmbedContainer container = new EmbedContainer();
            com.uc.webview.export.extension.EmbedViewConfig config =
                    new com.uc.webview.export.extension.EmbedViewConfig(++mEmbedViewIds, params.get("type"), width, height, params);
            // an element of the page this view shows
            config.mIsCurrentPage = true;
            com.uc.webview.export.extension.IEmbedView embedView = client.getEmbedView(config, container);
            View view = embedView == null ? null : embedView.getView();
            if (view != null) {
                super.addView(view, new LayoutParams(width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
                        height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT));
                if (container.state != null) {
                    container.state.onAttachedToWebView();
                }
            }
        }
    }

    private static int parseSize(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The page-side holder of one embedded view. */
    private static final class EmbedContainer implements com.uc.webview.export.extension.IEmbedViewContainer {
        OnStateChangedListener state;

        @Override
        public void setOnStateChangedListener(OnStateChangedListener listener) {
            state = listener;
        }

        @Override
        public void setOnParamChangedListener(OnParamChangedListener listener) {
        }

        @Override
        public void setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        }

        @Override
        public void sendViewData(Map<String, String> data) {
        }
    }

    public void evaluateJavascript(String script, android.webkit.ValueCallback<String> resultCallback) {
        if (script == null || script.isEmpty()) {
            // nothing to run: the engine answers at once with no value
            if (resultCallback != null) {
                resultCallback.onReceiveValue(null);
            }
            return;
        }
        mCore.evaluateJavascript(script, resultCallback);
    }

    public void stopLoading() {
        mCore.stopLoading();
    }

    public void reload() {
        mCore.reload();
    }

    public boolean canGoBack() {
        return mCore.canGoBack();
    }

    public void goBack() {
        mCore.goBack();
    }

    public boolean canGoForward() {
        return mCore.canGoForward();
    }

    public void goForward() {
        mCore.goForward();
    }

    public boolean canGoBackOrForward(int steps) {
        return mCore.canGoBackOrForward(steps);
    }

    public void goBackOrForward(int steps) {
        mCore.goBackOrForward(steps);
    }

    public String getUrl() {
        return mCore.getUrl();
    }

    public String getOriginalUrl() {
        return mCore.getOriginalUrl();
    }

    public String getTitle() {
        return mCore.getTitle();
    }

    public Bitmap getFavicon() {
        return mCore.getFavicon();
    }

    public int getProgress() {
        return mCore.getProgress();
    }

    public int getContentHeight() {
        return mCore.getContentHeight();
    }

    public int getContentWidth() {
        return mCore.getWidth();
    }

    @SuppressWarnings("deprecation")
    public float getScale() {
        return mCore.getScale();
    }

    public void setInitialScale(int scaleInPercent) {
        mCore.setInitialScale(scaleInPercent);
    }

    public boolean pageUp(boolean top) {
        return mCore.pageUp(top);
    }

    public boolean pageDown(boolean bottom) {
        return mCore.pageDown(bottom);
    }

    public boolean zoomIn() {
        return mCore.zoomIn();
    }

    public boolean zoomOut() {
        return mCore.zoomOut();
    }

    public void flingScroll(int vx, int vy) {
        mCore.flingScroll(vx, vy);
    }

    public void invokeZoomPicker() {
        mCore.invokeZoomPicker();
    }

    @SuppressWarnings("deprecation")
    public Picture capturePicture() {
        return mCore.capturePicture();
    }

    public SslCertificate getCertificate() {
        return mCore.getCertificate();
    }

    public HitTestResult getHitTestResult() {
        android.webkit.WebView.HitTestResult r = mCore.getHitTestResult();
        return r == null ? null : new HitTestResult(r.getType(), r.getExtra());
    }

    public WebBackForwardList copyBackForwardList() {
        return new WebBackForwardList(mCore.copyBackForwardList());
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void addJavascriptInterface(Object object, String name) {
        mCore.addJavascriptInterface(object, name);
    }

    public void removeJavascriptInterface(String name) {
        mCore.removeJavascriptInterface(name);
    }

    public void clearCache(boolean includeDiskFiles) {
        mCore.clearCache(includeDiskFiles);
    }

    public void clearHistory() {
        mCore.clearHistory();
    }

    public void clearFormData() {
        mCore.clearFormData();
    }

    public void clearSslPreferences() {
        mCore.clearSslPreferences();
    }

    public void zoomBy(float zoomFactor) {
        mCore.zoomBy(zoomFactor);
    }

    public void findNext(boolean forward) {
        mCore.findNext(forward);
    }

    public void documentHasImages(Message response) {
        mCore.documentHasImages(response);
    }

    public void clearMatches() {
        mCore.clearMatches();
    }

    public void findAllAsync(String find) {
        mCore.findAllAsync(find);
    }

    public void requestFocusNodeHref(Message hrefMsg) {
        mCore.requestFocusNodeHref(hrefMsg);
    }

    public void requestImageRef(Message msg) {
        mCore.requestImageRef(msg);
    }

    @SuppressWarnings("deprecation")
    public void savePassword(String host, String username, String password) {
        // passwords are not stored by this host
    }

    @SuppressWarnings("deprecation")
    public void setHttpAuthUsernamePassword(String host, String realm, String username, String password) {
        mCore.setHttpAuthUsernamePassword(host, realm, username, password);
    }

    @SuppressWarnings("deprecation")
    public String[] getHttpAuthUsernamePassword(String host, String realm) {
        return mCore.getHttpAuthUsernamePassword(host, realm);
    }

    public void setNetworkAvailable(boolean networkUp) {
        mCore.setNetworkAvailable(networkUp);
    }

    public void setVerticalScrollbarOverlay(boolean overlay) {
        mCore.setVerticalScrollbarOverlay(overlay);
    }

    public void setHorizontalScrollbarOverlay(boolean overlay) {
        mCore.setHorizontalScrollbarOverlay(overlay);
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean verticalScrollBarEnabled) {
        super.setVerticalScrollBarEnabled(verticalScrollBarEnabled);
        if (mCore != null) {
            mCore.setVerticalScrollBarEnabled(verticalScrollBarEnabled);
        }
    }

    @Override
    public void setHorizontalScrollBarEnabled(boolean horizontalScrollBarEnabled) {
        super.setHorizontalScrollBarEnabled(horizontalScrollBarEnabled);
        if (mCore != null) {
            mCore.setHorizontalScrollBarEnabled(horizontalScrollBarEnabled);
        }
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener listener) {
        if (mCore != null) {
            mCore.setOnTouchListener(listener);
        } else {
            super.setOnTouchListener(listener);
        }
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener listener) {
        if (mCore != null) {
            mCore.setOnLongClickListener(listener);
        } else {
            super.setOnLongClickListener(listener);
        }
    }

    @Override
    public void setOnKeyListener(View.OnKeyListener listener) {
        if (mCore != null) {
            mCore.setOnKeyListener(listener);
        } else {
            super.setOnKeyListener(listener);
        }
    }

    @Override
    public boolean isVerticalScrollBarEnabled() {
        return mCore != null ? mCore.isVerticalScrollBarEnabled() : super.isVerticalScrollBarEnabled();
    }

    @Override
    public boolean isHorizontalScrollBarEnabled() {
        return mCore != null ? mCore.isHorizontalScrollBarEnabled() : super.isHorizontalScrollBarEnabled();
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        if (mCore != null) {
            mCore.setBackgroundColor(color);
        }
    }

    public WebMessagePort[] createWebMessageChannel() {
        android.webkit.WebMessagePort[] ports = mCore.createWebMessageChannel();
        WebMessagePort[] out = new WebMessagePort[ports.length];
        for (int i = 0; i < ports.length; i++) {
            out[i] = WebMessagePort.wrap(ports[i]);
        }
        return out;
    }

    public void postWebMessage(WebMessage message, Uri targetOrigin) {
        mCore.postWebMessage(message.toPlatform(), targetOrigin);
    }

    public WebBackForwardList saveState(android.os.Bundle outState) {
        return new WebBackForwardList(mCore.saveState(outState));
    }

    public WebBackForwardList restoreState(android.os.Bundle inState) {
        return new WebBackForwardList(mCore.restoreState(inState));
    }

    public void onPause() {
        mCore.onPause();
    }

    public void onResume() {
        mCore.onResume();
    }

    public void pauseTimers() {
        mCore.pauseTimers();
    }

    public void resumeTimers() {
        mCore.resumeTimers();
    }

    public void destroy() {
        if (mDestroyed) {
            return;
        }
        mDestroyed = true;
        mCore.destroy();
    }

    @Override
    public void scrollTo(int x, int y) {
        if (mCore != null) {
            mCore.scrollTo(x, y);
        }
    }

    @Override
    public void scrollBy(int x, int y) {
        if (mCore != null) {
            mCore.scrollBy(x, y);
        }
    }

    public int getCoreScrollX() {
        return mCore.getScrollX();
    }

    public int getCoreScrollY() {
        return mCore.getScrollY();
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return mCore.canScrollVertically(direction);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return mCore.canScrollHorizontally(direction);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
