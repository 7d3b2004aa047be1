/*
 * Loads a preview URL into a wrapped web view and reports loading start, finish and error to an
 * observer. executePreviewRequest installs a PreviewWebViewClient on the web view and starts the
 * load, reusing the same client for later URLs. The client's callbacks check whether the owning
 * request is destroyed before notifying anyone. destroyPreviewRequest sets that flag, stops
 * loading and drops every reference, after which executePreviewRequest does nothing. Those two
 * methods synchronize on the request; the web view callbacks do not.
 */
package com.alibaba.dingtalk.cspace.widget;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;

import com.alibaba.dingtalk.runtimebase.web.WebViewWrapper;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

public class PreviewWebViewRequest {
    private static transient IpChange $ipChange;
    /**
     * Once true it stays true, and both executePreviewRequest and every client callback check it.
     */
    private boolean destroyed = false;
    private PreviewWebViewClient client = null;
    private PreviewWebViewRequestObserver observer;
    private WebViewWrapper webViewWrapper;

    public PreviewWebViewRequest(WebViewWrapper webView, PreviewWebViewRequestObserver observer) {
        this.observer = observer;
        this.webViewWrapper = webView;
        // Settings are applied once, here; a null settings object leaves the web view's defaults
        // in place.
        WebSettings webSettings = webView.getSettings();
        if (webSettings != null) {
            webSettings.setJavaScriptEnabled(true);
            webSettings.setTextZoom(WebSettings.TextSize.NORMAL.value);
            webSettings.setSaveFormData(true);
            webSettings.setSavePassword(false);
            webSettings.setAllowContentAccess(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setSupportZoom(true);
            webSettings.setDisplayZoomControls(false);
        }
    }

    private static void log(Object... args) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68418")) {
            ipChange.ipc$dispatch("68418", new Object[]{args});
        } else if (args == null || args.length == 0) {
        } else {
            DDStringBuilder stringBuilder = DDStringBuilderProxy.getDDStringBuilder();
            for (Object obj : args) {
                stringBuilder.append(obj);
            }
            stringBuilder.toString();
        }
    }

    /**
     * Null-tolerant; stopAndClear also resets the client's previewUrl, so the same URL loads again
     * on the next execute.
     */
    private void releaseClient(PreviewWebViewClient previewClient) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68423")) {
            ipChange.ipc$dispatch("68423", new Object[]{this, previewClient});
        } else if (previewClient != null) {
            previewClient.stopAndClear();
        }
    }

    /**
     * The flag is set first so that callbacks arriving meanwhile see the request as invalid.
     * releaseClient runs before webViewWrapper is cleared because stopAndClear reads the wrapper
     * to stop it and detach the client.
     */
    public synchronized void destroyPreviewRequest() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68409")) {
            ipChange.ipc$dispatch("68409", new Object[]{this});
            return;
        }
        this.destroyed = true;
        releaseClient(this.client);
        if (this.webViewWrapper != null) {
            this.webViewWrapper.setWebViewClient(null);
        }
        this.client = null;
        this.webViewWrapper = null;
        this.observer = null;
    }

    /**
     * Does nothing for a null or empty URL, after destroy, or when the client already holds the
     * same URL. For example, with client URL "a", a call with "a" returns at once, while a call
     * with "b" releases the client, reattaches it and loads "b".
     */
    public synchronized void executePreviewRequest(String previewUrl) {
        PreviewWebViewClient previewClient;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68413")) {
            ipChange.ipc$dispatch("68413", new Object[]{this, previewUrl});
            return;
        }
        log("executePreviewRequest", ", isDenstroy:", Boolean.valueOf(this.destroyed), ", previewUrl: ", previewUrl);
        if (!TextUtils.isEmpty(previewUrl) && !this.destroyed) {
            if (this.client == null || this.client.previewUrl == null || !previewUrl.equals(this.client.previewUrl)) {
                // Releasing the old load first detaches the client and clears its URL before the
                // new load begins.
                if (this.client != null) {
                    releaseClient(this.client);
                }
                if (this.webViewWrapper != null) {
                    // The first call creates the client; later calls reuse it, so at most one
                    // client exists per request.
                    if (this.client == null) {
                        previewClient = new PreviewWebViewClient(this);
                    } else {
                        previewClient = this.client;
                    }
                    this.webViewWrapper.setWebViewClient(previewClient);
                    this.client = previewClient;
                    this.client.startLoad(previewUrl);
                }
            }
        }
    }

    /**
     * Web view callback bridge that forwards events to the request's observer. Its previewUrl is
     * the URL it is currently loading, or null after stopAndClear.
     */
    public static class PreviewWebViewClient extends WebViewClient {
        private static transient IpChange $ipChange;
        private String previewUrl = null;
        private PreviewWebViewRequest request;

        public PreviewWebViewClient(PreviewWebViewRequest request) {
            this.request = request;
        }

        /**
         * A null URL returns without any change. Otherwise previewUrl is recorded even for an
         * invalid request, and the observer is told about the start before loadUrl begins.
         */
        private void startLoad(String url) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "68363")) {
                ipChange.ipc$dispatch("68363", new Object[]{this, url});
                return;
            }
            PreviewWebViewRequest.log("executeRequestUrl", ", previewUrl:", url);
            if (url == null) {
                return;
            }
            this.previewUrl = url;
            WebViewWrapper webView = this.request.webViewWrapper;
            if (!isRequestInvalid() && webView != null) {
                PreviewWebViewRequestObserver observer = this.request.observer;
                if (observer != null) {
                    observer.onWebViewStartLoading(webView, this.previewUrl);
                }
                webView.loadUrl(this.previewUrl);
            }
            PreviewWebViewRequest.log("executeRequestUrl end----->>", ", previewUrl:", url);
        }

        /**
         * Both onReceivedError and onReceivedSslError end up here. The observer gets previewUrl
         * before stopAndClear sets it to null, so this order must stay. After this the client is
         * detached until the next execute.
         */
        private void handleLoadError() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "68367")) {
                ipChange.ipc$dispatch("68367", new Object[]{this});
            } else if (!isRequestInvalid()) {
                if (this.request.observer != null) {
                    this.request.observer.onWebViewLoadError(this.request.webViewWrapper, this.previewUrl);
                }
                stopAndClear();
            }
        }

        /**
         * True when there is no owning request or it has been destroyed.
         */
        private boolean isRequestInvalid() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "68375")) {
                return ((Boolean) ipChange.ipc$dispatch("68375", new Object[]{this})).booleanValue();
            } else if (this.request == null || this.request.destroyed) {
                return true;
            } else {
                return false;
            }
        }

        private void stopAndClear() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "68396")) {
                ipChange.ipc$dispatch("68396", new Object[]{this});
                return;
            }
            // Also runs on load errors, not only on destroy.
            PreviewWebViewRequest.log("destroyPreviewRequest------>>", ", previewUrl:", this.previewUrl);
            WebViewWrapper webView = this.request.webViewWrapper;
            if (webView != null) {
                // Stops the current load and detaches this client, so no further callbacks from
                // that load reach it.
                webView.stopLoading();
                webView.setWebViewClient(null);
            }
            this.previewUrl = null;
        }

        @Override // com.uc.webview.export.WebViewClient
        public void onLoadResource(WebView view, String url) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "68379")) {
                ipChange.ipc$dispatch("68379", new Object[]{this, view, url});
                return;
            }
            PreviewWebViewRequest.log("onLoadResource---->>", "url: ", url);
            super.onLoadResource(view, url);
        }

        @Override // com.uc.webview.export.WebViewClient
        public void onPageFinished(WebView view, String url) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "68384")) {
                ipChange.ipc$dispatch("68384", new Object[]{this, view, url});
                return;
            }
            PreviewWebViewRequest.log("onPageFinished---->>", "url: ", url);
            // The observer receives the requested previewUrl rather than the finished url. This
            // matters for redirects or subresource pages. A null url or an invalid request skips
            // both the observer and super.
            if (!isRequestInvalid() && url != null) {
                if (this.request.observer != null) {
                    this.request.observer.onWebViewFinishLoading(this.request.webViewWrapper, this.previewUrl);
                }
                super.onPageFinished(view, url);
            }
        }

        @Override // com.uc.webview.export.WebViewClient
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "68387")) {
                ipChange.ipc$dispatch("68387", new Object[]{this, view, url, favicon});
                return;
            }
            PreviewWebViewRequest.log("onPageStarted---->>", "url: ", url);
            // After destroy, the base start handling is skipped.
            if (!isRequestInvalid()) {
                super.onPageStarted(view, url, favicon);
            }
        }

        @Override // com.uc.webview.export.WebViewClient
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "68391")) {
                ipChange.ipc$dispatch("68391", new Object[]{this, view, Integer.valueOf(errorCode), description, failingUrl});
                return;
            }
            PreviewWebViewRequest.log("onReceivedError---->>", "errorCode: ", Integer.valueOf(errorCode), " ,description:", description, " ,failingUrl:", failingUrl);
            // The error is reported and the load stopped before the base class handles it.
            handleLoadError();
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override // com.uc.webview.export.WebViewClient
        public void onReceivedSslError(WebView view, SslErrorHandler sslErrorHandler, SslError error) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "68393")) {
                ipChange.ipc$dispatch("68393", new Object[]{this, view, sslErrorHandler, error});
                return;
            }
            PreviewWebViewRequest.log("onReceivedSslError---->>", "SslErrorHandler: ", sslErrorHandler, " ,error:", error);
            // Handled like any load error: the observer is told and the load stopped, then the
            // handler goes to the base class.
            handleLoadError();
            super.onReceivedSslError(view, sslErrorHandler, error);
        }

        @Override // com.uc.webview.export.WebViewClient
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "68394")) {
                return ((Boolean) ipChange.ipc$dispatch("68394", new Object[]{this, view, url})).booleanValue();
            }
            // Navigation decisions are left entirely to the base class; this override only logs.
            boolean shouldOverrideUrlLoading = super.shouldOverrideUrlLoading(view, url);
            PreviewWebViewRequest.log("shouldOverrideUrlLoading---->>", "url: ", url);
            isRequestInvalid();
            return shouldOverrideUrlLoading;
        }
    }
}
