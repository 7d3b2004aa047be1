/*
 * Wraps a light-app runtime entry, built for the multi-screen FAQ page, so it can serve both as
 * the video module's web adapter and as a web view adapter. Lifecycle calls, URL loading, event
 * dispatch and page callbacks are forwarded to the entry or its WebViewWrapper, each guarded so
 * that a missing entry or wrapper turns the call into a no-op or a default value of null, 0 or
 * false. handleDestroy clears the entry, after which every later call takes those defaults. Many
 * interface methods have empty bodies, and nativeEnablity is a flag kept only in this object.
 */
package com.alibaba.android.uc.service.video.proxy;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.uc.service.video.util.MultiScreenUtils;
import com.alibaba.android.uc.service.web.adapter.IWebViewAdapter;
import com.alibaba.android.uc.service.web.view.IDetailListView;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.dingtalk.runtimebase.web.WebViewWrapper;
import com.alibaba.lightapp.runtime.IRuntimeEntry;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.video.interfaces.IWebAdapter;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

import org.json.JSONObject;

public class MultiScreenWebViewProxy implements IWebAdapter, IWebViewAdapter {

    public final static String TAG = "MultiScreenWebViewProxy";

    private IRuntimeEntry runtimeEntry;

    private boolean nativeEnablity = true;

    private WebView webView;

    /**
     * Depth-first, pre-order search for the first WebView under the given view: e.g. for a
     * container holding a TextView and then a layout that wraps a WebView, the TextView yields
     * null, the layout is searched next and its WebView ends the loop. A null view, a plain
     * non-container view, or a container with no WebView descendant all give null.
     */
    private WebView findWebView(View view) {
        WebView target = null;
        if (view instanceof WebView) {
            target = (WebView) view;
        } else if (view instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) view;
            if (vp.getChildCount() <= 0) {
                return target;
            }
            for (int i = 0; i < vp.getChildCount(); i++) {
                View child = vp.getChildAt(i);
                target = findWebView(child);
                if (null != target) {
                    break;
                }
            }
        }
        return target;
    }

    public MultiScreenWebViewProxy(Context context) {
        LightAppRuntimeReverseInterface lightAppRuntimeReverseInterface = LightAppRuntimeReverseInterface.getInterfaceImpl();
        // The runtime entry is created once, here, from the context and the FAQ URL; the assertion
        // only reports a null result and does not stop the null checks elsewhere from applying.
        this.runtimeEntry = lightAppRuntimeReverseInterface.createRuntimeEntry(context, MultiScreenUtils.getFaqUrl());
        AssertUtil.mustNotNull(runtimeEntry);
        setupTouchListener();
    }

    @Override
    public String getWebContainerId() {
        return null;
    }

    @Override
    public void dispatchEvent(String eventType, JSONObject json) {
        if (this.runtimeEntry != null && this.runtimeEntry.getWebViewWrapper() != null) {
            this.runtimeEntry.getWebViewWrapper().dispatchEvent(eventType, json);
        }
    }

    @Override
    public int getContentHeight() {
        if (this.runtimeEntry == null) {
            return 0;
        } else {
            WebViewWrapper processor = this.runtimeEntry.getWebViewWrapper();
            if (processor == null) {
                return 0;
            }
            // The core height is scaled by the core zoom and then truncated by the int cast, e.g.
            // 1000 times 1.5 gives 1500 and 333 times 1.5 gives 499.
            return (int) (processor.getCoreContentHeight() * processor.getCoreScale());
        }
    }

    @Override
    public boolean getNativeEnablity() {
        return nativeEnablity;
    }

    @Override
    public WebViewWrapper getProcessor() {
        return this.runtimeEntry != null ? this.runtimeEntry.getWebViewWrapper() : null;
    }

    @Override
    public WebView getWebView() {
        // The WebView is searched for lazily on the first call and cached; the cached value is
        // kept even after handleDestroy clears the entry, and a failed search leaves it null so
        // the search is tried again next time.
        if (webView == null && this.runtimeEntry != null) {
            webView = findWebView(runtimeEntry.getView());
        }
        return webView;
    }

    @Override
    public View getWebViewContainer() {
        return this.runtimeEntry == null ? null : this.runtimeEntry.getView();
    }

    @Override
    public void handleCreate() {
        if (this.runtimeEntry != null) {
            this.runtimeEntry.handleCreate();
        }
    }

    @Override
    public void handleDestroy() {
        if (this.runtimeEntry != null) {
            this.runtimeEntry.handleDestroy();
            // Dropping the entry after destroying it makes every later forwarded call skip its
            // work, so destroy must come last in the lifecycle.
            this.runtimeEntry = null;
        }
    }

    @Override
    public void handlePause() {
        if (this.runtimeEntry != null) {
            this.runtimeEntry.handlePause();
        }
    }

    @Override
    @Deprecated
    public void handlePostJs(String js) {
        if (this.runtimeEntry != null) {
            this.runtimeEntry.handlePostJs(js);
        }
    }

    @Override
    public void handleResume() {
        if (this.runtimeEntry != null) {
            this.runtimeEntry.handleResume();
        }
    }

    @Override
    public void handleStart() {
        if (this.runtimeEntry != null) {
            this.runtimeEntry.handleStart();
        }
    }

    @Override
    public void handleStop() {
        if (this.runtimeEntry != null) {
            this.runtimeEntry.handleStop();
        }
    }

    @Override
    public void init() {
    }

    @Override
    public boolean isLeftEdge(int movedX, int movedY) {
        // Both edge checks always report false, whatever movement is given.
        return false;
    }

    @Override
    public boolean isTopEdge(int movedX, int movedY) {
        return false;
    }

    @Override
    public void loadUrl(String url) {
        if (this.runtimeEntry != null) {
            this.runtimeEntry.loadUrl(url);
        }
    }

    @Override
    public void notifyHtmlContentHeight(double height) {
    }

    @Override
    public void reset() {
        // Reset only restores the native-enable flag to its initial true value; the runtime entry
        // and the cached WebView are left as they are.
        this.nativeEnablity = true;
    }

    @Override
    public void scrollToListView() {
    }

    @Override
    public void scrollToWebView() {
    }

    @Override
    public void scrollToWebView(float distance, int duration) {
    }

    @Override
    public void setDetailListView(IDetailListView view) {
    }

    @Override
    public void setNativeEnablity(boolean en) {
        nativeEnablity = en;
    }

    @Override
    public void setObserver(IObserver observer) {
    }

    /**
     * Installs a new WebViewClient on the wrapper each time, replacing any earlier one; if there
     * is no wrapper yet the callback is silently not installed.
     */
    @Override
    public void setWebClient(final IWebAdapter.WebClient webClient) {
        if (getProcessor() == null) {
            return;
        }
        getProcessor().setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A null webClient is allowed: the superclass behaviour still runs and only the
                // notification is skipped.
                if (webClient != null) {
                    webClient.onPageStart(url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (webClient != null) {
                    webClient.onPageFinished(url);
                }
            }
        });
    }

    private void setupTouchListener() {
        if (this.runtimeEntry != null && this.runtimeEntry.getWebViewWrapper().getCoreViewWrapper() != null) {
            this.runtimeEntry.getWebViewWrapper().getCoreViewWrapper().setOnCoreTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning false leaves the touch unconsumed, so the event keeps flowing to
                    // the core view's normal handling.
                    return false;
                }
            });
        }
    }

    @Override
    public boolean shouldIgnoreTouchEvent() {
        // Falls back to false when the entry or its wrapper is gone, so touches are not ignored
        // after destroy.
        return this.runtimeEntry != null && this.runtimeEntry.getWebViewWrapper() != null ? this.runtimeEntry.getWebViewWrapper().shouldIgnoreTouchEvent() : false;
    }
}
