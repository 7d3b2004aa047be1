/*
 * Stand-in for the Mriver web view API (com.mpaas.mriver.nebula.api.webview, the maker's mini-app
 * container SDK; a host, not served): the container's view of a page's web view, whichever engine
 * draws it.
 */
package com.mpaas.mriver.nebula.api.webview;

import android.graphics.Bitmap;
import android.graphics.Picture;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;

import java.util.Map;

public interface APWebView {
    void addJavascriptInterface(Object object, String name);
    boolean canGoBack();
    boolean canGoBackOrForward(int steps);
    boolean canGoForward();
    Picture capturePicture();
    void clearCache(boolean includeDiskFiles);
    void clearFormData();
    void clearHistory();
    void clearSslPreferences();
    APWebBackForwardList copyBackForwardList();
    APWebMessagePort[] createWebMessageChannel();
    void destroy();
    void disableCanGoBack();
    void disableScroll();
    boolean dispatchKeyEvent(KeyEvent event);
    void evaluateJavascript(String script, ValueCallback<String> resultCallback);
    void execJavaScript4EmbedView(String js, IH5EmbedViewJSCallback callback);
    void flingScroll(int vX, int vY);
    SslCertificate getCertificate();
    int getContentHeight();
    int getContentWidth();
    boolean getCurrentPageSnapshot(Rect rectSrc, Rect rectDes, Bitmap bitmap, boolean isRGB565, int maxSize);
    Bitmap getFavicon();
    APHitTestResult getHitTestResult();
    String[] getHttpAuthUsernamePassword(String host, String realm);
    String getOriginalUrl();
    int getProgress();
    float getScale();
    int getScrollY();
    APWebSettings getSettings();
    String getTitle();
    WebViewType getType();
    String getUrl();
    String getVersion();
    View getView();
    boolean pageDown(boolean bottom);
    boolean pageUp(boolean top);
    void goBack();
    void goBackOrForward(int steps);
    void goForward();
    void invokeZoomPicker();
    boolean isFirstCreateWebview();
    boolean isPaused();
    void loadData(String data, String mimeType, String encoding);
    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);
    void loadUrl(String url, Map<String, String> additionalHttpHeaders);
    void loadUrl(String url);
    void onPause();
    void onResume();
    boolean overlayHorizontalScrollbar();
    boolean overlayVerticalScrollbar();
    void postUrl(String url, byte[] postData);
    void postWebMessage(APWebMessage message, Uri targetOrigin);
    void reload();
    void removeJavascriptInterface(String name);
    void savePassword(String host, String username, String password);
    APWebBackForwardList restoreState(Bundle inState);
    APWebBackForwardList saveState(Bundle outState);
    void setAPWebViewListener(APWebViewListener listener);
    void setDownloadListener(APDownloadListener listener);
    void setHorizontalScrollbarOverlay(boolean overlay);
    void setHorizontalScrollBarEnabled(boolean horizontalScrollbarEnabled);
    void setHttpAuthUsernamePassword(String host, String realm, String username, String password);
    void setInitialScale(int scaleInPercent);
    void setNetworkAvailable(boolean networkUp);
    void setOnScrollChangedCallback(H5ScrollChangedCallback scrollChangedCallback);
    void setScale(float scale);
    void setVerticalScrollBarEnabled(boolean verticalScrollbarEnabled);
    void setVerticalScrollbarOverlay(boolean overlay);
    void setWebChromeClient(APWebChromeClient client);
    void setWebContentsDebuggingEnabled(boolean enabled);
    void setWebViewClient(APWebViewClient client);
    void stopLoading();
    boolean zoomIn();
    boolean zoomOut();
    void freeMemory();
}
