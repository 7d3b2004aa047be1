/*
 * Stand-in for the Nebula H5 container API (com.alipay.mobile.h5container.api, the maker's web
 * container SDK; not served). Plain Java so the project's own H5 plugins can run.
 */
package com.alipay.mobile.h5container.api;

import android.os.Bundle;

/**
 * One container page: its start parameters, URL and bridge.
 */
public interface H5Page extends H5CoreNode {
    Bundle getParams();

    String getUrl();

    H5Bridge getBridge();

    /** The page's web view. */
    com.alipay.mobile.nebula.webview.APWebView getWebView();

    /** The Android context the page runs in (the app context unless the page knows its activity). */
    default H5Context getContext() {
        return new H5Context(com.alipay.mobile.nebula.util.H5Utils.getContext());
    }

    /** The page's title bar; null when the page shows none. */
    default com.alipay.mobile.nebula.view.H5TitleBar getH5TitleBar() {
        return null;
    }

    /** Timing and state data of the page; null when the page records none. */
    default H5PageData getPageData() {
        return null;
    }

    /** The session (app run) the page belongs to; null when it runs alone. */
    default H5Session getSession() {
        return null;
    }
}
