/*
 * Fans web view client callbacks out to a list of registered listeners, so several
 * AbsWebEventListener objects can observe one web view through this single client. Listeners are
 * added and removed through registerWebEventListener and unregisterWebEventListener and kept in
 * one lazily created list that every callback reads; each callback walks that list in registration
 * order and then, for most events, passes the same arguments on to the superclass. For the boolean
 * URL-loading callbacks the listeners' answers are ORed together and the superclass is not
 * consulted. Every method first checks the static $ipChange handler and, if it supports the
 * method's id, forwards the call there and skips its own body.
 */
package com.alibaba.android.uc.service.web.adapter;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;

import com.alibaba.android.agua.export.AguaEntry;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.hybrid.style.model.IWebViewClient;
import com.uc.webview.export.HttpAuthHandler;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebResourceError;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WebEventListenerManager extends AbsWebEventListener {
    /**
     * When non-null and reporting support for a method's id string, this handler receives the
     * receiver followed by the arguments as an Object array, and whatever it returns becomes the
     * method's result.
     */
    private static transient IpChange $ipChange;
    /**
     * Read once per instance from the AguaEntry dictionary (group "crash_handler", key
     * "copy_array_list", default true). It only matters until the first getListeners call, because
     * that call fixes the list type for the rest of the instance's life.
     */
    public boolean mEnableFixCrash = AguaEntry.getInstance().getDictValue("crash_handler", "copy_array_list", true).booleanValue();
    private List<AbsWebEventListener> listeners;

    /**
     * Creates the list on first use, so code must go through this method and not the field; a
     * dispatch before any registration gets an empty list and calls no listener.
     */
    private List<AbsWebEventListener> getListeners() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "98970")) {
            return (List) change.ipc$dispatch("98970", new Object[]{this});
        }
        if (this.listeners == null) {
            // A copy-on-write list tolerates listeners being changed while events are dispatched
            if (this.mEnableFixCrash) {
                this.listeners = new CopyOnWriteArrayList();
            } else {
                // With a plain ArrayList, registering or unregistering from inside a listener
                // callback makes the ongoing iteration throw ConcurrentModificationException.
                this.listeners = new ArrayList();
            }
        }
        return this.listeners;
    }

    @Override
    public void doUpdateVisitedHistory(WebView webView, String str, boolean z) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "98969")) {
            change.ipc$dispatch("98969", new Object[]{this, webView, str, Boolean.valueOf(z)});
            return;
        }
        // Listeners run in registration order before the superclass handler, and a listener
        // registered twice is called twice.
        Iterator<AbsWebEventListener> it = getListeners().iterator();
        while (it.hasNext()) {
            WebViewClient next = it.next();
            if (next != null) {
                next.doUpdateVisitedHistory(webView, str, z);
            }
        }
        super.doUpdateVisitedHistory(webView, str, z);
    }

    @Override
    public void onFormResubmission(WebView webView, Message message, Message message2) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "98971")) {
            change.ipc$dispatch("98971", new Object[]{this, webView, message, message2});
            return;
        }
        Iterator<AbsWebEventListener> it = getListeners().iterator();
        while (it.hasNext()) {
            WebViewClient next = it.next();
            if (next != null) {
                next.onFormResubmission(webView, message, message2);
            }
        }
        super.onFormResubmission(webView, message, message2);
    }

    @Override
    public void onLoadResource(WebView webView, String str) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "98972")) {
            change.ipc$dispatch("98972", new Object[]{this, webView, str});
            return;
        }
        Iterator<AbsWebEventListener> it = getListeners().iterator();
        while (it.hasNext()) {
            WebViewClient next = it.next();
            if (next != null) {
                next.onLoadResource(webView, str);
            }
        }
        super.onLoadResource(webView, str);
    }

    @Override
    public void onPageFinished(WebView webView, String str) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "98973")) {
            change.ipc$dispatch("98973", new Object[]{this, webView, str});
            return;
        }
        // Every listener sees the finished page before the superclass does, so a listener cannot
        // rely on superclass work for this event having run yet.
        Iterator<AbsWebEventListener> it = getListeners().iterator();
        while (it.hasNext()) {
            WebViewClient next = it.next();
            if (next != null) {
                next.onPageFinished(webView, str);
            }
        }
        super.onPageFinished(webView, str);
    }

    @Override
    public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "98974")) {
            change.ipc$dispatch("98974", new Object[]{this, webView, str, bitmap});
            return;
        }
        Iterator<AbsWebEventListener> it = getListeners().iterator();
        while (it.hasNext()) {
            WebViewClient next = it.next();
            if (next != null) {
                next.onPageStarted(webView, str, bitmap);
            }
        }
        super.onPageStarted(webView, str, bitmap);
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "98975")) {
            change.ipc$dispatch("98975", new Object[]{this, webView, webResourceRequest, webResourceError});
            return;
        }
        Iterator<AbsWebEventListener> it = getListeners().iterator();
        while (it.hasNext()) {
            WebViewClient next = it.next();
            if (next != null) {
                next.onReceivedError(webView, webResourceRequest, webResourceError);
            }
        }
        super.onReceivedError(webView, webResourceRequest, webResourceError);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler httpAuthHandler, String str, String str2) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "98976")) {
            change.ipc$dispatch("98976", new Object[]{this, webView, httpAuthHandler, str, str2});
            return;
        }
        Iterator<AbsWebEventListener> it = getListeners().iterator();
        while (it.hasNext()) {
            WebViewClient next = it.next();
            if (next != null) {
                next.onReceivedHttpAuthRequest(webView, httpAuthHandler, str, str2);
            }
        }
        super.onReceivedHttpAuthRequest(webView, httpAuthHandler, str, str2);
    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "98977")) {
            change.ipc$dispatch("98977", new Object[]{this, webView, webResourceRequest, webResourceResponse});
            return;
        }
        Iterator<AbsWebEventListener> it = getListeners().iterator();
        while (it.hasNext()) {
            WebViewClient next = it.next();
            if (next != null) {
                next.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
            }
        }
        super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
    }

    @Override
    public void onReceivedLoginRequest(WebView webView, String str, String str2, String str3) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "98978")) {
            change.ipc$dispatch("98978", new Object[]{this, webView, str, str2, str3});
            return;
        }
        Iterator<AbsWebEventListener> it = getListeners().iterator();
        while (it.hasNext()) {
            WebViewClient next = it.next();
            if (next != null) {
                next.onReceivedLoginRequest(webView, str, str2, str3);
            }
        }
        super.onReceivedLoginRequest(webView, str, str2, str3);
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "98979")) {
            change.ipc$dispatch("98979", new Object[]{this, webView, sslErrorHandler, sslError});
            return;
        }
        // All listeners and then the superclass receive the same SslErrorHandler instance.
        Iterator<AbsWebEventListener> it = getListeners().iterator();
        while (it.hasNext()) {
            WebViewClient next = it.next();
            if (next != null) {
                next.onReceivedSslError(webView, sslErrorHandler, sslError);
            }
        }
        super.onReceivedSslError(webView, sslErrorHandler, sslError);
    }

    @Override
    public void onScaleChanged(WebView webView, float f, float f2) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "98980")) {
            change.ipc$dispatch("98980", new Object[]{this, webView, Float.valueOf(f), Float.valueOf(f2)});
            return;
        }
        Iterator<AbsWebEventListener> it = getListeners().iterator();
        while (it.hasNext()) {
            WebViewClient next = it.next();
            if (next != null) {
                next.onScaleChanged(webView, f, f2);
            }
        }
        super.onScaleChanged(webView, f, f2);
    }

    @Override
    public void onUnhandledKeyEvent(WebView webView, KeyEvent keyEvent) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "98981")) {
            change.ipc$dispatch("98981", new Object[]{this, webView, keyEvent});
            return;
        }
        Iterator<AbsWebEventListener> it = getListeners().iterator();
        while (it.hasNext()) {
            WebViewClient next = it.next();
            if (next != null) {
                next.onUnhandledKeyEvent(webView, keyEvent);
            }
        }
        super.onUnhandledKeyEvent(webView, keyEvent);
    }

    @Override
    public void onUrlLoading(String str) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "98982")) {
            change.ipc$dispatch("98982", new Object[]{this, str});
            return;
        }
        // Unlike most other notifications there is no superclass call after the loop; only the
        // registered listeners see the URL.
        Iterator<AbsWebEventListener> it = getListeners().iterator();
        while (it.hasNext()) {
            IWebViewClient next = it.next();
            if (next != null) {
                next.onUrlLoading(str);
            }
        }
    }

    /**
     * Null is ignored, and there is no duplicate check, so adding the same listener twice makes it
     * receive every event twice until it is unregistered twice.
     */
    public void registerWebEventListener(AbsWebEventListener absWebEventListener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "98983")) {
            change.ipc$dispatch("98983", new Object[]{this, absWebEventListener});
        } else if (absWebEventListener != null) {
            getListeners().add(absWebEventListener);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String str) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "98984")) {
            return (WebResourceResponse) change.ipc$dispatch("98984", new Object[]{this, webView, str});
        }
        // Each listener is shown the request, but the response returned comes only from the
        // superclass; whatever the listeners return is not used.
        Iterator<AbsWebEventListener> it = getListeners().iterator();
        while (it.hasNext()) {
            WebViewClient next = it.next();
            if (next != null) {
                next.shouldInterceptRequest(webView, str);
            }
        }
        return super.shouldInterceptRequest(webView, str);
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView webView, KeyEvent keyEvent) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "98986")) {
            return ((Boolean) change.ipc$dispatch("98986", new Object[]{this, webView, keyEvent})).booleanValue();
        }
        // The listeners' boolean answers are not combined here; the returned decision is the
        // superclass's alone.
        Iterator<AbsWebEventListener> it = getListeners().iterator();
        while (it.hasNext()) {
            WebViewClient next = it.next();
            if (next != null) {
                next.shouldOverrideKeyEvent(webView, keyEvent);
            }
        }
        return super.shouldOverrideKeyEvent(webView, keyEvent);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String str) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "98987")) {
            return ((Boolean) change.ipc$dispatch("98987", new Object[]{this, webView, str})).booleanValue();
        }
        // Starts false, so with no listeners the load is never overridden. One true answer makes
        // the result true, yet every listener is still called because |= does not short-circuit;
        // for example answers false, true, false give true.
        boolean z = false;
        for (AbsWebEventListener absWebEventListener : getListeners()) {
            if (absWebEventListener != null) {
                z |= absWebEventListener.shouldOverrideUrlLoading(webView, str);
            }
        }
        return z;
    }

    /**
     * Null is ignored, and a listener that was never registered leaves the list unchanged.
     */
    public void unregisterWebEventListener(AbsWebEventListener absWebEventListener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "98989")) {
            change.ipc$dispatch("98989", new Object[]{this, absWebEventListener});
        } else if (absWebEventListener != null) {
            // List.remove drops only the first equal element, so one call undoes one registration.
            getListeners().remove(absWebEventListener);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "98988")) {
            return ((Boolean) change.ipc$dispatch("98988", new Object[]{this, webView, webResourceRequest})).booleanValue();
        }
        // The result is the OR of the listeners' answers from the request overload, and each
        // listener is called once per load.
        boolean z = false;
        Iterator<AbsWebEventListener> it = getListeners().iterator();
        while (it.hasNext()) {
            WebViewClient next = it.next();
            if (next != null) {
                z |= next.shouldOverrideUrlLoading(webView, webResourceRequest);
            }
        }
        return z;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "98985")) {
            return (WebResourceResponse) change.ipc$dispatch("98985", new Object[]{this, webView, webResourceRequest});
        }
        // As in the String overload, the listeners are called but the returned response is the
        // superclass's.
        Iterator<AbsWebEventListener> it = getListeners().iterator();
        while (it.hasNext()) {
            WebViewClient next = it.next();
            if (next != null) {
                next.shouldInterceptRequest(webView, webResourceRequest);
            }
        }
        return super.shouldInterceptRequest(webView, webResourceRequest);
    }
}
