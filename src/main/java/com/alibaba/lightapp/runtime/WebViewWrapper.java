/*
 * Wraps the UC WebView so that, once destroy() has run, most calls become no-ops that return
 * false, null or 0 instead of reaching the engine. Construction records the creating thread's
 * Looper and builds two client chains, one for page events and one for chrome events. Each chain
 * starts at an internal wrapper that is registered with the engine once and ends at an external
 * wrapper that receives whatever callers pass to setWebViewClient or setWebChromeClient. Protected
 * bind methods splice extra wrappers between these two ends, and every client change is checked
 * against the creating thread. Core scroll changes and page-status notifications are forwarded to
 * optional listeners set through their own setters.
 */
package com.alibaba.lightapp.runtime;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.net.http.SslCertificate;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;

import com.uc.webview.export.DownloadListener;
import com.uc.webview.export.WebBackForwardList;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

import java.util.Map;

/**
 * A Wrapper of UCwebview, proxy for any call to WebView, it will disable the WebView functionality
 * if the its already destroyed by WebView.destroy().
 */
public class WebViewWrapper extends WebView {

    /**
     * Log tag for thread-violation warnings.
     */
    private static final String TAG = WebViewWrapper.class.getSimpleName();
    /**
     * Static, so it is shared by every instance: each constructor's init() rewrites it from the
     * app's target SDK, and the last construction decides for all wrappers whether a violation
     * throws.
     */
    private static Boolean crashOnThreadViolation = false;

    /**
     * mainViewClient is the most recently spliced wrapper, starting as the one registered with the
     * engine; externalViewClient is never reassigned after init() and always stays the tail of the
     * chain.
     */
    private WebViewClientWrapper mainViewClient, externalViewClient;
    /**
     * Same pair for the chrome chain; after init() only mainChromeClient is ever reassigned.
     */
    private WebChromeClientWrapper mainChromeClient, externalChromeClient;
    /**
     * Set by destroy() and never cleared; each guarded method tests it first and returns a neutral
     * value.
     */
    private boolean destroyed;
    /**
     * Looper of the thread that ran the constructor, or null if that thread has none, in which
     * case checkThread never complains.
     */
    private final Looper creationLooper;
    /**
     * Optional; when null, core scroll changes reach only the engine.
     */
    private OnCoreScrollChangeLsitener coreScrollListener;
    /**
     * Optional; when null, both notify methods do nothing.
     */
    private OnPageStatusListener pageStatusListener;

    public WebViewWrapper(Context context, boolean privateBrowsing) {
        super(context, privateBrowsing);
        // Every constructor records the Looper before init(); later client changes must come from
        // a thread with this same Looper.
        creationLooper = Looper.myLooper();
        init();
    }

    public WebViewWrapper(Context context, AttributeSet attrs, int defStyleAttr,
            boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
        creationLooper = Looper.myLooper();
        init();
    }

    public WebViewWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        creationLooper = Looper.myLooper();
        init();
    }

    public WebViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        creationLooper = Looper.myLooper();
        init();
    }

    public WebViewWrapper(Context context) {
        super(context);
        creationLooper = Looper.myLooper();
        init();
    }

    private void init() {
        // Targets below JELLY_BEAN_MR2 (API 18) only log thread violations, API 18 and above
        // throw; a target of 17 leaves the flag false, while 18 or 23 sets it true.
        if (getContext().getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            crashOnThreadViolation = false;
        } else {
            crashOnThreadViolation = true;
        }
        // The engine only ever receives the wrapper passed to super here; later client changes are
        // made inside the chain, so the engine registration is never repeated.
        mainViewClient = new WebViewClientWrapper();
        externalViewClient = new WebViewClientWrapper();
        // The initial chain is just the main wrapper followed by the external one.
        mainViewClient.attachClient(externalViewClient);
        super.setWebViewClient(mainViewClient);

        mainChromeClient = new WebChromeClientWrapper();
        externalChromeClient = new WebChromeClientWrapper();
        mainChromeClient.attachClient(externalChromeClient);
        destroyed = false;
        super.setWebChromeClient(mainChromeClient);
    }

    /**
     * Compares the calling thread's Looper with the one recorded at construction; on a mismatch it
     * always logs the stack trace and throws a RuntimeException only when crashOnThreadViolation
     * is set. Only the bind and set*Client methods call it.
     */
    private void checkThread() {
        /* Disallow access to other threads. */
        if (creationLooper != null && Looper.myLooper() != creationLooper) {
            // Created only to capture the current stack for the log; it is thrown only when
            // wrapped below.
            Throwable throwable = new Throwable(
                    "A WebView method was called on thread '"
                            + Thread.currentThread().getName() + "'. "
                            + "All WebView methods must be called on the same thread. "
                            + "(Expected Looper " + creationLooper
                            + " called on " + Looper.myLooper()
                            + ", FYI main Looper is "
                            + Looper.getMainLooper() + ")");
            Log.w(TAG, Log.getStackTraceString(throwable));
            if (crashOnThreadViolation) {
                throw new RuntimeException(throwable);
            }
        }
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        if (destroyed)
            return;
        super.addJavascriptInterface(object, name);
    }

    /**
     * Splices client in just before the external wrapper: the current main gets client attached,
     * client becomes main, and client gets the external wrapper attached. Binding A and then B
     * yields registered, A, B, external. A null client is ignored, and this path does not test
     * destroyed.
     */
    protected final void bindWebChromeClient(WebChromeClientWrapper client) {
        if (client == null)
            return;
        checkThread();
        // Must run before mainChromeClient is reassigned; afterwards the previous main would no
        // longer be reachable to link it to the new client.
        mainChromeClient.attachClient(client);
        mainChromeClient = client;
        mainChromeClient.attachClient(externalChromeClient);
    }

    /**
     * Same splice as bindWebChromeClient, applied to the page-event chain.
     */
    protected final void bindWebViewClient(WebViewClientWrapper client) {
        if (client == null)
            return;
        checkThread();
        mainViewClient.attachClient(client);
        mainViewClient = client;
        mainViewClient.attachClient(externalViewClient);
    }

    @Override
    public boolean canGoBack() {
        // After destroy, queries answer as if nothing were available: false here, and null or 0 in
        // the getters below.
        if (destroyed)
            return false;
        return super.canGoBack();
    }

    @Override
    public boolean canGoBackOrForward(int steps) {
        if (destroyed)
            return false;
        return super.canGoBackOrForward(steps);
    }

    @Deprecated
    @Override
    public Picture capturePicture() {
        // Null once destroyed, so callers must handle a missing picture.
        if (destroyed)
            return null;
        return super.capturePicture();
    }

    @Override
    public void clearCache(boolean includeDiskFiles) {
        if (destroyed)
            return;
        super.clearCache(includeDiskFiles);
    }

    @Override
    public void clearFormData() {
        if (destroyed)
            return;
        super.clearFormData();
    }

    @Override
    public void clearHistory() {
        if (destroyed)
            return;
        super.clearHistory();
    }

    @Override
    public void clearMatches() {
        if (destroyed)
            return;
        super.clearMatches();
    }

    @Override
    public void clearSslPreferences() {
        if (destroyed)
            return;
        super.clearSslPreferences();
    }

    @Override
    public WebBackForwardList copyBackForwardList() {
        if (destroyed)
            return null;
        return super.copyBackForwardList();
    }

    /**
     * Runs the engine's own handling first, then forwards the same four values to the listener if
     * one is set; this path has no destroyed check.
     */
    @Override
    public void coreOnScrollChanged(int verticalDiff, int horizontalDiff, int oldVDiff,
            int oldHDiff) {
        super.coreOnScrollChanged(verticalDiff, horizontalDiff, oldVDiff, oldHDiff);
        if (coreScrollListener != null) {
            coreScrollListener.coreOnScrollChanged(verticalDiff, horizontalDiff, oldVDiff, oldHDiff);
        }
    }

    @Override
    public void destroy() {
        // The flag is raised before super.destroy(), so calls that reach this wrapper during the
        // engine's teardown are already short-circuited.
        destroyed = true;
        super.destroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (destroyed)
            return false;
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void documentHasImages(Message response) {
        if (destroyed)
            return;
        super.documentHasImages(response);
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        if (destroyed)
            return;
        super.evaluateJavascript(script, resultCallback);
    }

    @Override
    public void findAllAsync(String find) {
        if (destroyed)
            return;
        super.findAllAsync(find);
    }

    @Override
    public void findNext(boolean backward) {
        if (destroyed)
            return;
        super.findNext(backward);
    }

    @Override
    public void flingScroll(int vx, int vy) {
        if (destroyed)
            return;
        super.flingScroll(vx, vy);
    }

    @Override
    public SslCertificate getCertificate() {
        if (destroyed)
            return null;
        return super.getCertificate();
    }

    @Override
    public int getContentHeight() {
        // Returns 0 once destroyed, the same value a page with no content height reports.
        if (destroyed)
            return 0;
        return super.getContentHeight();
    }

    @Override
    public View getCoreView() {
        if (destroyed)
            return null;
        return super.getCoreView();
    }

    @Override
    public Bitmap getFavicon() {
        if (destroyed)
            return null;
        return super.getFavicon();
    }

    @Override
    public HitTestResult getHitTestResult() {
        if (destroyed)
            return null;
        return super.getHitTestResult();
    }

    @Override
    public String[] getHttpAuthUsernamePassword(String host, String realm) {
        if (destroyed)
            return null;
        return super.getHttpAuthUsernamePassword(host, realm);
    }

    @Override
    public String getOriginalUrl() {
        if (destroyed)
            return null;
        return super.getOriginalUrl();
    }

    @Override
    public int getProgress() {
        if (destroyed)
            return 0;
        return super.getProgress();
    }

    @Deprecated
    @Override
    public float getScale() {
        // Returns 0 once destroyed rather than a real zoom factor.
        if (destroyed)
            return 0;
        return super.getScale();
    }

    @Override
    public com.uc.webview.export.WebSettings getSettings() {
        // Null once destroyed, so a chained call such as getSettings().setJavaScriptEnabled(true)
        // throws NullPointerException after destroy.
        if (destroyed)
            return null;
        return super.getSettings();
    }

    @Override
    public String getTitle() {
        if (destroyed)
            return null;
        return super.getTitle();
    }

    @Override
    public String getUrl() {
        if (destroyed)
            return null;
        return super.getUrl();
    }

    @Override
    public void goBack() {
        if (destroyed)
            return;
        super.goBack();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.FROYO)
    public void goBackOrForward(int steps) {
        if (destroyed)
            return;
        super.goBackOrForward(steps);
    }

    @Override
    public void goForward() {
        if (destroyed)
            return;
        super.goForward();
    }

    /**
     * Public entry that exposes the protected splice to outside callers; unlike
     * setWebChromeClient, which hands the client to the external tail, this inserts a new wrapper
     * ahead of that tail.
     */
    public final void inappropriateBindExternalWebChromeClient(WebChromeClientWrapper client) {
        bindWebChromeClient(client);
    }

    /**
     * Public counterpart of bindWebViewClient, with the same splice and null handling.
     */
    public final void inappropriateBindExternalWebViewClient(WebViewClientWrapper client) {
        bindWebViewClient(client);
    }

    @Override
    public void invokeZoomPicker() {
        if (destroyed)
            return;
        super.invokeZoomPicker();
    }

    @Override
    public boolean isHorizontalScrollBarEnabled() {
        if (destroyed)
            return false;
        return super.isHorizontalScrollBarEnabled();
    }

    @Override
    public boolean isVerticalScrollBarEnabled() {
        if (destroyed)
            return false;
        return super.isVerticalScrollBarEnabled();
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        if (destroyed)
            return;
        super.loadData(data, mimeType, encoding);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding,
            String historyUrl) {
        if (destroyed)
            return;
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    @Override
    public void loadUrl(final String url) {
        // A load after destroy is silently dropped, with no error reported to the caller.
        if (destroyed) {
            return;
        }
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (destroyed) {
            return;
        }
        super.loadUrl(url, additionalHttpHeaders);
    }

    /**
     * Reports a redirect to the listener when one is set; it is not gated on destroyed, so it
     * still fires after destroy.
     */
    public void notifyPageRedirect(String url) {
        if (pageStatusListener != null) {
            pageStatusListener.onPageRedirect(url);
        }
    }

    /**
     * Same forwarding as notifyPageRedirect, for the end of a page status check.
     */
    public void notifyPageStatusCheckDone() {
        if (pageStatusListener != null) {
            pageStatusListener.onPageStatusCheckDone();
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onPause() {
        if (destroyed)
            return;
        super.onPause();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onResume() {
        if (destroyed)
            return;
        super.onResume();
    }

    @Override
    public boolean pageDown(boolean bottom) {
        if (destroyed)
            return false;
        return super.pageDown(bottom);
    }

    @Override
    public boolean pageUp(boolean top) {
        if (destroyed)
            return false;
        return super.pageUp(top);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.FROYO)
    public void pauseTimers() {
        if (destroyed)
            return;
        super.pauseTimers();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ECLAIR_MR1)
    public void postUrl(String url, byte[] postData) {
        if (destroyed)
            return;
        super.postUrl(url, postData);
    }

    @Override
    public void reload() {
        if (destroyed)
            return;
        super.reload();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void removeJavascriptInterface(String interfaceName) {
        if (destroyed)
            return;
        super.removeJavascriptInterface(interfaceName);
    }

    @Override
    public void requestFocusNodeHref(Message hrefMsg) {
        if (destroyed)
            return;
        super.requestFocusNodeHref(hrefMsg);
    }

    @Override
    public void requestImageRef(Message msg) {
        if (destroyed)
            return;
        super.requestImageRef(msg);
    }

    @Override
    public WebBackForwardList restoreState(Bundle inState) {
        // Null once destroyed, so nothing from inState is applied and no history list is returned.
        if (destroyed)
            return null;
        return super.restoreState(inState);
    }

    @Override
    public void resumeTimers() {
        if (destroyed)
            return;
        super.resumeTimers();
    }

    @Override
    public WebBackForwardList saveState(Bundle outState) {
        if (destroyed)
            return null;
        return super.saveState(outState);
    }

    @Override
    public void setDownloadListener(DownloadListener listener) {
        if (destroyed)
            return;
        super.setDownloadListener(listener);
    }

    @Override
    public void setHorizontalScrollBarEnabled(boolean enabled) {
        if (destroyed)
            return;
        super.setHorizontalScrollBarEnabled(enabled);
    }

    @Override
    public void setHttpAuthUsernamePassword(String host, String realm, String username,
            String password) {
        if (destroyed)
            return;
        super.setHttpAuthUsernamePassword(host, realm, username, password);
    }

    @Override
    public void setInitialScale(int percent) {
        if (destroyed)
            return;
        super.setInitialScale(percent);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.FROYO)
    public void setNetworkAvailable(boolean networkUp) {
        if (destroyed)
            return;
        super.setNetworkAvailable(networkUp);
    }

    /**
     * Holds a single listener; a later call replaces the previous one and null removes it.
     */
    public void setOnCoreScrollChangeLsitener(OnCoreScrollChangeLsitener lsitener) {
        this.coreScrollListener = lsitener;
    }

    /**
     * Receives the same four arguments as coreOnScrollChanged, after the engine has handled them.
     */
    public interface OnCoreScrollChangeLsitener {
        public void coreOnScrollChanged(int verticalDiff, int horizontalDiff, int oldVDiff,
                int oldHDiff);
    }

    /**
     * Callbacks raised only through notifyPageRedirect and notifyPageStatusCheckDone.
     */
    public interface OnPageStatusListener {
        public void onPageRedirect(String url);

        public void onPageStatusCheckDone();
    }

    @Override @TargetApi(Build.VERSION_CODES.GINGERBREAD) public void setOnKeyListener(View.OnKeyListener listener) {
        if (destroyed) {
            return;
        }
        super.setOnKeyListener(listener);
    }

    @Override @TargetApi(Build.VERSION_CODES.GINGERBREAD) public void setOnLongClickListener(View.OnLongClickListener listener) {
        if (destroyed) {
            return;
        }
        super.setOnLongClickListener(listener);
    }

    /**
     * Holds a single listener; a later call replaces the previous one, and the setter works even
     * after destroy.
     */
    public void setOnPageStatusListener(OnPageStatusListener lsitener) {
        this.pageStatusListener = lsitener;
    }

    @Override @TargetApi(Build.VERSION_CODES.GINGERBREAD) public void setOnTouchListener(View.OnTouchListener listener) {
        if (destroyed) {
            return;
        }
        super.setOnTouchListener(listener);
    }

    @Override public void setVerticalScrollBarEnabled(boolean enabled) {
        if (destroyed) {
            return;
        }
        super.setVerticalScrollBarEnabled(enabled);
    }

    @Override @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2) public void setVerticalScrollbarOverlay(boolean overlay) {
        if (destroyed) {
            return;
        }
        super.setVerticalScrollbarOverlay(overlay);
    }

    /**
     * Does not call super, because the engine keeps the chain head registered in init(); the
     * client goes to the external tail so that any bound wrappers stay in front of it.
     */
    @Override public void setWebChromeClient(WebChromeClient client) {
        if (destroyed) {
            return;
        }
        checkThread();
        externalChromeClient.attachClient(client);
    }

    /**
     * Page-event counterpart of setWebChromeClient: ignored after destroy, thread-checked, and
     * attached to the external tail instead of being registered with the engine.
     */
    @Override public void setWebViewClient(WebViewClient client) {
        if (destroyed) {
            return;
        }
        checkThread();
        externalViewClient.attachClient(client);
    }

    @Override public void stopLoading() {
        if (destroyed) {
            return;
        }
        super.stopLoading();
    }

    @Override @TargetApi(Build.VERSION_CODES.FROYO) public void zoomBy(float zoomFactor) {
        if (destroyed) {
            return;
        }
        super.zoomBy(zoomFactor);
    }

    /**
     * Returns false once destroyed, the same answer as when no further zoom is possible.
     */
    @TargetApi(Build.VERSION_CODES.FROYO) @Override public boolean zoomIn() {
        if (destroyed) {
            return false;
        }
        return super.zoomIn();
    }

    @TargetApi(Build.VERSION_CODES.FROYO) @Override public boolean zoomOut() {
        if (destroyed) {
            return false;
        }
        return super.zoomOut();
    }
}
