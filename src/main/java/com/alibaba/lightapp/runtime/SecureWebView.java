/*
 * A NuvaWebView that keeps its own record of JavaScript interfaces. Before a page load, it removes
 * all of them from the view and adds them back only if its Verifier accepts what is being loaded.
 * addJavascriptInterface and removeJavascriptInterface keep the jsInterfaces map in step with the
 * view, while clearJavascriptInterfaces and restoreJavascriptInterfaces go straight to the
 * superclass, so the map survives a clear. The load overrides and the shouldOverrideUrlLoading
 * hook installed by init all run this clear-then-verify step before delegating, except that
 * loadUrl(String) skips it for null or javascript: URLs. Every constructor calls init, which
 * installs a default Verifier that accepts all input; subclasses can replace it through
 * setVerifier.
 */
package com.alibaba.lightapp.runtime;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.uc.webview.export.WebView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SecureWebView extends NuvaWebView {

    /** Instant Run patch dispatch hook */
    private static transient IpChange $ipChange;

    public SecureWebView(Context context) {
        super(context);
        init();
    }

    public SecureWebView(Context context, boolean privateBrowsing) {
        super(context, privateBrowsing);
        init();
    }

    public SecureWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SecureWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SecureWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
        init();
    }

    /**
     * Registry of every interface added through addJavascriptInterface, keyed by name. It is
     * created lazily by ensureInterfaceMap and outlives each clear, so restore can re-add the same
     * objects.
     */
    private Map<String, Object> jsInterfaces;
    /**
     * Decides for each load whether the registered interfaces are put back; it is set by init and
     * cannot be set to null afterwards.
     */
    private Verifier verifier;

    /**
     * Runs from every constructor. The WebViewClient bound here repeats the clear-then-verify step
     * for navigations that pass through shouldOverrideUrlLoading, so those are treated like direct
     * loads.
     */
    private void init() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"48503")) {
            ipChange.ipc$dispatch("48503",new Object[]{this});
            return;
        }
        setVerifier(new Verifier());
        bindWebViewClient(new WebViewClientWrapper() {
            /** Instant Run patch dispatch hook */
            private transient IpChange $ipChange;

            @Override
            public boolean shouldOverrideUrlLoading(WebView webview, String url) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange,"48428")) {
                    return (boolean)ipChange.ipc$dispatch("48428",new Object[]{this,webview,url});
                }
                // Removes the interfaces first, so a rejected URL loads with none; verifier here
                // is the enclosing view's field.
                clearJavascriptInterfaces();
                if (verifier.isSecure(url)) {
                    restoreJavascriptInterfaces();
                }
                return super.shouldOverrideUrlLoading(webview, url);
            }
        });
        // Removes the searchBoxJavaBridge_ interface only on SDK levels 11 through 16. The call
        // goes through the override, but the name was never stored in jsInterfaces, so only the
        // view is affected.
        if (Build.VERSION.SDK_INT > 10 && Build.VERSION.SDK_INT < 17) {
            this.removeJavascriptInterface("searchBoxJavaBridge_");
        }
    }

    /**
     * Creates the concurrent map on first use. Every method that touches jsInterfaces calls this
     * first because the field has no initializer.
     */
    private void ensureInterfaceMap() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"48500")) {
            ipChange.ipc$dispatch("48500",new Object[]{this});
            return;
        }
        if (jsInterfaces == null) {
            jsInterfaces = new ConcurrentHashMap<String, Object>();
        }
    }

    /**
     * Re-adds each stored interface through super, so the override does not write into the map
     * being iterated.
     */
    private void restoreJavascriptInterfaces() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"48549")) {
            ipChange.ipc$dispatch("48549",new Object[]{this});
            return;
        }
        ensureInterfaceMap();
        for (String inter : jsInterfaces.keySet()) {
            super.addJavascriptInterface(jsInterfaces.get(inter), inter);
        }
    }

    /**
     * Calls super.removeJavascriptInterface rather than the override, because the override would
     * also delete the map entry and leave nothing to restore.
     */
    private void clearJavascriptInterfaces() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"48558")) {
            ipChange.ipc$dispatch("48558",new Object[]{this});
            return;
        }
        ensureInterfaceMap();
        for (String inter : jsInterfaces.keySet()) {
            super.removeJavascriptInterface(inter);
        }
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    @Override
    public void addJavascriptInterface(Object obj, String interfaceName) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"48498")) {
            ipChange.ipc$dispatch("48498",new Object[]{this,obj,interfaceName});
            return;
        }
        ensureInterfaceMap();
        jsInterfaces.put(interfaceName, obj);
        super.addJavascriptInterface(obj, interfaceName);
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"48508")) {
            ipChange.ipc$dispatch("48508",new Object[]{this,data,mimeType,encoding});
            return;
        }
        // Same clear-then-verify sequence as loadUrl, with the data and its type handed to the
        // verifier.
        clearJavascriptInterfaces();
        if (verifier.isSecure(data, mimeType, encoding)) {
            restoreJavascriptInterfaces();
        }
        super.loadData(data, mimeType, encoding);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimetype, String encoding, String historyUrl) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"48513")) {
            ipChange.ipc$dispatch("48513",new Object[]{this,baseUrl,data,mimetype,encoding,historyUrl});
            return;
        }
        clearJavascriptInterfaces();
        if (verifier.isSecure(baseUrl, data, mimetype, encoding, historyUrl)) {
            restoreJavascriptInterfaces();
        }
        super.loadDataWithBaseURL(baseUrl, data, mimetype, encoding, historyUrl);
    }

    @Override
    public void loadUrl(String url) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"48517")) {
            ipChange.ipc$dispatch("48517",new Object[]{this,url});
            return;
        }
        // javascript: URLs run script in the current page, so the interfaces are left as they are.
        // A null url also skips the check and goes straight to super.
        if (url != null && !url.startsWith("javascript:")) {
            clearJavascriptInterfaces();
            if (verifier.isSecure(url)) {
                restoreJavascriptInterfaces();
            }
        }
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> requestHeaders) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"48547")) {
            ipChange.ipc$dispatch("48547",new Object[]{this,url,requestHeaders});
            return;
        }
        // Unlike loadUrl(String), this overload clears the interfaces even for javascript: or null
        // URLs.
        clearJavascriptInterfaces();
        if (verifier.isSecure(url, requestHeaders)) {
            restoreJavascriptInterfaces();
        }
        super.loadUrl(url, requestHeaders);
    }

    @Override
    public void removeJavascriptInterface(String interfaceName) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"48551")) {
            ipChange.ipc$dispatch("48551",new Object[]{this,interfaceName});
            return;
        }
        // A null name skips the map, since ConcurrentHashMap rejects null keys, but it is still
        // passed to super.
        if (interfaceName != null) {
            ensureInterfaceMap();
            jsInterfaces.remove(interfaceName);
        }
        super.removeJavascriptInterface(interfaceName);
    }

    /**
     * Throws a RuntimeException for null. A new verifier takes effect from the next load;
     * interfaces already on the view stay until then.
     */
    protected void setVerifier(Verifier verifier) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"48554")) {
            ipChange.ipc$dispatch("48554",new Object[]{this,verifier});
            return;
        }
        if (verifier == null) {
            throw new RuntimeException("Verifier for SecureWebView should not be null.");
        }
        this.verifier = verifier;
    }

    /**
     * Default policy: every overload returns true, so each load restores all interfaces. There is
     * one overload for each load entry point: URL, URL with headers, data, and data with a base
     * URL.
     */
    public class Verifier {

        /** Instant Run patch dispatch hook */
        private transient IpChange $ipChange;

        public boolean isSecure(String url) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange,"48438")) {
                return (boolean)ipChange.ipc$dispatch("48438",new Object[]{this,url});
            }
            return true;
        }
        public boolean isSecure(String url, Map<String, String> additionalHttpHeaders) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange,"48441")) {
                return (boolean)ipChange.ipc$dispatch("48441",new Object[]{this,url,additionalHttpHeaders});
            }
            return true;
        }
        public boolean isSecure(String data, String mimeType, String encoding) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange,"48450")) {
                return (boolean)ipChange.ipc$dispatch("48450",new Object[]{this,data,mimeType,encoding});
            }
            return true;
        }
        public boolean isSecure(String baseUrl, String data, String mimetype, String encoding, String historyUrl) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange,"48455")) {
                return (boolean)ipChange.ipc$dispatch("48455",new Object[]{this,baseUrl,data,mimetype,encoding,historyUrl});
            }
            return true;
        }
    }
}
