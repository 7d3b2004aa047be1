/*
 * Contract for a host of web pages. It loads and reloads URLs, runs posted scripts, handles back
 * navigation, and exposes its View and WebViewWrapper. It receives the create, start, resume,
 * pause, stop and destroy steps through its handle methods. EntryClient receives page start, page
 * finish and URL-override callbacks along with the WebView, and OnPageStatusCheckListener receives
 * the page status as a string.
 */
package com.alibaba.lightapp.runtime;

import android.graphics.Bitmap;
import android.view.View;

import com.alibaba.dingtalk.runtimebase.web.WebViewWrapper;
import com.uc.webview.export.WebView;

public interface IRuntimeEntry {

    void setClient(EntryClient client);


    @Deprecated
    void setErrorPageType(ErrorPageType errorPageType);



    void setOnPageStatusCheckListener(OnPageStatusCheckListener listener);




    boolean reloadEntry(String url);


    /**
     * return whether RuntimeEntry could go back
     * @return boolean
     */
    boolean canGoBack();


    /**
     * back prev page
     */
    void goBack();

    /**
     * get real view
     */
    View getView();

    void loadUrl(String url);

    void loadUrl(String url, int firstFlag, int secondFlag);

    void handlePostJs(String script);


    void handleCreate();

    void handleStart();

    void handleResume();

    void handlePause();

    void handleDestroy();

    void handleStop();


    interface EntryClient {
        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);

        boolean shouldOverrideUrlLoading(WebView view, String url);
    }

    interface OnPageStatusCheckListener {

        void onPageStatusCheck(String status);
    }

    WebViewWrapper getWebViewWrapper();
}
