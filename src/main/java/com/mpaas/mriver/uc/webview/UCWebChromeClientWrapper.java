/*
 * Forwards the UC engine's WebChromeClient callbacks to an APWebChromeClient, passing the
 * APWebView given at construction instead of the engine's WebView argument. Engine result and
 * callback objects are adapted to the client's types through AbsConfigDelegate.wrap, and console
 * messages are rebuilt as android.webkit.ConsoleMessage. With a null client each method does
 * nothing: boolean callbacks return false and getters return null.
 */
package com.mpaas.mriver.uc.webview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import com.uc.webview.export.ConsoleMessage;
import android.webkit.ValueCallback;

import com.mpaas.mriver.nebula.api.webview.APJsPromptResult;
import com.mpaas.mriver.nebula.api.webview.APJsResult;
import com.mpaas.mriver.nebula.api.webview.APWebChromeClient;
import com.mpaas.mriver.nebula.api.webview.APWebView;
import com.uc.webview.export.GeolocationPermissions;
import com.uc.webview.export.JsPromptResult;
import com.uc.webview.export.JsResult;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebView;

public class UCWebChromeClientWrapper extends WebChromeClient {
    private APWebChromeClient chromeClient;
    /**
     * Passed to every client callback in place of the engine's WebView parameter, which is always
     * ignored.
     */
    private APWebView webView;

    UCWebChromeClientWrapper(APWebView webView, APWebChromeClient webChromeClient) {
        this.webView = webView;
        this.chromeClient = webChromeClient;
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        if (chromeClient != null) {
            return chromeClient.getDefaultVideoPoster();
        }
        return null;
    }

    @Override
    public View getVideoLoadingProgressView() {
        if (chromeClient != null) {
            return chromeClient.getVideoLoadingProgressView();
        }
        return null;
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> callback) {
        if (chromeClient != null) {
            chromeClient.getVisitedHistory(callback);
        }
    }

    @Override
    public void onCloseWindow(WebView webView) {
        if (chromeClient != null) {
            chromeClient.onCloseWindow(this.webView);
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // The level is mapped by enum name with valueOf, so an engine level whose name does not
        // exist in android.webkit.ConsoleMessage.MessageLevel makes valueOf throw
        // IllegalArgumentException.
        return chromeClient != null && chromeClient.onConsoleMessage(new android.webkit.ConsoleMessage(consoleMessage.message(), consoleMessage.sourceId(), consoleMessage.lineNumber(), android.webkit.ConsoleMessage.MessageLevel.valueOf(consoleMessage.messageLevel().name())));
    }

    @Override
    public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message message) {
        return chromeClient != null && chromeClient.onCreateWindow(this.webView, isDialog, isUserGesture, message);
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        if (chromeClient != null) {
            chromeClient.onGeolocationPermissionsHidePrompt();
        }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        if (chromeClient != null) {
            // The engine's geolocation callback is adapted to
            // android.webkit.GeolocationPermissions.Callback so the client can grant or deny
            // through the platform type.
            chromeClient.onGeolocationPermissionsShowPrompt(origin,
                    AbsConfigDelegate.wrap(android.webkit.GeolocationPermissions.Callback.class, callback));
        }
    }

    @Override
    public void onHideCustomView() {
        if (chromeClient != null) {
            chromeClient.onHideCustomView();
        }
    }

    @Override
    public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
        // The four JS dialog callbacks return the client's own answer, with the engine JsResult or
        // JsPromptResult wrapped into the client's result type.
        return chromeClient != null && chromeClient.onJsAlert(this.webView, url, message, AbsConfigDelegate.wrap(APJsResult.class, jsResult));
    }

    @Override
    public boolean onJsBeforeUnload(WebView webView, String url, String message, JsResult jsResult) {
        return chromeClient != null && chromeClient.onJsBeforeUnload(this.webView, url, message, AbsConfigDelegate.wrap(APJsResult.class, jsResult));
    }

    @Override
    public boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
        return chromeClient != null && chromeClient.onJsConfirm(this.webView, url, message, AbsConfigDelegate.wrap(APJsResult.class, jsResult));
    }

    @Override
    public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
        return chromeClient != null && chromeClient.onJsPrompt(this.webView, url, message, defaultValue, AbsConfigDelegate.wrap(APJsPromptResult.class, jsPromptResult));
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        if (chromeClient != null) {
            chromeClient.onProgressChanged(this.webView, newProgress);
        }
    }

    @Override
    public void onReceivedIcon(WebView webView, Bitmap bitmap) {
        if (chromeClient != null) {
            chromeClient.onReceivedIcon(this.webView, bitmap);
        }
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        if (chromeClient != null) {
            chromeClient.onReceivedTitle(this.webView, title);
        }
    }

    @Override
    public void onReceivedTouchIconUrl(WebView webView, String url, boolean precomposed) {
        if (chromeClient != null) {
            chromeClient.onReceivedTouchIconUrl(this.webView, url, precomposed);
        }
    }

    @Override
    public void onRequestFocus(WebView webView) {
        if (chromeClient != null) {
            chromeClient.onRequestFocus(this.webView);
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (chromeClient != null) {
            // The engine's custom-view callback is wrapped into
            // APWebChromeClient.CustomViewCallback before the view is handed to the client.
            chromeClient.onShowCustomView(view, AbsConfigDelegate.wrap(APWebChromeClient.CustomViewCallback.class, callback));
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // The chooser params are ignored; the multi-file Uri[] callback goes to openFileChooser
        // with true, and the result is true whenever a client exists, whatever the client does
        // with it.
        boolean result = false;
        if (chromeClient != null) {
            chromeClient.openFileChooser(filePathCallback, true);
            result = true;
        }
        return result;
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadFile) {
        if (chromeClient != null) {
            // The single-Uri callback reaches the same client method with false, so the flag tells
            // the client which callback type it holds.
            chromeClient.openFileChooser(uploadFile, false);
        }
    }
}
