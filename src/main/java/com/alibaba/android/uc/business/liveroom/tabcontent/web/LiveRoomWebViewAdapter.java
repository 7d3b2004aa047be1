/*
 * Wraps a runtime entry created for a context and URL so that it can act as an IWebViewAdapter.
 * Lifecycle calls, URL loading and JS posting go straight to the runtime entry. Event dispatch,
 * the container id and the touch-ignore check go to the WebViewWrapper that the entry exposes. The
 * constructor sets every field the other methods read, so it must finish before any other call.
 * The concrete WebView is found lazily by walking the entry's root view and is then cached, and
 * the only other mutable state is the nativeEnablity flag.
 */
package com.alibaba.android.uc.business.liveroom.tabcontent.web;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.uc.service.web.adapter.IWebViewAdapter;
import com.alibaba.android.uc.service.web.view.IDetailListView;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.dingtalk.runtimebase.web.ICoreView;
import com.alibaba.dingtalk.runtimebase.web.WebViewWrapper;
import com.alibaba.lightapp.runtime.IRuntimeEntry;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.uc.webview.export.WebView;

import org.json.JSONObject;

public class LiveRoomWebViewAdapter implements IWebViewAdapter {
    public static final String TAG = "LiveRoomWebViewAdapter";

    /**
     * Taken from the runtime entry in the constructor, and the source of the core view that
     * receives the touch listener.
     */
    private WebViewWrapper webViewWrapper;
    private ICoreView coreView;
    private IRuntimeEntry runtimeEntry;

    /**
     * Lazy cache for getWebView. It stays null until the first lookup, and it also stays null when
     * the tree holds no WebView, so later calls search again.
     */
    private WebView webView;
    /**
     * Starts true, and reset() puts it back to true whatever setNativeEnablity last stored.
     */
    private boolean nativeEnablity = true;

    public LiveRoomWebViewAdapter(Context context, String url) {
        // The order matters: the wrapper comes from the entry, the core view comes from the
        // wrapper, and only then is the touch listener installed on that core view.
        runtimeEntry = LightAppRuntimeReverseInterface.getInterfaceImpl().createRuntimeEntry(context, url);
        AssertUtil.mustNotNull(runtimeEntry);
        webViewWrapper = runtimeEntry.getWebViewWrapper();
        coreView = webViewWrapper.getCoreViewWrapper();
        AssertUtil.mustNotNull(coreView);
        setupTouchListener();
    }

    // depth-first search for the first WebView in the view tree
    private WebView findWebView(View view) {
        // Returns null for a leaf that is not a WebView and for a group with no children. For a
        // group holding [TextView, FrameLayout with a WebView inside, WebView], the result is the
        // WebView inside the FrameLayout, because children are searched in index order.
        WebView uwView = null;
        if (view instanceof WebView) {
            uwView = (com.uc.webview.export.WebView) view;
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            if (group.getChildCount() > 0) {
                for (int i = 0; i < group.getChildCount(); i++) {
                    uwView = findWebView(group.getChildAt(i));
                    // Stopping at the first non-null result keeps the earliest match, so a later
                    // sibling cannot overwrite it.
                    if (uwView != null) {
                        break;
                    }
                }
            }
        }
        return uwView;
    }

    private void setupTouchListener() {
        if (coreView != null) {
            // Returning false leaves every touch unconsumed, so the core view still receives the
            // event through its normal handling.
            coreView.setOnCoreTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
        }
    }

    @Override
    public void dispatchEvent(String eventName, JSONObject jsonObject) {
        webViewWrapper.dispatchEvent(eventName, jsonObject);
    }

    @Override
    public boolean getNativeEnablity() {
        return nativeEnablity;
    }

    @Override
    public WebViewWrapper getProcessor() {
        return webViewWrapper;
    }

    @Override
    public String getWebContainerId() {
        return webViewWrapper.getContainerId();
    }

    @Override
    public com.uc.webview.export.WebView getWebView() {
        if (webView == null) {
            // Searches the same root view that getWebViewContainer returns.
            webView = findWebView(runtimeEntry.getView());
        }
        return webView;
    }

    @Override
    public View getWebViewContainer() {
        return runtimeEntry.getView();
    }

    @Override
    public void handleCreate() {
        runtimeEntry.handleCreate();
    }

    @Override
    public void handleDestroy() {
        runtimeEntry.handleDestroy();
    }

    @Override
    public void handlePause() {
        runtimeEntry.handlePause();
    }

    @Override
    @Deprecated
    public void handlePostJs(String js) {
        // Deprecated, but it still forwards the script to the runtime entry unchanged.
        runtimeEntry.handlePostJs(js);
    }

    @Override
    public void handleResume() {
        runtimeEntry.handleResume();
    }

    @Override
    public void handleStart() {
        runtimeEntry.handleStart();
    }

    @Override
    public void handleStop() {
        runtimeEntry.handleStop();
    }

    @Override
    public boolean isLeftEdge(int x, int y) {
        // Reports no edge for any coordinates. isTopEdge does the same.
        return false;
    }

    @Override
    public boolean isTopEdge(int x, int y) {
        return false;
    }

    @Override
    public void loadUrl(String url) {
        // When runtimeEntry is null the call does nothing, so no URL is loaded.
        if (runtimeEntry != null) {
            runtimeEntry.loadUrl(url);
        }
    }

    @Override
    public void notifyHtmlContentHeight(double height) {

    }

    @Override
    public void reset() {
        // Only the flag is restored. The cached WebView and the runtime entry are left as they
        // are.
        nativeEnablity = true;
    }

    @Override
    public void scrollToListView() {

    }

    @Override
    public void scrollToWebView() {

    }

    @Override
    public void scrollToWebView(float v, int i) {

    }

    @Override
    public void setDetailListView(IDetailListView iDetailListView) {

    }

    @Override
    public void setNativeEnablity(boolean nativeEnablity) {
        this.nativeEnablity = nativeEnablity;
    }

    @Override
    public void setObserver(IObserver observer) {

    }

    @Override
    public boolean shouldIgnoreTouchEvent() {
        // The answer comes entirely from the wrapper, and the adapter's own nativeEnablity flag
        // plays no part in it.
        return webViewWrapper.shouldIgnoreTouchEvent();
    }
}
