/*
 * Lists the allowed tag strings for WebView trace logs as a @StringDef annotation. With SOURCE
 * retention it serves only lint checks on annotated String parameters and leaves nothing at
 * runtime. The constants themselves are ordinary compile-time strings.
 */
package com.alibaba.lightapp.runtime.webview;

import androidx.annotation.RestrictTo;
import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * WebView 链路日志的 TAG
 */
@Retention(RetentionPolicy.SOURCE)
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
@StringDef({TraceTAG.USE_CACHE,
    TraceTAG.CHECK_URL_ERROR,
    TraceTAG.RENDER,
    TraceTAG.MONITOR,
    TraceTAG.LOAD_ERROR,
    TraceTAG.SSL_ERROR,
    TraceTAG.ADD_HEADER_ERROR,
    TraceTAG.ADD_COOKIE_ERROR,
    TraceTAG.BLANK_PAGE,
    TraceTAG.JS_ERROR,
    TraceTAG.LWP,
    TraceTAG.H5_HEADER,
    TraceTAG.LIFECYCLE
})

public @interface TraceTAG {
    String USE_CACHE = "use_cache";
    String CHECK_URL_ERROR = "check_url_error";
    String RENDER = "render";
    String MONITOR = "monitor";
    String LOAD_ERROR = "load_error";
    String SSL_ERROR = "ssl_error";
    // The stored value drops the name's _error suffix: "add_header", distinct from H5_HEADER's
    // "header".
    String ADD_HEADER_ERROR = "add_header";
    String ADD_COOKIE_ERROR = "add_cookie";
    String BLANK_PAGE = "blank_page_error";
    String JS_ERROR = "js_error";
    String LWP = "lwp";
    String H5_HEADER = "header";
    String LIFECYCLE = "lifecycle";
}
