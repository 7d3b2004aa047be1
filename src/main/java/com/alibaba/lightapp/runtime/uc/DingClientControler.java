/*
 * Stores the web view, context, process-gone handler and embed-view callback that the extension
 * client reads later, and loads the custom error page HTML from the app assets. ControlerParams
 * gathers these values first, and apply copies them onto a controller. The context must be set
 * before the error page is requested, because the asset is read through it.
 */
package com.alibaba.lightapp.runtime.uc;

import android.content.Context;

import com.alibaba.dingtalk.runtimebase.WebViewToEmbedViewCallBack;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.utils.IOUtils;
import com.alibaba.lightapp.runtime.core.mulprocess.U4WebProcessGoneHandler;
import com.calteno.open.foundation.utils.io.IOUtil;
import com.uc.webview.export.WebView;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Holds the web view, context and callbacks used by DingExtentionClient.
 */
public class DingClientControler {
    /**
     * Collects settings before a controller exists. apply copies only the non-null fields, so a
     * value already on the controller is never replaced with null, and a null controller is
     * ignored.
     */
    public static class ControlerParams {
        public WebView mWebView;
        public Context mContext;

        public U4WebProcessGoneHandler mProcessGoneHandler;
        public WebViewToEmbedViewCallBack mWebViewToEmbedViewCallBack;

        public void apply(DingClientControler controler) {
            if (controler == null) {
                return;
            }

            if (mWebView != null) {
                controler.setWebView(mWebView);
            }
            if (null != mProcessGoneHandler) {
                controler.setProcessHandler(mProcessGoneHandler);
            }
            if (mContext != null) {
                controler.setContext(mContext);
            }
            if (mWebViewToEmbedViewCallBack != null) {
                controler.setWebViewToEmbedViewCallBack(mWebViewToEmbedViewCallBack);
            }
        }
    }

    /**
     * loadErrorPageHtml reaches the assets through this context; while it is null, that method
     * returns an empty string.
     */
    private Context context;

    private U4WebProcessGoneHandler processGoneHandler;

    private WebView webView;

    private WebViewToEmbedViewCallBack webViewToEmbedViewCallBack;

    /**
     * Reads the bundled page line by line and rejoins the lines with '\n', so line endings are
     * normalised and the result ends with one; for example, lines "a" and "b" give "a\nb\n". Any
     * failure, including a missing asset or an unset context, is printed and yields an empty
     * string. The finally block closes the reader and its stream on every path.
     */
    private String loadErrorPageHtml() {
        InputStreamReader errpageStream = null;
        BufferedReader reader = null;
        try {
            errpageStream = new InputStreamReader(context.getResources().getAssets().open("lightapp/errorpage/error_page.html"));
            reader = new BufferedReader(errpageStream);
            DDStringBuilder isb = DDStringBuilderProxy.getDDStringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                isb.append(line).append('\n');
            }
            return isb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtil.safeClose(errpageStream);
            IOUtils.close(reader);
        }

        return "";
    }

    public U4WebProcessGoneHandler getProcessHandler() {
        return processGoneHandler;
    }

    public WebView getWebView() {
        return webView;
    }

    public WebViewToEmbedViewCallBack getWebViewToEmbedViewCallBack() {
        return webViewToEmbedViewCallBack;
    }

    /**
     * The public entry to the error page HTML; populateErrorPage returns its result.
     */
    public String loadNotFoundPageError() {
        return loadErrorPageHtml();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setProcessHandler(U4WebProcessGoneHandler processGoneHandler) {
        this.processGoneHandler = processGoneHandler;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public void setWebViewToEmbedViewCallBack(WebViewToEmbedViewCallBack webViewToEmbedViewCallBack) {
        this.webViewToEmbedViewCallBack = webViewToEmbedViewCallBack;
    }
}
