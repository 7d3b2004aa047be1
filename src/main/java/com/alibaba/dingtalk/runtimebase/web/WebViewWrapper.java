package com.alibaba.dingtalk.runtimebase.web;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.uc.webview.export.DownloadListener;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebView的Wrapper, 适配WebView实现
 *
 */

public abstract class WebViewWrapper extends RelativeLayout implements ICoreView{

    public static String WVJB = "WebViewJavascriptBridge";

    public WebViewWrapper(Context context) {
        super(context);
    }

    public WebViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebViewWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract String getContainerId();

    /**
     * No-op by default, so events are dropped unless a subclass overrides it.
     */
    public void dispatchEvent(String eventName, JSONObject jsonData) {
    }

    public abstract boolean shouldIgnoreTouchEvent();

    /**
     * Answers a JS call identified by callbackId. No-op by default, like dispatchEvent, so a
     * subclass with a JS bridge must override it.
     */
    public void callbackToJs(boolean success, JSONObject result, String callbackId) {
    }

    /**
     * Handles a back press: goes back in history when it can. True when consumed.
     */
    public boolean handleBackPressed(boolean uiBackEvent) {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    /**
     * Handles a key: the back key goes back in history when it can. True when consumed.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    /**
     * True when the page sets the screen orientation itself, so hosts leave orientation alone.
     * False unless a subclass says otherwise.
     */
    public boolean isControlledOrientationBySelf() {
        return false;
    }

    private JSONObject mScreenClickEventInfo;

    /**
     * Where and when the page was last touched down (x, y in pixels, time in ms); null before the
     * first touch.
     */
    public JSONObject getScreenClickEventInfo() {
        return mScreenClickEventInfo;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            try {
                JSONObject info = new JSONObject();
                info.put("x", (int) ev.getX());
                info.put("y", (int) ev.getY());
                info.put("time", System.currentTimeMillis());
                mScreenClickEventInfo = info;
            } catch (JSONException e) {
                mScreenClickEventInfo = null;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    public interface ISecureJavascriptInterface {
        /**
         * Receives the called method name and its JSON arguments, and returns the result as a
         * string.
         */
        String invoke(final String method, final JSONObject args);
    }

    public abstract void addSecureJsInterface(ISecureJavascriptInterface jsInterface, String javascriptInterfaceName);

    public abstract String callHandler(String handlerName, String data, String callbackId);

    /**
     * Returns null unless a subclass overrides it, so callers must handle null.
     */
    public View getCoreView() {
        return null;
    }

    /**
     * Also null by default, so code needing the UC WebView must check before use.
     */
    public WebView getWebView() {
        return null;
    }

    /**
     * 生效的CoreView，默认情况下是当前view
     * @return 生效的CoreView
     */
    public ICoreView getCoreViewWrapper() {
        // Route core scrolling through this object. By default it is this view, whose ICoreView
        // methods below are no-ops.
        return this;
    }

    /**
     * The ICoreView defaults ignore input and report zero for every metric, scale included.
     * Without overrides nothing scrolls, and division by the scale needs a guard.
     */
    @Override
    public void setOnCoreTouchListener(View.OnTouchListener listener) {
    }

    @Override
    public void coreScrollTo(int x, int y) {
    }


    @Override
    public void coreScrollBy(int x, int y) {
    }

    @Override
    public int getCoreScrollX() {
        return 0;
    }

    @Override
    public int getCoreScrollY() {
        return 0;
    }

    @Override
    public float getCoreScale() {
        return 0;
    }

    @Override
    public int getCoreHeight() {
        return 0;
    }

    @Override
    public int getCoreContentHeight() {
        return 0;
    }

    @Override
    public void coreFlingScroll(int vx, int vy) {
    }

    @Override
    public void setOnCoreScrollChangeListener(final ICoreView.OnScrollChangeListener listener) {
    }

    public abstract void clearHistory();

    public abstract void loadUrl(String url);

    public abstract void clearCache(boolean includeDiskFiles);

    public abstract void stopLoading();

    /**
     * Unlike the abstract lifecycle methods, reload does nothing by default.
     */
    public void reload() {

    }

    public abstract void setWebViewClient(WebViewClient client);

    public abstract void setDownloadListener(DownloadListener downloadListener);

    public void setGestureDetector(GestureDetector gestureDetector) {
    }

    public abstract void handleCreate();

    public abstract void handleResume();

    public abstract void handlePause();

    public abstract void handleDestroy();

    public abstract WebSettings getSettings();

    public abstract void freeMemory();

    public abstract boolean canGoBack();

    public abstract void goBack();

    /** Told about the page's load, title and url changes and about the wrapper's lifecycle. */
    public interface OnWebLifecycleListener {
        void onShowError(String url);

        void onPageStarted(WebView webView, String url);

        void onPageFinished(WebView webView, String url);

        void onChangeTitle(String title);

        void onChangeUrl(String url);

        /** The page's history entry changed (also for in-page navigation). */
        default void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
        }

        void onPause();

        void onResume();

        void onDestroy();
    }

    protected OnWebLifecycleListener mWebLifecycleListener;

    public void setOnWebLifecycleListener(OnWebLifecycleListener listener) {
        mWebLifecycleListener = listener;
    }

    public OnWebLifecycleListener getOnWebLifecycleListener() {
        return mWebLifecycleListener;
    }

    /** The pull-to-refresh layout that holds this web view and shows its loading spinner, if any. */
    public com.alibaba.android.dingtalkbase.widgets.views.swiperefresh.SwipeRefreshLayout getLoadingView() {
        for (android.view.ViewParent parent = getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof com.alibaba.android.dingtalkbase.widgets.views.swiperefresh.SwipeRefreshLayout) {
                return (com.alibaba.android.dingtalkbase.widgets.views.swiperefresh.SwipeRefreshLayout) parent;
            }
        }
        return null;
    }

    /** Url of the page the web view shows now. */
    public String getCurrentUrl() {
        WebView webView = getWebView();
        return webView != null ? webView.getUrl() : null;
    }

    public void loadPage(String url) {
        loadUrl(url);
    }

    public void pauseWebView() {
        handlePause();
        if (mWebLifecycleListener != null) {
            mWebLifecycleListener.onPause();
        }
    }

    public void resumeWebView() {
        handleResume();
        if (mWebLifecycleListener != null) {
            mWebLifecycleListener.onResume();
        }
    }

    /** Takes this view out of the layout that holds it. */
    public void removeFromParent() {
        if (getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) getParent()).removeView(this);
        }
    }

    public void clearWebCache(boolean includeDiskFiles) {
        clearCache(includeDiskFiles);
    }

    /** Sets the web view up once it is in its layout. */
    public void initWebView() {
        handleCreate();
    }

    /** Drops the pages and cached files the web view holds, before it is destroyed. */
    public void clearWebView() {
        clearHistory();
        clearCache(true);
    }

    public void resume() {
        resumeWebView();
    }

    public void pause() {
        pauseWebView();
    }

    public void destroy() {
        destroyWebView();
    }

    public void destroyWebView() {
        handleDestroy();
        if (mWebLifecycleListener != null) {
            mWebLifecycleListener.onDestroy();
        }
    }
}
