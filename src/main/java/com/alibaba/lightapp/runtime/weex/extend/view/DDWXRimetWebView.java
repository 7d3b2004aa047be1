/*
 * Wraps a RuntimeWebViewLayout in a FrameLayout so that a Weex web component can drive it through
 * IWebView. The constructor posts init() to the main-thread handler. That task builds the layout,
 * hooks page and title clients, links the plugin managers, installs a JavaScript bridge and
 * resumes the layout. Navigation calls are also posted, and each one does nothing while the layout
 * or its web view is absent. Messages travel both ways: postMessage fires "wxNotify" into the
 * page, and page bridge calls return as "webNotify" to the Weex plugin manager or, when none is
 * bound, to the SDK instance. The setters only store references, which the callbacks read when
 * they fire.
 */
package com.alibaba.lightapp.runtime.weex.extend.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.lightapp.runtime.NuvaWebView;
import com.alibaba.lightapp.runtime.PluginManager;
import com.alibaba.lightapp.runtime.WebChromeClientWrapper;
import com.alibaba.lightapp.runtime.WebViewClientWrapper;
import com.alibaba.lightapp.runtime.WebViewWrapper;
import com.alibaba.lightapp.runtime.model.WebViewModel;
import com.alibaba.lightapp.runtime.util.JSONFormatter;
import com.alibaba.lightapp.runtime.view.RuntimeWebViewLayout;
import com.alibaba.lightapp.runtime.webview.RimetWebView;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.view.IWebView;
import com.uc.webview.export.JavascriptInterface;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.MainThreadHandler;

public class DDWXRimetWebView extends FrameLayout implements IWebView {
    private IWebView.OnErrorListener mWXWebErrorListener;
    /**
     * Read only when a page callback fires, so a listener set after init still receives events.
     */
    private IWebView.OnPageListener mWXWebPageListener;
    /**
     * Assigned only inside the posted init task, so it stays null until that task runs; each
     * public method checks it before use.
     */
    private RuntimeWebViewLayout mWebViewLayout;
    /**
     * Target for page bridge messages only when no Weex plugin manager is bound.
     */
    private WXSDKInstance mWXSDKInstance;
    /**
     * Preferred target for page bridge messages, and the manager linked after the web view's own
     * plugin manager.
     */
    private PluginManager mWeexPluginManager;

    public DDWXRimetWebView(Context context) {
        super(context);
        init();
    }

    public DDWXRimetWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void bindWeexPluginManager(PluginManager pluginManager) {
        this.mWeexPluginManager = pluginManager;
    }

    public void bindWXSDKInstance(WXSDKInstance wxSdkInstance) {
        this.mWXSDKInstance = wxSdkInstance;
    }

    /**
     * Runs on the calling thread, not through the handler, and the event is dropped if the layout
     * or its wrapper has not been built yet.
     */
    public void dispatchEvent(String eventName, JSONObject message) {
        if (this.mWebViewLayout != null && this.mWebViewLayout.getWebViewWrapper() != null) {
            this.mWebViewLayout.getWebViewWrapper().dispatchEvent(eventName, message);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void destroy() {
        // Destroys only the inner web view; the layout and the plugin managers are left as they
        // are.
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (DDWXRimetWebView.this.mWebViewLayout != null && DDWXRimetWebView.this.mWebViewLayout.getWebView() != null) {
                    DDWXRimetWebView.this.mWebViewLayout.getWebView().destroy();
                }
            }
        });
    }

    @Override
    public void loadUrl(final String url) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (DDWXRimetWebView.this.mWebViewLayout != null && DDWXRimetWebView.this.mWebViewLayout.getWebView() != null) {
                    DDWXRimetWebView.this.mWebViewLayout.getWebView().loadUrl(url);
                }
            }
        });
    }

    /**
     * Left empty, so calls to it have no effect on the page.
     */
    @Override
    public void loadDataWithBaseURL(String baseUrl) {
    }

    @Override
    public void reload() {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (DDWXRimetWebView.this.mWebViewLayout != null && DDWXRimetWebView.this.mWebViewLayout.getWebView() != null) {
                    DDWXRimetWebView.this.mWebViewLayout.getWebView().reload();
                }
            }
        });
    }

    @Override
    public void goBack() {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (DDWXRimetWebView.this.mWebViewLayout != null && DDWXRimetWebView.this.mWebViewLayout.getWebView() != null) {
                    DDWXRimetWebView.this.mWebViewLayout.getWebView().goBack();
                }
            }
        });
    }

    @Override
    public void goForward() {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (DDWXRimetWebView.this.mWebViewLayout != null && DDWXRimetWebView.this.mWebViewLayout.getWebView() != null) {
                    DDWXRimetWebView.this.mWebViewLayout.getWebView().goForward();
                }
            }
        });
    }

    /**
     * Sends {"message": value} into the page as a "wxNotify" event, and only when the web view is
     * a NuvaWebView.
     */
    @Override
    public void postMessage(final Object message) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (DDWXRimetWebView.this.mWebViewLayout != null) {
                    WebView webView = DDWXRimetWebView.this.mWebViewLayout.getWebView();
                    if (webView != null && (webView instanceof NuvaWebView)) {
                        JSONObject jo = new JSONObject();
                        // A null message still dispatches "wxNotify", with an empty object as
                        // payload.
                        if (message != null) {
                            // If a put throws, the exception is printed and the event still goes
                            // out without a "message" key.
                            try {
                                // fastjson objects and arrays are re-parsed from their JSON text
                                // into org.json types, e.g. fastjson {"a":1} becomes
                                // {"message":{"a":1}}; any other value is put as it is.
                                if (message instanceof com.alibaba.fastjson.JSONObject) {
                                    jo.put("message", new JSONObject(((com.alibaba.fastjson.JSONObject) message).toJSONString()));
                                } else if (message instanceof JSONArray) {
                                    jo.put("message", new org.json.JSONArray(((JSONArray) message).toJSONString()));
                                } else {
                                    jo.put("message", message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        ((NuvaWebView) webView).dispatchEvent("wxNotify", jo);
                    }
                }
            }
        });
    }

    @Override
    public void setShowLoading(final boolean showLoading) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (DDWXRimetWebView.this.mWebViewLayout != null) {
                    // Drives the layout's progress indicator through its refreshing state.
                    DDWXRimetWebView.this.mWebViewLayout.mProgressBarModel.setRefreshing(showLoading);
                }
            }
        });
    }

    @Override
    public void setOnErrorListener(IWebView.OnErrorListener errorListener) {
        this.mWXWebErrorListener = errorListener;
    }

    @Override
    public void setOnPageListener(IWebView.OnPageListener pageListener) {
        this.mWXWebPageListener = pageListener;
    }

    /**
     * Left empty; page messages reach Weex through the bridge installed in init, not through a
     * message listener.
     */
    @Override
    public void setOnMessageListener(IWebView.OnMessageListener messageListener) {
    }

    /**
     * These lifecycle hooks are called directly rather than posted, so they are skipped if the
     * init task has not run yet.
     */
    public void onActivityResume() {
        if (this.mWebViewLayout != null) {
            this.mWebViewLayout.onResume();
        }
    }

    public void onActivityPause() {
        if (this.mWebViewLayout != null) {
            this.mWebViewLayout.onPause();
        }
    }

    public void onActivityDestroy() {
        if (this.mWebViewLayout != null) {
            this.mWebViewLayout.handleActivityDestroy();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.mWebViewLayout != null) {
            this.mWebViewLayout.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The order matters here. The page and title clients are added inside initWebViewLayout()
     * before the layout's first load, so the first page's events reach the listeners. The bridge and user agent are
     * set afterwards, and the layout is resumed last.
     */
    private void init() {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                DDWXRimetWebView.this.mWebViewLayout = new RuntimeWebViewLayout(DDWXRimetWebView.this.getContext());
                FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                DDWXRimetWebView.this.mWebViewLayout.setLayoutParams(llp);
                DDWXRimetWebView.this.addView(DDWXRimetWebView.this.mWebViewLayout);
                DDWXRimetWebView.this.initWebViewLayout();
                if (DDWXRimetWebView.this.mWebViewLayout.getWebViewWrapper() != null) {
                    // Link the web view's own plugin manager to the Weex plugin manager
                    NuvaWebView webViewWrapper = DDWXRimetWebView.this.mWebViewLayout.getWebViewWrapper();
                    // A manager is never linked to itself. If no Weex manager was bound before
                    // this task runs, the next manager is set to null.
                    webViewWrapper.bindNextPluginManager(DDWXRimetWebView.this.mWeexPluginManager);
                }
                final WebView webView = DDWXRimetWebView.this.mWebViewLayout.getWebView();
                if (webView != null) {
                    // Pages call window.__WEEX_WEB_VIEW_BRIDGE.postMessage(string). The message is
                    // wrapped with the page URL, read on the main thread, as "origin".
                    webView.addJavascriptInterface(new Object() {
                        @JavascriptInterface
                        public void postMessage(final String message) {
                            runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    // If a put fails, the exception is printed and the object is
                                    // sent with whatever fields were added.
                                    JSONObject object = new JSONObject();
                                    try {
                                        object.put("message", message);
                                        object.put("origin", webView.getUrl());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // The plugin manager takes precedence: while one is bound, the
                                    // SDK global event is never fired for bridge messages.
                                    if (DDWXRimetWebView.this.mWeexPluginManager != null) {
                                        DDWXRimetWebView.this.mWeexPluginManager.dispatchEvent("webNotify", object);
                                        return;
                                    }
                                    if (DDWXRimetWebView.this.mWXSDKInstance != null) {
                                        try {
                                            // The SDK callback gets the same payload converted to
                                            // a map; a conversion error is printed and nothing is
                                            // fired.
                                            DDWXRimetWebView.this.mWXSDKInstance.fireGlobalEventCallback("webNotify", JSONFormatter.jsonToMap(object));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        }
                    }, "__WEEX_WEB_VIEW_BRIDGE");
                    WebSettings webSetting = webView.getSettings();
                    // Appends " dd/web" to the current user agent, e.g. "Mozilla/5.0 (Linux)"
                    // becomes "Mozilla/5.0 (Linux) dd/web".
                    webSetting.setUserAgentString(String.format("%1$s %2$s", new Object[]{webSetting.getUserAgentString(), "dd/web"}));
                }
                DDWXRimetWebView.this.mWebViewLayout.onResume();
            }
        });
    }

    private void initWebViewLayout() {
        WebViewModel webViewModel = new WebViewModel();
        this.mWebViewLayout.setWebViewModel(webViewModel);
        // The layout makes its web view in initWebView and hands it here before its first load.
        this.mWebViewLayout.initWebView(new RuntimeWebViewLayout.OnWebViewInitListener() {
            @Override
            public void onWebViewInit(RimetWebView webView) {
                addClients(webView);
            }
        });
    }

    /**
     * Binds external clients that turn web view callbacks into Weex listener calls. Each override
     * calls super first, so the wrapper's own handling still runs before the listener is told. A
     * null wrapper binds nothing.
     */
    private void addClients(WebViewWrapper webViewWrapper) {
        if (webViewWrapper != null) {
            webViewWrapper.inappropriateBindExternalWebViewClient(new WebViewClientWrapper() {
                @Override
                public void onPageStarted(WebView webview, String url, Bitmap bitmap) {
                    super.onPageStarted(webview, url, bitmap);
                    if (DDWXRimetWebView.this.mWXWebPageListener != null) {
                        DDWXRimetWebView.this.mWXWebPageListener.onPageStart(url);
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    if (DDWXRimetWebView.this.mWXWebPageListener != null) {
                        // Back and forward availability is read from the view at finish time and
                        // passed along with the URL.
                        DDWXRimetWebView.this.mWXWebPageListener.onPageFinish(url, view.canGoBack(), view.canGoForward());
                    }
                }

                @Override
                public void onReceivedError(WebView webview, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(webview, errorCode, description, failingUrl);
                    if (DDWXRimetWebView.this.mWXWebErrorListener != null) {
                        // Reports the fixed type "pageerror" with the platform description; the
                        // error code and failing URL are not passed on.
                        DDWXRimetWebView.this.mWXWebErrorListener.onError("pageerror", description);
                    }
                }

                @Override
                public void onReceivedSslError(WebView webview, SslErrorHandler sslerrorhandler, SslError sslerror) {
                    // The super implementation handles the SSL error itself; Weex only gets the
                    // fixed type and message "sslerror".
                    super.onReceivedSslError(webview, sslerrorhandler, sslerror);
                    if (DDWXRimetWebView.this.mWXWebErrorListener != null) {
                        DDWXRimetWebView.this.mWXWebErrorListener.onError("sslerror", "sslerror");
                    }
                }
            });
            webViewWrapper.inappropriateBindExternalWebChromeClient(new WebChromeClientWrapper() {
                @Override
                public void onReceivedTitle(WebView webview, String title) {
                    super.onReceivedTitle(webview, title);
                    if (DDWXRimetWebView.this.mWXWebPageListener != null) {
                        // Passes webview.getTitle() rather than the title argument of the
                        // callback.
                        DDWXRimetWebView.this.mWXWebPageListener.onReceivedTitle(webview.getTitle());
                    }
                }
            });
        }
    }

    /**
     * Each posted method and init send their work through this main-thread handler instead of
     * running it in place.
     */
    private void runOnUIThread(Runnable action) {
        MainThreadHandler.getInstance().post(action);
    }
}
