package com.alibaba.lightapp.runtime.webview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.dingtalk.runtimebase.BackPressedCallBack;
import com.alibaba.dingtalk.runtimebase.WebViewToEmbedViewCallBack;
import com.alibaba.lightapp.runtime.SecureWebView;
import com.alibaba.lightapp.runtime.WebChromeClientWrapper;
import com.alibaba.lightapp.runtime.WebViewClientWrapper;
import com.alibaba.lightapp.runtime.fragment.RuntimeWebViewFragment;
import com.alibaba.lightapp.runtime.plugin.device.ScreenClickEventBean;
import com.alibaba.lightapp.runtime.util.WhiteListConsts;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;

import org.json.JSONObject;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's web view: a SecureWebView whose JS interfaces stay only on trusted pages, that reports
 * load errors and full-screen video to its host, lets embedded views take the back key and the
 * orientation, and records the last tap for the screen JSAPI.
 */
public class RimetWebView extends SecureWebView implements WebViewToEmbedViewCallBack {

    /**
     * The host screen: told when a page failed so it can show its nav bar again.
     */
    public interface IRimetWebViewCallback {
        void showErrorPageNavBar(String url);
    }

    /**
     * Full-screen (custom view) video state, reported to the layout holding the web view.
     */
    public interface IVideoInterface {
        void onHideCustomView();

        void onShowCustomView(WebChromeClient.CustomViewCallback callback);

        boolean showCustomView();
    }

    private IRimetWebViewCallback rimetWebViewCallback;
    private IVideoInterface videoInterface;
    private RuntimeWebViewFragment.IOnKeyDownIntercept onKeyDownIntercept;
    private GestureDetector gestureDetector;
    private boolean customized;
    private boolean controlledOrientationBySelf;
    private boolean childInterceptBackPressed;
    private BackPressedCallBack childBackPressedCallBack;
    private String currentUrlTraceId;
    private ScreenClickEventBean screenClickEventBean;
    private long lastDownTime;
    private float lastDownTouchSize;

    /** The page whose resources are being requested (set when the page starts loading). */
    private volatile String requestPageUrl;
    private STWebViewRequestProxy requestProxy;

    /**
     * Hosts found on the remote "harm" list while this view was asked to open them (WebSafeCenter).
     */
    public final List<String> mHarmUrlList = new CopyOnWriteArrayList<>();

    public RimetWebView(Context context) {
        super(context);
        init();
    }

    public RimetWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RimetWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public RimetWebView(Context context, boolean privateBrowsing) {
        super(context, privateBrowsing);
        init();
    }

    private void init() {
        setVerifier(new RimetWebViewVerifier(this));
        // the page's text-selection menu (the custom floating menu when configured, see WebMenuHelper)
        if (getUCExtension() != null) {
            getUCExtension().setTextSelectionClient(com.alibaba.lightapp.runtime.uc.ExtTextSelectionClientFactory.create(this));
            getUCExtension().setClient(new com.alibaba.lightapp.runtime.uc.DingExtentionClient.DingExtentionClientBuilder()
                    .setContext(getContext()).setWebView(this).setWebViewToEmbedViewCallBack(this).createDingExtentionClient());
        }
        currentUrlTraceId = newTraceId();
        bindWebViewClient(new WebViewClientWrapper() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                currentUrlTraceId = newTraceId();
                requestPageUrl = url;
                super.onPageStarted(webView, url, favicon);
            }

            /**
             * The page's resource requests go through the request proxies (bridge script, local
             * fonts and caches, HTTP over LWP, HTTP DNS, skin, one retry); what none of them
             * answers is loaded by the web view itself.
             */
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
                WebResourceResponse response = requestProxy().shouldInterceptRequest(requestPageUrl, webView, request);
                return response != null ? response : super.shouldInterceptRequest(webView, request);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                if (rimetWebViewCallback != null) {
                    rimetWebViewCallback.showErrorPageNavBar(failingUrl);
                }
            }
        });
        bindWebChromeClient(new WebChromeClientWrapper() {
            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                if (videoInterface != null) {
                    videoInterface.onShowCustomView(callback);
                }
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                if (videoInterface != null) {
                    videoInterface.onHideCustomView();
                }
            }
        });
    }

    private static String newTraceId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Trusted pages keep their JS interfaces: bundled pages, and pages on the server's white list.
     * With no list received yet, only bundled pages are trusted.
     */
    public boolean isSecureUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.startsWith("file:///android_asset/")) {
            return true;
        }
        if (WhiteListConsts.whiteLinkList.isEmpty()) {
            return false;
        }
        return WhiteListConsts.isInWhiteList(url);
    }

    public void setRimetWebViewCallback(IRimetWebViewCallback callback) {
        this.rimetWebViewCallback = callback;
    }

    public void removeRimetWebViewCallback() {
        this.rimetWebViewCallback = null;
    }

    public void setIVideoInterface(IVideoInterface videoInterface) {
        this.videoInterface = videoInterface;
    }

    public void setIOnKeyDownIntercept(RuntimeWebViewFragment.IOnKeyDownIntercept intercept) {
        this.onKeyDownIntercept = intercept;
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    /**
     * Set by hosts that embed the view in their own layout (RimetWebViewWrapper).
     */
    public void setCustomized(boolean customized) {
        this.customized = customized;
    }

    public boolean isCustomized() {
        return customized;
    }

    public String getCurrentUrlTraceId() {
        return currentUrlTraceId;
    }

    public ScreenClickEventBean getScreenClickEventBean() {
        return screenClickEventBean;
    }

    public boolean isControlledOrientationBySelf() {
        return controlledOrientationBySelf;
    }

    @Override
    public void setControlledOrientationBySelf(boolean enable) {
        this.controlledOrientationBySelf = enable;
    }

    /**
     * An embedded view (e.g. a video) takes the back key; the host fragment is told too.
     */
    @Override
    public void setChildInterceptNeedOnBackPressed(boolean isIntercept, BackPressedCallBack callBack) {
        this.childInterceptBackPressed = isIntercept;
        this.childBackPressedCallBack = isIntercept ? callBack : null;
        if (onKeyDownIntercept != null) {
            onKeyDownIntercept.setChildInterceptNeedOnBackPressed(isIntercept, callBack);
        }
    }

    /**
     * Touches belong to the page's own full-screen video or to an embedded view holding the back
     * key; outer scroll containers should then leave them alone.
     */
    public boolean shouldIgnoreTouchEvent() {
        if (videoInterface != null && videoInterface.showCustomView()) {
            return true;
        }
        return childInterceptBackPressed;
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && childInterceptBackPressed && childBackPressedCallBack != null) {
            childBackPressedCallBack.onBackPressed();
            return true;
        }
        return super.handleKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        recordClick(event);
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    private void recordClick(MotionEvent event) {
        if (event == null) {
            return;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            lastDownTime = event.getEventTime();
            lastDownTouchSize = event.getSize();
        } else if (action == MotionEvent.ACTION_UP) {
            ScreenClickEventBean bean = new ScreenClickEventBean();
            bean.rawX = event.getRawX();
            bean.rawY = event.getRawY();
            bean.downDurationMs = lastDownTime;
            bean.upDurationMs = event.getEventTime();
            bean.touchSize = Math.max(lastDownTouchSize, event.getSize());
            screenClickEventBean = bean;
        }
    }

    public void resume() {
        handleResume();
    }

    public void pause() {
        handlePause();
    }

    public void release() {
        handleDestroy();
    }

    private synchronized STWebViewRequestProxy requestProxy() {
        if (requestProxy == null) {
            requestProxy = new STWebViewRequestProxy(getContext());
        }
        return requestProxy;
    }

    /**
     * A page URL goes through the web safety rules first (WebSafeCenter.checkRemoteAccess): a host
     * on the "danger" list asks the user, one on the "harm" list is not opened, and any other URL
     * is loaded (loadUrlImpl). Scripts run as before.
     */
    @Override
    public void loadUrl(String url) {
        if (url == null || url.startsWith("javascript:")) {
            super.loadUrl(url);
            return;
        }
        WebSafeCenter.Companion.getInstance().checkRemoteAccess(url, this);
    }

    /**
     * Loads the URL without any further safety check; WebSafeCenter calls it once a URL passed.
     */
    public void loadUrlImpl(String url) {
        super.loadUrl(url);
    }

    /**
     * Asks the user before opening a URL on the remote "danger" list; the page opens only when the
     * user goes on.
     */
    public void confirmUrlLoadingRequest(String message, final String url) {
        if (getActivity() == null) {
            return;
        }
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadUrlImpl(url);
                    }
                })
                .show();
    }

    /**
     * Tells the user the page was not opened because its host is on the remote "harm" list.
     */
    public void showNotSafeMessage(String message) {
        if (getActivity() == null) {
            return;
        }
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Sends an event to the page's script (same as dispatchEvent).
     */
    public void sendEvent(String name, JSONObject data) {
        dispatchEvent(name, data);
    }
}
