/*
 * Wraps a RimetWebView inside a RelativeLayout-based WebViewWrapper and exposes it as an
 * IRuntimeEntry, so runtime code drives the page through one object. The constructor creates the
 * inner view through RimetWebViewFactory and adds it so that it fills the wrapper. Nearly every
 * method then forwards to that view behind a null check, because a failure during creation is
 * caught and leaves the field unset. Callbacks travel the other way through small adapters: entry
 * clients, scroll listeners and page-status listeners are wrapped in the runtime's own listener
 * types before they are installed on the inner view. Each method first checks the static $ipChange
 * dispatcher; when it reports support for the method's key, the call and its arguments are handed
 * to it and the method's own body is skipped.
 */
package com.alibaba.lightapp.runtime.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.alibaba.dingtalk.runtimebase.web.ICoreView;
import com.alibaba.dingtalk.runtimebase.web.WebViewWrapper;
import com.alibaba.lightapp.runtime.ErrorPageType;
import com.alibaba.lightapp.runtime.IRuntimeEntry;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.uc.webview.export.DownloadListener;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

import org.json.JSONObject;

public class RimetWebViewWrapper extends WebViewWrapper implements IRuntimeEntry {
    /**
     * Read at the top of every method, including those of the anonymous callbacks, which reach it
     * as the outer class's static field.
     */
    private static transient /* synthetic */ IpChange $ipChange;

    /**
     * Inner view created in initWebView; it stays null if creation threw, which is why each
     * forwarding method checks it before use.
     */
    private RimetWebView webView;

    /**
     * Set true when the video interface reports a custom view shown and false when it is hidden;
     * the same interface reads it back through showCustomView.
     */
    private boolean customViewShowing;

    /**
     * Calls super(context) first so the wrapper is a valid view group before initWebView adds the
     * inner view to it; workspace may be null and is passed unchanged to the factory.
     */
    public RimetWebViewWrapper(Context context, String containerId, @Nullable Rect workspace) {
        super(context);
        initWebView(context, containerId, workspace);
    }

    /**
     * Creates the inner view, marks it customized, adds it with MATCH_PARENT in both directions so
     * it fills the wrapper, then installs the video interface. Any exception is printed and
     * swallowed, so construction never throws from here; the steps after the throwing one are
     * skipped, for example if addView throws, no video interface is installed.
     */
    private void initWebView(Context context, String containerId, @Nullable Rect workspace) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77693")) {
            ipChange.ipc$dispatch("77693", new Object[]{this, context, containerId, workspace});
            return;
        }

        try {
            webView = RimetWebViewFactory.create(context, containerId, workspace);
            webView.setCustomized(true);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addView(webView, params);
            // The three callbacks share the outer customViewShowing flag: show sets it, hide
            // clears it, and showCustomView returns its current value, so the inner view can ask
            // whether a custom view is up.
            webView.setIVideoInterface(new RimetWebView.IVideoInterface() {
                @Override
                public void onHideCustomView() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "77656")) {
                        ipChange.ipc$dispatch("77656", new Object[]{this});
                        return;
                    }

                    customViewShowing = false;
                }

                @Override
                public void onShowCustomView(WebChromeClient.CustomViewCallback customViewCallback) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "77657")) {
                        ipChange.ipc$dispatch("77657", new Object[]{this, customViewCallback});
                        return;
                    }

                    customViewShowing = true;
                }

                @Override
                public boolean showCustomView() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "77660")) {
                        return (boolean) ipChange.ipc$dispatch("77660", new Object[]{this});
                    }

                    return customViewShowing;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes includeDiskFiles through unchanged; nothing is cleared when the inner view is
     * missing.
     */
    @Override
    public void clearCache(boolean includeDiskFiles) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77701")) {
            ipChange.ipc$dispatch("77701", new Object[]{this, includeDiskFiles});
            return;
        }

        if (webView != null) {
            webView.clearCache(includeDiskFiles);
        }
    }

    /**
     * Forwards the event type and JSON payload to the inner view; with no inner view the event is
     * dropped without any report.
     */
    @Override
    public void dispatchEvent(String type, JSONObject data) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77716")) {
            ipChange.ipc$dispatch("77716", new Object[]{this, type, data});
            return;
        }

        if (webView != null)
            webView.dispatchEvent(type, data);
    }

    @Override
    public void freeMemory() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77718")) {
            ipChange.ipc$dispatch("77718", new Object[]{this});
        }
    }

    /**
     * Returns the id the inner view reports, or an empty string when the view was never created,
     * so a missing view yields "" rather than null.
     */
    @Override
    public String getContainerId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77720")) {
            return (String) ipChange.ipc$dispatch("77720", new Object[]{this});
        }

        String containerId = "";
        if (webView != null)
            containerId = webView.getContainerId();
        return containerId;
    }

    /**
     * Returns the wrapper itself rather than the inner view, so whoever places this entry in a
     * layout gets the container that already holds the full-size inner view.
     */
    @Override
    public View getView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77741")) {
            return (View) ipChange.ipc$dispatch("77741", new Object[]{this});
        }
        return this;
    }

    /**
     * Same object as getView: the entry and its WebViewWrapper are one instance.
     */
    @Override
    public WebViewWrapper getWebViewWrapper() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77746")) {
            return (WebViewWrapper) ipChange.ipc$dispatch("77746", new Object[]{this});
        }
        return this;
    }

    /**
     * Lifecycle calls map onto the inner view: create and destroy go to its handleCreate and
     * handleDestroy, pause and resume to its onPause and onResume.
     */
    @Override
    public void handleCreate() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77751")) {
            ipChange.ipc$dispatch("77751", new Object[]{this});
            return;
        }

        if (webView != null)
            webView.handleCreate();
    }

    @Override
    public void handleDestroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77753")) {
            ipChange.ipc$dispatch("77753", new Object[]{this});
            return;
        }

        if (webView != null)
            webView.handleDestroy();
    }

    @Override
    public void handlePause() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77756")) {
            ipChange.ipc$dispatch("77756", new Object[]{this});
            return;
        }

        if (webView != null)
            webView.onPause();
    }

    /**
     * Passes the script string to the inner view's postJs as is; no validation or escaping happens
     * here.
     */
    @Override
    public void handlePostJs(String js) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77758")) {
            ipChange.ipc$dispatch("77758", new Object[]{this, js});
            return;
        }

        if (webView != null)
            webView.postJs(js);
    }

    @Override
    public void handleResume() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77761")) {
            ipChange.ipc$dispatch("77761", new Object[]{this});
            return;
        }
        if (webView != null)
            webView.onResume();
    }

    @Override
    public void handleStart() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77763")) {
            ipChange.ipc$dispatch("77763", new Object[]{this});
            return;
        }

    }

    @Override
    public void handleStop() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77766")) {
            ipChange.ipc$dispatch("77766", new Object[]{this});
            return;
        }

    }

    @Override
    public void loadUrl(String url) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77767")) {
            ipChange.ipc$dispatch("77767", new Object[]{this, url});
            return;
        }

        if (webView != null)
            webView.loadUrl(url);
    }

    /**
     * Routes through loadUrl(String), so the same null check applies; only the URL is passed on.
     */
    @Override
    public void loadUrl(String url, int connectTimeout, int readTimeout) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77770")) {
            ipChange.ipc$dispatch("77770", new Object[]{this, url, connectTimeout, readTimeout});
            return;
        }

        this.loadUrl(url);
    }

    @Override
    public boolean reloadEntry(String newEntry) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77778")) {
            return (boolean) ipChange.ipc$dispatch("77778", new Object[]{this, newEntry});
        }

        return false;
    }

    /**
     * Reloads the current page in the inner view; ignored when the inner view is missing.
     */
    @Override
    public void reload() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77776")) {
            ipChange.ipc$dispatch("77776", new Object[]{this});
            return;
        }

        if (webView != null)
            webView.reload();
    }

    /**
     * Adapts an EntryClient to a WebViewClient and installs it through this class's
     * setWebViewClient, which forwards to the inner view, so a later setWebViewClient call
     * replaces this adapter and the reverse. A null client returns early and leaves whatever
     * client was installed before.
     */
    @Override
    public void setClient(final IRuntimeEntry.EntryClient client) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77780")) {
            ipChange.ipc$dispatch("77780", new Object[]{this, client});
            return;
        }
        if (null == client) {
            return;
        }
        // For page start and finish, the base WebViewClient runs first and the entry client is
        // told afterwards; shouldOverrideUrlLoading skips the base class and returns the entry
        // client's answer directly, so true from the client keeps the view from loading that URL.
        this.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "77664")) {
                    ipChange.ipc$dispatch("77664", new Object[]{this, webView, url});
                    return;
                }

                super.onPageFinished(webView, url);
                client.onPageFinished(webView, url);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "77666")) {
                    ipChange.ipc$dispatch("77666", new Object[]{this, webView, url, favicon});
                    return;
                }

                super.onPageStarted(webView, url, favicon);
                client.onPageStarted(webView, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "77669")) {
                    return (boolean) ipChange.ipc$dispatch("77669", new Object[]{this, webView, url});
                }

                return client.shouldOverrideUrlLoading(webView, url);
            }
        });
    }

    /**
     * Download requests from the page go to this listener through the inner view; without an inner
     * view the listener is not registered anywhere.
     */
    @Override
    public void setDownloadListener(DownloadListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77784")) {
            ipChange.ipc$dispatch("77784", new Object[]{this, listener});
            return;
        }
        if (webView != null)
            webView.setDownloadListener(listener);
    }

    @Override
    public void setErrorPageType(ErrorPageType errorPageType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77786")) {
            ipChange.ipc$dispatch("77786", new Object[]{this, errorPageType});
            return;
        }
    }

    /**
     * The detector is handed to the inner view, which decides how it consumes touch events.
     */
    @Override
    public void setGestureDetector(GestureDetector gestureDetector) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77790")) {
            ipChange.ipc$dispatch("77790", new Object[]{this, gestureDetector});
            return;
        }

        if (webView != null)
            webView.setGestureDetector(gestureDetector);
    }

    /**
     * Wraps the ICoreView listener in the runtime's OnCoreScrollChangeLsitener so the inner view
     * can call it. The adapter is installed even for a null listener, in which case scroll events
     * are dropped; nothing is installed when the inner view is missing.
     */
    @Override
    public void setOnCoreScrollChangeListener(final ICoreView.OnScrollChangeListener scrollListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77793")) {
            ipChange.ipc$dispatch("77793", new Object[]{this, scrollListener});
            return;
        }
        if (webView == null) {
            return;
        }
        webView.setOnCoreScrollChangeLsitener(new com.alibaba.lightapp.runtime.WebViewWrapper.OnCoreScrollChangeLsitener() {
            @Override
            public void coreOnScrollChanged(int l, int t, int oldl, int oldt) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "77683")) {
                    ipChange.ipc$dispatch("77683", new Object[]{this, l, t, oldl, oldt});
                    return;
                }

                if (null != scrollListener) {
                    scrollListener.onScrollChange(l, t, oldl, oldt);
                }
            }
        });
    }

    /**
     * Registers the listener on the inner view, not on the wrapper, so it receives the touches
     * that land on the page.
     */
    @Override
    public void setOnCoreTouchListener(View.OnTouchListener touchListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77794")) {
            ipChange.ipc$dispatch("77794", new Object[]{this, touchListener});
            return;
        }
        if (webView != null)
            webView.setOnTouchListener(touchListener);
    }

    /**
     * Both page-status callbacks feed the single onPageStatusCheck(String): a redirect passes the
     * string it received, and check-done passes the inner view's current URL. Like the scroll
     * adapter, it is installed even for a null listener and skipped only when the inner view is
     * missing.
     */
    @Override
    public void setOnPageStatusCheckListener(final OnPageStatusCheckListener checkListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77796")) {
            ipChange.ipc$dispatch("77796", new Object[]{this, checkListener});
            return;
        }
        if (webView == null) {
            return;
        }
        webView.setOnPageStatusListener(new com.alibaba.lightapp.runtime.WebViewWrapper.OnPageStatusListener() {
            @Override
            public void onPageRedirect(String s) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "77675")) {
                    ipChange.ipc$dispatch("77675", new Object[]{this, s});
                    return;
                }

                if (null != checkListener) {
                    checkListener.onPageStatusCheck(s);
                }
            }

            @Override
            public void onPageStatusCheckDone() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "77679")) {
                    ipChange.ipc$dispatch("77679", new Object[]{this});
                    return;
                }

                if (null != checkListener) {

                    // The field is read when the event fires, not when the listener was set; an
                    // empty string is reported when it is null at that moment.
                    String targetUrl = webView != null ? webView.getCurrentUrl() : "";

                    checkListener.onPageStatusCheck(targetUrl);
                }
            }
        });
    }


    /**
     * Installs the client on the inner view, not on the wrapper; setClient also goes through here,
     * so whichever of the two is called last decides the active client.
     */
    @Override
    public void setWebViewClient(WebViewClient client) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77797")) {
            ipChange.ipc$dispatch("77797", new Object[]{this, client});
            return;
        }

        if (webView != null)
            webView.setWebViewClient(client);
    }

    /**
     * Returns false without an inner view, so touches are then not ignored.
     */
    @Override
    public boolean shouldIgnoreTouchEvent() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77799")) {
            return (boolean) ipChange.ipc$dispatch("77799", new Object[]{this});
        }
        if (webView == null) {
            return false;
        }
        return webView.shouldIgnoreTouchEvent();
    }

    /**
     * Stops any load in progress in the inner view; ignored when the inner view is missing.
     */
    @Override
    public void stopLoading() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77801")) {
            ipChange.ipc$dispatch("77801", new Object[]{this});
            return;
        }

        if (webView != null)
            webView.stopLoading();
    }

    /**
     * Returns the inner view's core view, or null when the inner view is missing; the scroll
     * helpers below act on this core view rather than on the wrapper.
     */
    @Override
    public View getCoreView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77736")) {
            return (View) ipChange.ipc$dispatch("77736", new Object[]{this});
        }

        if (webView == null) {
            return null;
        }
        return webView.getCoreView();
    }

    /**
     * Zero when the inner view is missing, the same as getCoreHeight and the scroll getters, so
     * this value alone cannot tell a missing view from an empty page.
     */
    @Override
    public int getCoreContentHeight() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77721")) {
            return (int) ipChange.ipc$dispatch("77721", new Object[]{this});
        }

        if (webView == null) {
            return 0;
        }

        return webView.getContentHeight();
    }

    /**
     * Returns 0.0f without an inner view, so code that multiplies or divides by the scale must
     * allow for zero.
     */
    @Override
    public float getCoreScale() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77727")) {
            return (float) ipChange.ipc$dispatch("77727", new Object[]{this});
        }

        if (webView == null) {
            return 0.0f;
        }
        return webView.getScale();
    }

    /**
     * Forwarded to the inner view's flingScroll, where x and y are fling velocities, not
     * positions.
     */
    @Override
    public void coreFlingScroll(int x, int y) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77707")) {
            ipChange.ipc$dispatch("77707", new Object[]{this, x, y});
            return;
        }

        if (webView == null) {
            return;
        }
        webView.flingScroll(x, y);
    }

    @Override
    public int getCoreHeight() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77724")) {
            return (int) ipChange.ipc$dispatch("77724", new Object[]{this});
        }

        if (webView == null) {
            return 0;
        }
        return webView.getHeight();
    }

    /**
     * Scrolls the core view to an absolute position, while coreScrollBy below moves by a relative
     * offset; for example, scrollBy(0, 100) from y = 200 ends at y = 300, whereas scrollTo(0, 100)
     * ends at y = 100.
     */
    @Override
    public void coreScrollTo(int x, int y) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77713")) {
            ipChange.ipc$dispatch("77713", new Object[]{this, x, y});
            return;
        }

        if (webView != null && webView.getCoreView() != null) {
            webView.getCoreView().scrollTo(x, y);
        }
    }

    @Override
    public void coreScrollBy(int x, int y) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77710")) {
            ipChange.ipc$dispatch("77710", new Object[]{this, x, y});
            return;
        }

        if (webView != null && webView.getCoreView() != null) {
            webView.getCoreView().scrollBy(x, y);
        }
    }

    /**
     * Scroll offsets are read from the core view, the same view that coreScrollTo and coreScrollBy
     * move, and fall back to 0 when either view is missing.
     */
    @Override
    public int getCoreScrollX() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77731")) {
            return (int) ipChange.ipc$dispatch("77731", new Object[]{this});
        }

        if (webView != null && webView.getCoreView() != null) {
            return webView.getCoreView().getScrollX();
        }

        return 0;
    }

    @Override
    public int getCoreScrollY() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77734")) {
            return (int) ipChange.ipc$dispatch("77734", new Object[]{this});
        }

        if (webView != null && webView.getCoreView() != null) {
            return webView.getCoreView().getScrollY();
        }

        return 0;
    }

    /**
     * Clears the inner view's back-forward list, so canGoBack reports false afterwards until new
     * navigation happens.
     */
    @Override
    public void clearHistory() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77703")) {
            ipChange.ipc$dispatch("77703", new Object[]{this});
            return;
        }
        if (webView != null) {
            webView.clearHistory();
        }
    }

    @Override
    public void goBack() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77748")) {
            ipChange.ipc$dispatch("77748", new Object[]{this});
            return;
        }
        if (webView != null) {
            webView.goBack();
        }
    }

    /**
     * Returns false without an inner view, which callers see the same as an empty history.
     */
    @Override
    public boolean canGoBack() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77700")) {
            return (boolean) ipChange.ipc$dispatch("77700", new Object[]{this});
        }
        if (webView != null) {
            return webView.canGoBack();
        }
        return false;
    }

    /**
     * Returns null when the inner view was not created, so callers must check before changing
     * settings.
     */
    @Override
    public WebSettings getSettings() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77738")) {
            return (WebSettings) ipChange.ipc$dispatch("77738", new Object[]{this});
        }
        if (webView != null) {
            return webView.getSettings();
        }
        return null;
    }

    /**
     * Registers the interface under interfaceName on the inner view; the registration is dropped
     * without an inner view.
     */
    @Override
    public void addSecureJsInterface(WebViewWrapper.ISecureJavascriptInterface javascriptInterface, String interfaceName) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77697")) {
            ipChange.ipc$dispatch("77697", new Object[]{this, javascriptInterface, interfaceName});
            return;
        }
        if (webView != null) {
            webView.addSecureJsInterface(javascriptInterface, interfaceName);
        }
    }

    /**
     * Forwards method, arguments and callback string to the inner view and returns its result, or
     * an empty string without an inner view.
     */
    @Override
    public String callHandler(String method, String arguments, String callBacKStr) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77698")) {
            return (String) ipChange.ipc$dispatch("77698", new Object[]{this, method, arguments, callBacKStr});
        }
        if (webView != null) {
            return webView.callHandler(method, arguments, callBacKStr);
        }
        return "";
    }

    /**
     * Exposes the inner view directly, which bypasses the null checks above; it returns null if
     * creation failed.
     */
    @Override
    public WebView getWebView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77744")) {
            return (WebView) ipChange.ipc$dispatch("77744", new Object[]{this});
        }

        return webView;
    }
}
