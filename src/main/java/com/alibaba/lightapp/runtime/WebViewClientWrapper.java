/*
 * Forwards each WebViewClient callback it overrides to a replaceable delegate client, and falls
 * back to the WebViewClient superclass behaviour when no delegate is set. The delegate can be
 * given at construction or swapped later through attachClient. Each callback reads the field when
 * it runs, so a swap takes effect on the next callback. Every method first asks
 * AndroidInstantRuntime.support whether the static $ipChange handles its string key. If it does,
 * the method passes itself and its arguments to ipc$dispatch, returns that result (cast, for the
 * callbacks that return a value) and skips its own body.
 */
package com.alibaba.lightapp.runtime;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.uc.webview.export.HttpAuthHandler;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

public class WebViewClientWrapper extends WebViewClient {
    /**
     * Shared by all instances, and consulted at the start of every method below through
     * AndroidInstantRuntime.support.
     */
    private static transient IpChange $ipChange;

    /**
     * Client that receives the forwarded callbacks; while it is null, each callback runs the
     * superclass implementation instead.
     */
    private WebViewClient delegate;

    /**
     * Leaves the delegate null, so until attachClient is called the wrapper behaves like a plain
     * WebViewClient.
     */
    public WebViewClientWrapper() {
    }

    /**
     * A null argument is accepted and gives the same fallback behaviour as the no-argument
     * constructor.
     */
    public WebViewClientWrapper(WebViewClient delegate) {
        this.delegate = delegate;
    }

    /**
     * Replaces any earlier delegate; passing null brings back the superclass defaults.
     */
    public void attachClient(WebViewClient client) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48744")) {
            // When the key is supported, the assignment below is skipped entirely and the
            // dispatcher decides what happens.
            ipChange.ipc$dispatch("48744", new Object[]{this, client});
        } else {
            this.delegate = client;
        }
    }

    @Override
    public void doUpdateVisitedHistory(WebView webView, String s, boolean b) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48746")) {
            // The boolean is boxed because ipc$dispatch takes an Object array; the other callbacks
            // with primitive parameters box them the same way.
            ipChange.ipc$dispatch("48746", new Object[]{this, webView, s, Boolean.valueOf(b)});
            return;
        }
        // The delegate is read fresh on every call, so a client attached after construction still
        // receives this event.
        if (delegate != null) {
            delegate.doUpdateVisitedHistory(webView, s, b);
        } else {
            super.doUpdateVisitedHistory(webView, s, b);
        }
    }

    @Override
    public void onFormResubmission(WebView webView, Message message, Message message1) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48750")) {
            ipChange.ipc$dispatch("48750", new Object[]{this, webView, message, message1});
            return;
        }
        if (delegate != null) {
            delegate.onFormResubmission(webView, message, message1);
        } else {
            super.onFormResubmission(webView, message, message1);
        }

    }

    @Override
    public void onLoadResource(WebView webView, String s) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48807")) {
            ipChange.ipc$dispatch("48807", new Object[]{this, webView, s});
            return;
        }
           if (delegate != null) {
            delegate.onLoadResource(webView, s);
        } else {
            super.onLoadResource(webView, s);
        }
    }

    @Override
    public void onPageFinished(WebView webView, String s) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48814")) {
            ipChange.ipc$dispatch("48814", new Object[]{this, webView, s});
            return;
        }
        if (delegate != null) {
            delegate.onPageFinished(webView, s);
        } else {
            super.onPageFinished(webView, s);
        }
    }

    @Override
    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48821")) {
            ipChange.ipc$dispatch("48821", new Object[]{this, webView, s, bitmap});
            return;
        }
        if (delegate != null) {
            delegate.onPageStarted(webView, s, bitmap);
        } else {
            super.onPageStarted(webView, s, bitmap);
        }
    }

    /**
     * Uses the signature that takes an error code and a description; the code i is boxed with
     * Integer.valueOf for the dispatcher.
     */
    @Override
    public void onReceivedError(WebView webView, int i, String s, String s1) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48828")) {
            ipChange.ipc$dispatch("48828", new Object[]{this, webView, Integer.valueOf(i), s, s1});
            return;
        }
        if (delegate != null) {
            delegate.onReceivedError(webView, i, s, s1);
        } else {
            super.onReceivedError(webView, i, s, s1);
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler httpAuthHandler, String s, String s1) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48836")) {
            ipChange.ipc$dispatch("48836", new Object[]{this, webView, httpAuthHandler, s, s1});
            return;
        }
        if (delegate != null) {
            delegate.onReceivedHttpAuthRequest(webView, httpAuthHandler, s, s1);
        } else {
            super.onReceivedHttpAuthRequest(webView, httpAuthHandler, s, s1);
        }
    }

    /**
     * The SslErrorHandler goes unchanged to whichever client runs, delegate or superclass, and
     * that client decides how the load continues.
     */
    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48841")) {
            ipChange.ipc$dispatch("48841", new Object[]{this, webView, sslErrorHandler, sslError});
            return;
        }
        if (delegate != null) {
            delegate.onReceivedSslError(webView, sslErrorHandler, sslError);
        } else {
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
        }
    }

    @Override
    public void onScaleChanged(WebView webView, float v, float v1) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48847")) {
            ipChange.ipc$dispatch("48847", new Object[]{this, webView, Float.valueOf(v), Float.valueOf(v1)});
            return;
        }
        if (delegate != null) {
            delegate.onScaleChanged(webView, v, v1);
        } else {
            super.onScaleChanged(webView, v, v1);
        }
    }

    @Override
    public void onUnhandledKeyEvent(WebView webView, KeyEvent keyEvent) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48856")) {
            ipChange.ipc$dispatch("48856", new Object[]{this, webView, keyEvent});
            return;
        }
        if (delegate != null) {
            delegate.onUnhandledKeyEvent(webView, keyEvent);
        } else {
            super.onUnhandledKeyEvent(webView, keyEvent);
        }
    }

    /**
     * Returns the delegate's response as it is, including null, which in the WebViewClient
     * contract means the request is not intercepted.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48864")) {
            // The dispatcher's Object result is cast to WebResourceResponse, so it must return
            // that type or null.
            return (WebResourceResponse) ipChange.ipc$dispatch("48864", new Object[]{this, webView, s});
        }
        if(delegate != null) {
            return delegate.shouldInterceptRequest(webView,s);
        }
        return super.shouldInterceptRequest(webView, s);
    }

    /**
     * Request-object overload with its own key; it calls the same overload on the delegate, not
     * the String version above.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48868")) {
            return (WebResourceResponse) ipChange.ipc$dispatch("48868", new Object[]{this, webView, webResourceRequest});
        }
        if(delegate != null) {
            return delegate.shouldInterceptRequest(webView,webResourceRequest);
        }
        return super.shouldInterceptRequest(webView, webResourceRequest);
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView webView, KeyEvent keyEvent) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48872")) {
            // The dispatcher must return a Boolean here, because a null result would throw when
            // booleanValue() is called.
            return ((Boolean) ipChange.ipc$dispatch("48872", new Object[]{this, webView, keyEvent})).booleanValue();
        }
        if (delegate != null) {
            return delegate.shouldOverrideKeyEvent(webView, keyEvent);
        }
        return super.shouldOverrideKeyEvent(webView, keyEvent);
    }

    /**
     * The delegate's boolean goes back to the WebView unchanged; in the WebViewClient contract,
     * true means the app handles the URL and the WebView does not load it.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String s) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48877")) {
            return ((Boolean) ipChange.ipc$dispatch("48877", new Object[]{this, webView, s})).booleanValue();
        }
        if (delegate != null) {
            return delegate.shouldOverrideUrlLoading(webView, s);
        }
        return super.shouldOverrideUrlLoading(webView, s);
    }
}
