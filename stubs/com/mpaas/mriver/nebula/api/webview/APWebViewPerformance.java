/*
 * Stand-in for the Mriver web view API (com.mpaas.mriver.nebula.api.webview, the maker's mini-app
 * container SDK; a host, not served): the container's view of a page's web view, whichever engine
 * draws it. A web view that reports its start-up timings.
 */
package com.mpaas.mriver.nebula.api.webview;

import android.webkit.ValueCallback;

public interface APWebViewPerformance {
    void getStartupPerformanceStatistics(ValueCallback<String> valueCallback);
}
