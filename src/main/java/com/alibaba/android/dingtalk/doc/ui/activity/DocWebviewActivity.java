/*
 * Document web view screen that behaves like CommonWebViewActivity, except that each web view
 * passed to onWebViewInit is tagged "doc_webview" after the superclass has initialized it.
 */
package com.alibaba.android.dingtalk.doc.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.alibaba.lightapp.runtime.activity.CommonWebViewActivity;
import com.alibaba.lightapp.runtime.webview.RimetWebView;

public class DocWebviewActivity extends CommonWebViewActivity {
    private static final String logTag = DocWebviewActivity.class.getSimpleName();

    @Override
    @SuppressLint(value = {"NewApi"})
    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);
    }

    @Override
    public final void onWebViewInit(RimetWebView webView) {
        super.onWebViewInit(webView);
        webView.setTag("doc_webview");
    }

}
