/*
 * Callback for when a web view's scrolling settles into the idle state.
 */
package com.alibaba.android.uc.service.web.adapter;

import com.uc.webview.export.WebView;

public interface OnWebScrollListener {
    void onScrollStateChangedToIdle(WebView view);
}
