/*
 * Connects the UC selection menu to WebSearchHandler. Search clicks are sent there, the search
 * item is always offered, and the share item shows only when WebMenuHelper.supportShareMenu allows
 * it.
 */
package com.alibaba.lightapp.runtime.uc;

import androidx.annotation.NonNull;

import com.alibaba.lightapp.runtime.uc.menu.WebMenuHelper;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.TextSelectionExtension.TextSelectionClient;

/**
 *     {@link WebSearchHandler} 和 {@link TextSelectionClient} 的桥接器
 */
public class ExtDefaultTextSelectionClient extends TextSelectionClient {
    private static transient IpChange $ipChange;

    /**
     * Not null-checked here. It is passed unchanged to WebSearchHandler on each search click.
     */
    private WebView webView;

    public ExtDefaultTextSelectionClient(@NonNull WebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean onSearchClicked(String input) {
        IpChange ipChange = $ipChange;
        // Returns true only when the handler navigated: the switch is on and the page host is in
        // the search or dictionary whitelist. Otherwise it returns false.
        return AndroidInstantRuntime.support(ipChange, "75713") ? ((Boolean) ipChange.ipc$dispatch("75713", new Object[]{this, input})).booleanValue() : WebSearchHandler.handle(this.webView, input);
    }

    @Override
    public boolean shouldShowShareItem() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "75719") ? ((Boolean) ipChange.ipc$dispatch("75719", new Object[]{this})).booleanValue() : WebMenuHelper.supportShareMenu();
    }

    @Override
    public boolean shouldShowSearchItem() {
        IpChange ipChange = $ipChange;
        // Always true unless the call is dispatched.
        return AndroidInstantRuntime.support(ipChange, "75717") ? ((Boolean) ipChange.ipc$dispatch("75717", new Object[]{this})).booleanValue() : true;
    }
}
