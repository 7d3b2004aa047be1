/*
 * Stand-in for com.uc.webview.export.WebViewClient (UC web engine SDK, the maker's; not fetched). Host stand-in: page-loading callbacks of a UC WebView; an adapter turns the platform WebViewClient calls into these, wrapping requests, responses, errors and handlers.
 */
package com.uc.webview.export;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;

import com.uc.webview.export.extension.RenderProcessGoneDetail;

/**
 * Each default handler here declines or does nothing: it cancels SSL errors and HTTP-auth
 * requests, sends the don't-resend message for form resubmission, and returns false or null.
 * adapter gives the core a platform client whose callbacks pass the owner UC WebView, not the
 * platform view, to this client.
 */
public class WebViewClient {
    public static final int ERROR_UNKNOWN = -1;
    public static final int ERROR_HOST_LOOKUP = -2;
    public static final int ERROR_UNSUPPORTED_AUTH_SCHEME = -3;
    public static final int ERROR_AUTHENTICATION = -4;
    public static final int ERROR_PROXY_AUTHENTICATION = -5;
    public static final int ERROR_CONNECT = -6;
    public static final int ERROR_IO = -7;
    public static final int ERROR_TIMEOUT = -8;
    public static final int ERROR_REDIRECT_LOOP = -9;
    public static final int ERROR_UNSUPPORTED_SCHEME = -10;
    public static final int ERROR_FAILED_SSL_HANDSHAKE = -11;
    public static final int ERROR_BAD_URL = -12;
    public static final int ERROR_FILE = -13;
    public static final int ERROR_FILE_NOT_FOUND = -14;
    public static final int ERROR_TOO_MANY_REQUESTS = -15;

    @Deprecated
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onLoadResource(WebView view, String url) {
    }

    public void onPageCommitVisible(WebView view, String url) {
    }

    @Deprecated
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return null;
    }

    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return shouldInterceptRequest(view, request.getUrl().toString());
    }

    @Deprecated
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request.isForMainFrame()) {
            onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
        }
    }

    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
    }

    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        dontResend.sendToTarget();
    }

    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
    }

    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }

    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        handler.cancel();
    }

    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return false;
    }

    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
    }

    public void onScaleChanged(WebView view, float oldScale, float newScale) {
    }

    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
    }

    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        return false;
    }

    android.webkit.WebViewClient adapter(final WebView owner) {
        final WebViewClient client = this;
        return new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, android.webkit.WebResourceRequest request) {
                return client.shouldOverrideUrlLoading(owner, WebResourceRequest.wrap(request));
            }

            @Override
            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return client.shouldOverrideUrlLoading(owner, url);
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                client.onPageStarted(owner, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(owner, url);
            }

            @Override
            public void onLoadResource(android.webkit.WebView view, String url) {
                client.onLoadResource(owner, url);
            }

            @Override
            public void onPageCommitVisible(android.webkit.WebView view, String url) {
                client.onPageCommitVisible(owner, url);
            }

            @Override
            public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView view,
                    android.webkit.WebResourceRequest request) {
                WebResourceResponse r = client.shouldInterceptRequest(owner, WebResourceRequest.wrap(request));
                return r == null ? null : r.toPlatform();
            }

            @Override
            @SuppressWarnings("deprecation")
            public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
                client.onReceivedError(owner, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, android.webkit.WebResourceRequest request,
                    android.webkit.WebResourceError error) {
                client.onReceivedError(owner, WebResourceRequest.wrap(request), WebResourceError.wrap(error));
            }

            @Override
            public void onReceivedHttpError(android.webkit.WebView view, android.webkit.WebResourceRequest request,
                    android.webkit.WebResourceResponse errorResponse) {
                client.onReceivedHttpError(owner, WebResourceRequest.wrap(request), WebResourceResponse.wrap(errorResponse));
            }

            @Override
            public void onFormResubmission(android.webkit.WebView view, Message dontResend, Message resend) {
                client.onFormResubmission(owner, dontResend, resend);
            }

            @Override
            public void doUpdateVisitedHistory(android.webkit.WebView view, String url, boolean isReload) {
                client.doUpdateVisitedHistory(owner, url, isReload);
            }

            @Override
            public void onReceivedSslError(android.webkit.WebView view, android.webkit.SslErrorHandler handler,
                    SslError error) {
                client.onReceivedSslError(owner, new SslErrorHandler(handler), error);
            }

            @Override
            public void onReceivedHttpAuthRequest(android.webkit.WebView view, android.webkit.HttpAuthHandler handler,
                    String host, String realm) {
                client.onReceivedHttpAuthRequest(owner, new HttpAuthHandler(handler), host, realm);
            }

            @Override
            public boolean shouldOverrideKeyEvent(android.webkit.WebView view, KeyEvent event) {
                return client.shouldOverrideKeyEvent(owner, event);
            }

            @Override
            public void onUnhandledKeyEvent(android.webkit.WebView view, KeyEvent event) {
                client.onUnhandledKeyEvent(owner, event);
            }

            @Override
            public void onScaleChanged(android.webkit.WebView view, float oldScale, float newScale) {
                client.onScaleChanged(owner, oldScale, newScale);
            }

            @Override
            public void onReceivedLoginRequest(android.webkit.WebView view, String realm, String account, String args) {
                client.onReceivedLoginRequest(owner, realm, account, args);
            }

            @Override
            public boolean onRenderProcessGone(android.webkit.WebView view, android.webkit.RenderProcessGoneDetail detail) {
                return client.onRenderProcessGone(owner, new RenderProcessGoneDetail(detail.didCrash(),
                        detail.rendererPriorityAtExit()));
            }
        };
    }
}
