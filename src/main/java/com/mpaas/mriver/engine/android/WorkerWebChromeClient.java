/*
 * Handles web chrome callbacks for a worker web view and serves only to carry console output out
 * of it. Each console message's text goes through the worker to its controller provider via
 * handleMsgFromWorker. The other callbacks do nothing: those that return a value give false or
 * null and leave their result or callback objects untouched, so the client reports the event as
 * not handled. The only state is the WebWorker passed to the constructor.
 */
package com.mpaas.mriver.engine.android;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;

import com.mpaas.mriver.nebula.api.webview.APFileChooserParams;
import com.mpaas.mriver.nebula.api.webview.APJsPromptResult;
import com.mpaas.mriver.nebula.api.webview.APJsResult;
import com.mpaas.mriver.nebula.api.webview.APWebChromeClient;
import com.mpaas.mriver.nebula.api.webview.APWebView;

public class WorkerWebChromeClient implements APWebChromeClient {

    /**
     * Reached only from onConsoleMessage, to look up the controller provider each time a message
     * arrives.
     */
    private WebWorker worker;

    public WorkerWebChromeClient(WebWorker worker) {
        this.worker = worker;
    }

    /**
     * Returns false without confirming or cancelling the result. The same holds for the confirm,
     * prompt and before-unload dialogs below.
     */
    @Override
    public boolean onJsAlert(APWebView view, String url, String message, APJsResult result) {
        return false;
    }

    @Override
    public boolean onJsConfirm(APWebView view, String url, String message, APJsResult result) {
        return false;
    }

    @Override
    public boolean onJsPrompt(APWebView view, String url, String message, String defaultValue, APJsPromptResult result) {
        return false;
    }

    @Override
    public boolean onJsBeforeUnload(APWebView view, String url, String message, APJsResult result) {
        return false;
    }

    @Override
    public View getVideoLoadingProgressView() {
        return null;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {

    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {

    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        return null;
    }

    @Override
    public void onShowCustomView(View view, APWebChromeClient.CustomViewCallback callback) {

    }

    @Override
    public void onHideCustomView() {

    }

    @Override
    public boolean onCreateWindow(APWebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return false;
    }

    @Override
    public void onRequestFocus(APWebView view) {

    }

    @Override
    public void onCloseWindow(APWebView view) {

    }

    @Override
    public void onProgressChanged(APWebView view, int newProgress) {

    }

    @Override
    public void onReceivedIcon(APWebView view, Bitmap icon) {

    }

    @Override
    public void onReceivedTouchIconUrl(APWebView view, String url, boolean precomposed) {

    }

    @Override
    public void onReceivedTitle(APWebView view, String title) {

    }

    /**
     * Console output is the channel from worker script to the controller. Every message is
     * forwarded, whatever its level.
     */
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Only the text is passed on. Level, source id and line number are dropped.
        String message = consoleMessage.message();
        worker.getWorkerControllerProvider().handleMsgFromWorker(message);
        // False reports the message as not consumed, so it may still reach the view's default
        // console handling.
        return false;
    }

    @Override
    public void openFileChooser(ValueCallback uploadFile, boolean isCapture) {

    }

    @Override
    public void openFileChooser(ValueCallback filePathCallback, boolean isCapture, APFileChooserParams fileChooserParams) {

    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> callback) {

    }
}
