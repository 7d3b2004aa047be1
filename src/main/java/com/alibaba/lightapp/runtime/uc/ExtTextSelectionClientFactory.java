/*
 * Picks the selection client for a web view from two WebMenuHelper switches.
 */
package com.alibaba.lightapp.runtime.uc;

import androidx.annotation.NonNull;

import com.alibaba.lightapp.runtime.uc.menu.WebMenuHelper;
import com.alibaba.lightapp.runtime.webview.RimetWebView;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.uc.webview.export.extension.TextSelectionExtension.TextSelectionClient;

/**
 * UC文本选中client的factory
 */

public class ExtTextSelectionClientFactory {

    private static transient IpChange $ipChange;

    public ExtTextSelectionClientFactory() {
    }

    public static TextSelectionClient create(@NonNull final RimetWebView webView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "75725")) {
            return (TextSelectionClient) ipChange.ipc$dispatch("75725", new Object[]{webView});
        }
        if (WebMenuHelper.needCustomMenu()) {
            // With the custom menu on, useU4WhenNotCustom decides whether a default client is kept
            // as fallback, leaving the built-in menu in use until the page sends its own items. If
            // it is off, the fallback is null and the custom menu is used at once.
            return new ExtCustomTextSelectionClient(webView, WebMenuHelper.useU4WhenNotCustom() ? new ExtDefaultTextSelectionClient(webView) : null);
        }
        // With the custom menu off, only the default search bridge is used.
        return new ExtDefaultTextSelectionClient(webView);
    }
}
