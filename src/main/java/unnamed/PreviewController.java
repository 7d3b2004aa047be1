/*
 * Loads a URL into a WebViewWrapper and reports page start, finish and main-frame errors to a
 * PreviewViewListener through a WebViewClient installed in the constructor. The client reads the
 * listener field on each callback, so after destroy nulls it, later page events reach nobody, and
 * loadUrl does nothing once the web view reference is cleared.
 */
package unnamed;

import android.graphics.Bitmap;
import com.uc.webview.export.WebResourceError;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

import com.alibaba.dingtalk.runtimebase.web.WebViewWrapper;

/** Loads an online preview page into a web view and tells the listener how the load goes. */
public final class PreviewController {

    private WebViewWrapper webView;
    private PreviewViewListener listener;

    public PreviewController(WebViewWrapper webView, PreviewViewListener listener) {
        this.webView = webView;
        this.listener = listener;
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The listener is checked on every event because destroy may have cleared it while
                // the page was still loading.
                if (PreviewController.this.listener != null) {
                    PreviewController.this.listener.onLoadStart();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (PreviewController.this.listener != null) {
                    PreviewController.this.listener.onLoadFinish();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures are reported; a failing image or script inside the page
                // does not mark the whole preview as failed.
                if (request.isForMainFrame() && PreviewController.this.listener != null) {
                    PreviewController.this.listener.onLoadError();
                }
            }
        });
    }

    public void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * Only drops the references; the web view itself is not stopped or destroyed here, and its
     * installed client stays in place.
     */
    public void destroy() {
        listener = null;
        webView = null;
    }
}
