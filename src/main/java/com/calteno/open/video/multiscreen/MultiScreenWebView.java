/*
 * Wraps an IWebAdapter and forwards URL loading, client setup, content height and container lookup
 * to it.
 */
package com.calteno.open.video.multiscreen;

import android.view.View;

import com.calteno.open.video.interfaces.IWebAdapter;

public class MultiScreenWebView {

    public static final String TAG = "MultiScreenWebView";
    private boolean enabled = true;
    private IWebAdapter webAdapter;

    public MultiScreenWebView(IWebAdapter webAdapter) {
        this.webAdapter = webAdapter;
    }

    public int getWebContentHeight() {
        return webAdapter.getContentHeight();
    }

    public View getWebViewContainer() {
        return webAdapter.getWebViewContainer();
    }

    public void init() {
        webAdapter.init();
    }


    /**
     * Only loadUrl and setWebClient tolerate a null adapter; the other methods dereference it
     * directly.
     */
    public void loadUrl(String detailUrl) {
        if (webAdapter != null)
            webAdapter.loadUrl(detailUrl);
    }

    public void setWebClient(IWebAdapter.WebClient client) {
        if (webAdapter != null)
            webAdapter.setWebClient(client);
    }
}
