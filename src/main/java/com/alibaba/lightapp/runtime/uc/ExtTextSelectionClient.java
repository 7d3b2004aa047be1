/*
 * Customises the UC WebView text-selection menu: the share and search items are requested, and
 * tapping search passes the selected text together with the bound WebView to WebSearchHandler. The
 * boolean that handler returns is given back to the menu.
 */
package com.alibaba.lightapp.runtime.uc;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.TextSelectionExtension;

public class ExtTextSelectionClient extends TextSelectionExtension.TextSelectionClient {
    private static transient IpChange $ipChange;

    /**
     * This is the WebView passed at construction, and each search is handled against it.
     */
    private WebView webView;

    public ExtTextSelectionClient(@NonNull WebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean onSearchClicked(String selectedText) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "71120")) {
            return (Boolean) change.ipc$dispatch("71120", new Object[]{this, selectedText});
        }
        // The result comes straight from WebSearchHandler.handle and is returned to the selection
        // menu unchanged.
        return WebSearchHandler.handle(webView, selectedText);
    }

    @Override
    public boolean shouldShowShareItem() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "71127")) {
            return (Boolean) change.ipc$dispatch("71127", new Object[]{this});
        }
        // Returns true so the share item is shown.
        return true;
    }

    @Override
    public boolean shouldShowSearchItem() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "71124")) {
            return (Boolean) change.ipc$dispatch("71124", new Object[]{this});
        }
        // Returns true so the search item is shown, which routes taps to onSearchClicked.
        return true;
    }
}
