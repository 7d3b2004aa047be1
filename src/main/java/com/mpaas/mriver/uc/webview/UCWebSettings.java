package com.mpaas.mriver.uc.webview;

import com.mpaas.mriver.nebula.api.webview.APWebSettings;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebView;

/**
 * The settings of a U4 web view, seen through the container's settings API.
 */
class UCWebSettings implements APWebSettings {
    private final WebSettings settings;

    UCWebSettings(WebView webView) {
        this.settings = webView.getSettings();
    }
}
