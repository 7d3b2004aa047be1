package unnamed;

import android.webkit.WebView;

/**
 * Ties a web view's page work to the view's life: once the view leaves the window, {@link
 * #release()} stops the page still loading and drops the reference so the page cannot call back
 * into a gone screen.
 */
public final class WebViewBridge {

    private WebView webView;

    public WebViewBridge(WebView webView) {
        this.webView = webView;
    }

    /**
     * Stops loading; safe to call more than once.
     */
    public void release() {
        WebView view = webView;
        webView = null;
        if (view != null) {
            view.stopLoading();
        }
    }
}
