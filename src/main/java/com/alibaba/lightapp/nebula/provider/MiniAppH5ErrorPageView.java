/*
 * Replaces a failed page in the mini-app web container with an HTML error page read from the app's
 * assets. enableShowErrorPage returns true, and the error callback reads the asset into a string
 * and loads it into the web view, with the request URL as both base and history URL.
 */
package com.alibaba.lightapp.nebula.provider;

import android.content.Context;

import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.provider.H5ErrorPageView;
import com.alipay.mobile.nebula.webview.APWebView;
import com.calteno.open.foundation.utils.io.IOUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class MiniAppH5ErrorPageView implements H5ErrorPageView {

    @Override
    public boolean enableShowErrorPage() {
        return true;
    }

    @Override
    public void errorPageCallback(H5Page h5Page, APWebView webView, String url, int errorCode, String description, String failingUrl) {
        // The error code, description and failing URL are not used, so every failure shows the
        // same page.
        webView.loadDataWithBaseURL(url, loadErrorPageHtml(h5Page.getContext().getContext()),
                "text/html", "utf-8", url);
    }

    private String loadErrorPageHtml(Context context) {
        InputStreamReader streamReader = null;
        BufferedReader bufferedReader = null;
        String result = "";
        // If opening or reading the asset fails, the exception is printed and the empty result is
        // returned, so the web view loads an empty document.
        try {
            streamReader = new InputStreamReader(context.getAssets().open("lightapp/errorpage/error_page.html"));
            bufferedReader = new BufferedReader(streamReader);
            DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
            // readLine drops line endings, so each line gets a newline back; a file without a
            // final newline gains one.
            for (String line = ""; (line = bufferedReader.readLine()) != null;) {
                builder.append(line).append('\n');
            }
            result = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both readers are closed here; a failure while closing is printed and does not change
            // the returned text.
            IOUtil.safeClose(streamReader);
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }
}
