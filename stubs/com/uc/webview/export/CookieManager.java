/*
 * Stand-in for com.uc.webview.export.CookieManager (UC web engine SDK, the maker's; not fetched). Host stand-in: cookies of web pages, handed to the platform CookieManager.
 */
package com.uc.webview.export;

import android.webkit.ValueCallback;

public class CookieManager {
    private static final CookieManager sInstance = new CookieManager();

    public static CookieManager getInstance() {
        return sInstance;
    }

    private android.webkit.CookieManager platform() {
        return android.webkit.CookieManager.getInstance();
    }

    public void setAcceptCookie(boolean accept) {
        platform().setAcceptCookie(accept);
    }

    public boolean acceptCookie() {
        return platform().acceptCookie();
    }

    public void setAcceptThirdPartyCookies(WebView webview, boolean accept) {
        platform().setAcceptThirdPartyCookies(webview.core(), accept);
    }

    public void setCookie(String url, String value) {
        platform().setCookie(url, value);
    }

    public void setCookie(String url, String value, ValueCallback<Boolean> callback) {
        platform().setCookie(url, value, callback);
    }

    public String getCookie(String url) {
        return platform().getCookie(url);
    }

    @Deprecated
    public void removeSessionCookie() {
        platform().removeSessionCookies(null);
    }

    public void removeSessionCookies(ValueCallback<Boolean> callback) {
        platform().removeSessionCookies(callback);
    }

    @Deprecated
    public void removeAllCookie() {
        platform().removeAllCookies(null);
    }

    public void removeAllCookies(ValueCallback<Boolean> callback) {
        platform().removeAllCookies(callback);
    }

    public boolean hasCookies() {
        return platform().hasCookies();
    }

    @Deprecated
    public void removeExpiredCookie() {
    }

    public void flush() {
        platform().flush();
    }
}
