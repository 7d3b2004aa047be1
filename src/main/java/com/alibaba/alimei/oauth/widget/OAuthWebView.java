/*
 * A WebView that installs a default WebChromeClient and a WebViewBridge bound to itself when
 * constructed, and drops both when detached from its window.
 */
package com.alibaba.alimei.oauth.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.pnf.dex2jar5;

import unnamed.WebViewBridge;

/**
 * A WebView class to process oauth authorization.
 */
public final class OAuthWebView extends WebView {
    private WebViewBridge bridge;

    public OAuthWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
       init();
    }

    public OAuthWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setWebChromeClient(new WebChromeClient());
        bridge = new WebViewBridge(this);
    }

    /**
     * The null check lets a second detach pass without releasing the bridge twice; once detached
     * the view has no bridge, since only the constructors create one.
     */
    @Override
    protected final void onDetachedFromWindow() {
        dex2jar5.mark(dex2jar5.isActive() ? 1 : 0);
        super.onDetachedFromWindow();
        if (bridge != null) {
            bridge.release();
            bridge = null;
        }
        setWebChromeClient(null);
    }
}
