/*
 * Forwards WebView chrome callbacks from the UC WebView to a client attached at runtime, which
 * attachClient can replace at any time. Each overridden callback checks wrappedClient and falls
 * back to the base WebChromeClient behaviour when it is null. Showing and hiding a custom view
 * also notify the feeds interface after forwarding. File-chooser requests are forwarded only when
 * the attached client is itself a WebChromeClientWrapper, so wrappers can be chained, and a plain
 * attached client never receives them.
 */
package com.alibaba.lightapp.runtime;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;

import com.alibaba.android.ucfeeds.base.UCFeedsInterface;
import com.uc.webview.export.ConsoleMessage;
import com.uc.webview.export.GeolocationPermissions;
import com.uc.webview.export.JsPromptResult;
import com.uc.webview.export.JsResult;
import com.uc.webview.export.PermissionRequest;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebView;

public class WebChromeClientWrapper extends WebChromeClient {
    /**
     * Null until attachClient is called; while it is null the overrides use the base class and
     * openFileChooser answers the upload with null.
     */
    private WebChromeClient wrappedClient;

    /**
     * Replaces any client attached earlier; passing null detaches it, so later callbacks fall back
     * to default handling.
     */
    public void attachClient(WebChromeClient wrappedClient) {

        this.wrappedClient = wrappedClient;
    }

    /**
     * The wrapped client's value is returned as is, so a null poster from it is passed on rather
     * than replaced by the default.
     */
    @Override
    public Bitmap getDefaultVideoPoster() {

        if (wrappedClient != null) {
            return wrappedClient.getDefaultVideoPoster();
        }

        return super.getDefaultVideoPoster();
    }

    @Override
    public View getVideoLoadingProgressView() {

        if (wrappedClient != null) {
            return wrappedClient.getVideoLoadingProgressView();
        }

        return super.getVideoLoadingProgressView();
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> callback) {

        if (wrappedClient != null) {
            wrappedClient.getVisitedHistory(callback);
        } else {
            super.getVisitedHistory(callback);
        }
    }

    @Override
    public void onCloseWindow(WebView window) {

        if (wrappedClient != null) {
            wrappedClient.onCloseWindow(window);
        } else {
            super.onCloseWindow(window);
        }
    }

    /**
     * The boolean tells the WebView whether the message was handled, and it comes unchanged from
     * the attached client when one is set.
     */
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

        if (wrappedClient != null) {
            return wrappedClient.onConsoleMessage(consoleMessage);
        }

        return super.onConsoleMessage(consoleMessage);
    }

    /**
     * When a client is attached, its return value alone decides whether the window request counts
     * as handled; the base implementation is not consulted.
     */
    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {

        if (wrappedClient != null) {
            return wrappedClient.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }

        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {

        if (wrappedClient != null) {
            wrappedClient.onGeolocationPermissionsHidePrompt();
        } else {
            super.onGeolocationPermissionsHidePrompt();
        }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {

        if (wrappedClient != null) {
            wrappedClient.onGeolocationPermissionsShowPrompt(origin, callback);
        } else {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    /**
     * The feeds notification runs after forwarding whether or not a client is attached, and it
     * passes false, the opposite of the true sent by onShowCustomView.
     */
    @Override
    public void onHideCustomView() {

        if (wrappedClient != null) {
            wrappedClient.onHideCustomView();
        } else {
            super.onHideCustomView();
        }
        UCFeedsInterface.getInterfaceImpl().notifyArticleFloatingViewToBlackList(false);
    }

    /**
     * Each JS dialog callback returns the attached client's answer unchanged, so that client alone
     * decides whether the dialog is treated as handled.
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

        if (wrappedClient != null) {
            return wrappedClient.onJsAlert(view, url, message, result);
        }

        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {

        if (wrappedClient != null) {
            return wrappedClient.onJsBeforeUnload(view, url, message, result);
        }

        return super.onJsBeforeUnload(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {

        if (wrappedClient != null) {
            return wrappedClient.onJsConfirm(view, url, message, result);
        }

        return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {

        if (wrappedClient != null) {
            return wrappedClient.onJsPrompt(view, url, message, defaultValue, result);
        }

        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {

        if (wrappedClient != null) {
            wrappedClient.onPermissionRequest(request);
        } else {
            super.onPermissionRequest(request);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {

        if (wrappedClient != null) {
            wrappedClient.onProgressChanged(view, newProgress);
        } else {
            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {

        if (wrappedClient != null) {
            wrappedClient.onReceivedIcon(view, icon);
        } else {
            super.onReceivedIcon(view, icon);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {

        if (wrappedClient != null) {
            wrappedClient.onReceivedTitle(view, title);
        } else {
            super.onReceivedTitle(view, title);
        }
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {

        if (wrappedClient != null) {
            wrappedClient.onReceivedTouchIconUrl(view, url, precomposed);
        } else {
            super.onReceivedTouchIconUrl(view, url, precomposed);
        }
    }

    @Override
    public void onRequestFocus(WebView view) {

        if (wrappedClient != null) {
            wrappedClient.onRequestFocus(view);
        } else {
            super.onRequestFocus(view);
        }
    }

    /**
     * The feeds interface is told true only after the custom view has been forwarded or shown by
     * default, mirroring the false sent from onHideCustomView.
     */
    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {

        if (wrappedClient != null) {
            wrappedClient.onShowCustomView(view, callback);
        } else {
            super.onShowCustomView(view, callback);
        }
        UCFeedsInterface.getInterfaceImpl().notifyArticleFloatingViewToBlackList(true);
    }

    /**
     * Only a chained WebChromeClientWrapper receives this request. If a plain WebChromeClient is
     * attached, its onShowFileChooser is bypassed and the base implementation answers instead.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                               WebChromeClient.FileChooserParams fileChooserParams) {
        if(wrappedClient != null && wrappedClient instanceof WebChromeClientWrapper)
            return wrappedClient.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        else
            return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }

    /**
     * Not an override: a chained wrapper receives the request, and otherwise the upload is
     * answered at once with null. On that path uploadMsg is called directly, so it must not be
     * null.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        if(wrappedClient != null && wrappedClient instanceof WebChromeClientWrapper)
            ((WebChromeClientWrapper)wrappedClient).openFileChooser(uploadMsg, acceptType);
        else
            uploadMsg.onReceiveValue(null);
    }

    /**
     * Routes the same way as the two-argument form; capture reaches only a chained wrapper and is
     * dropped otherwise.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        if(wrappedClient != null && wrappedClient instanceof WebChromeClientWrapper)
            ((WebChromeClientWrapper)wrappedClient).openFileChooser(uploadMsg, acceptType, capture);
        else
            uploadMsg.onReceiveValue(null);

    }

}
